/*
 * Hosts the main screen: a tab strip bound to a view pager, whose home fragment can be filled from
 * intent extras. onCreate finds the views, builds the tabs, clears a leftover temp_segments
 * directory, asks for notification permission on newer Android, then handles the launch intent;
 * onNewIntent repeats the intent step for later deliveries. handleIntent relies on setupTabs
 * having created pagerAdapter, which holds the HomeFragment it fills in.
 */
package com.weldavan.m3u8downloader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import callbacks.PermissionResultCallback;

import com.google.android.material.tabs.TabLayout;

import app.consent.ConsentCallback;

import app.ads.HomeFragment;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;

import app.json.JsonConverter;

import listeners.TabPageChangeListener;

import tabs.TabSelectedListener;

import ui.TabPagerAdapter;

public class TabActivity extends AppCompatActivity {
    public static final int DEFAULT_TAB = 0;

    public TabLayout tabLayout ;
    public ViewPager viewPager ;
    public TabPagerAdapter pagerAdapter;
    public TabActivity instance;
    public final ActivityResultLauncher<String> permissionLauncher;

    public TabActivity() {
        // Registered in the constructor because AndroidX requires result launchers to be
        // registered before the activity reaches STARTED; the outcome goes to
        // PermissionResultCallback.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);

        // Installs a process-wide RxJava error handler, replacing the default handling of errors
        // that reach no subscriber.
        RxJavaPlugins.setErrorHandler(new ConsentCallback(7));

        instance = this;
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);

        // Runs after both views are found, since setupTabs uses tabLayout and viewPager.
        setupTabs();

        // Clears any temp_segments directory under the app's files dir each time the activity is
        // created.
        File tempDir = new File(instance.getFilesDir(), "temp_segments");
        if (tempDir.exists()) {
            deleteRecursively(tempDir);
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request, and it is asked for only when not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // Runs last so pagerAdapter already exists when the extras are applied.
        handleIntent(getIntent());
    }



    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Each setupTabs call appends four tabs, so it runs here only when no adapter exists yet.
        if (pagerAdapter == null) {
            setupTabs();
        }
        handleIntent(intent);
    }

    /**
     * Does nothing unless the intent carries a "link" extra; a missing title or headers extra is
     * replaced by an empty string.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("link")) {
            String link = intent.getStringExtra("link");
            String title = intent.getStringExtra("title");
            String headers = intent.getStringExtra("headers");

            Bundle bundle = new Bundle();
            bundle.putString("link", link != null ? link : "");
            bundle.putString("title", title != null ? title : "");
            bundle.putString("headers", headers != null ? headers : "");

            // pagerAdapter keeps track of the home fragment
            TabPagerAdapter adapter = pagerAdapter;
            Fragment fragment = adapter.homeFragment;
            // With no home fragment held by the adapter, the extras are dropped.
            if (fragment != null) {
                fragment.setArguments(bundle);
                // Before its views exist HomeFragment reads these arguments in onCreateView.
                if (fragment.getView() == null) return;

                // ✅ IMPORTANT: manually apply data to fragment UI
                HomeFragment home = adapter.homeFragment;

                // directly update views
                String lnk = bundle.getString("link");
                String ttl = bundle.getString("title");
                String hdr = bundle.getString("headers");

                // Arguments alone would not reach views that already exist, so the inputs are
                // written here as well.
                home.commandInput.setText(lnk);
                home.titleInput.setText(ttl);

                // update header-based checkboxes
                home.videoHeaders = new JsonConverter().fromJson(hdr);
                // When fromJson returns null both boxes are cleared, rather than keeping states
                // left from an earlier link.
                if (home.videoHeaders != null) {
                    home.liveCheckBox.setChecked(home.videoHeaders.isLive());
                    home.fallbackCheckBox.setChecked(home.videoHeaders.isFallback());
                } else {
                    home.liveCheckBox.setChecked(false);
                    home.fallbackCheckBox.setChecked(false);
                }
            }
        }
    }



    /**
     * Adds four tabs, the last with blank text; the adapter is sized from getTabCount(), so it
     * receives 4.
     */
    public final void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("M3U8 Downloader"));
        tabLayout.addTab(tabLayout.newTab().setText("Files"));
        tabLayout.addTab(tabLayout.newTab().setText("Earn Coins"));
        tabLayout.addTab(tabLayout.newTab().setText(""));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // A limit of 5 is more than the 4 pages, so ViewPager keeps every page alive instead of
        // destroying off-screen fragments.
        viewPager.setOffscreenPageLimit(5);

        pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Deletes depth-first so each directory is emptied before its own delete, because File.delete
     * fails on a non-empty directory; return values are ignored, so a failure leaves the file in
     * place without notice.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) return;

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, and the directory's own delete is still
            // attempted.
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }

        file.delete();
    }

}
