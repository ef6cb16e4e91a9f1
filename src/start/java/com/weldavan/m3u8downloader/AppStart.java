/*
 * Boots the app in a simulated Android runtime and routes a launcher or view intent through the
 * start activity to the tabbed main screen. It then waits for backend data to arrive, prints the
 * home page's state, and saves a 480 by 800 rendering of the screen. All host setup comes before
 * the first activity is built, so the activities find the backend address, provider and disk
 * figures already in place when they start.
 */
package com.weldavan.m3u8downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.HomeFragment;
import backend.BackendServer;
import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric (its host here), as a phone would on a launcher tap or on
 * a link (-Dlink=...), and prints what the main screen shows. Not a test: surefire leaves it out
 * unless asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The host's part: the backend stand-in on this machine, the MediaStore provider, a signed install,
        // and this machine's disk figures for the data folder (Robolectric's StatFs knows no disk).
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server choose a free port, and the returned port feeds both the system
        // property and the backend preference.
        int port = BackendServer.start(0);
        System.setProperty("gms.ads.ssv.url", "http://127.0.0.1:" + port + "/ssv");
        // Overrides the client's default address so that its requests reach the port just opened.
        app.getSharedPreferences("backend", Context.MODE_PRIVATE).edit().putString("url", "http://127.0.0.1:" + port).commit();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100")};
        File disk = new File(".").getAbsoluteFile();
        // StatFs counts blocks, so each byte figure is divided by BLOCK_SIZE and narrowed to int;
        // for example, free bytes equal to 10,000 blocks register as 10,000.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));

        // An unset or empty property means a plain launcher start; any other value is parsed as a
        // URI and sent as a view intent.
        String link = System.getProperty("link", "");
        Intent launch = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        launch.setClass(app, StartActivity.class);
        // The start activity only routes, so the intent it started next is taken and used to build
        // the main activity; visible() attaches that activity to a window so it can be drawn
        // later.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Intent routed = shadowOf(start).getNextStartedActivity();
        TabActivity main = Robolectric.buildActivity(TabActivity.class, routed).setup().visible().get();
        HomeFragment home = main.pagerAdapter.homeFragment;
        // Each round idles the main looper so that results posted from the I/O thread are
        // delivered. An empty coins text means the user info has not arrived yet, and the 10 ms
        // sleeps cap the wait at about three seconds plus idling time.
        for (int i = 0; i < 300 && home.coinsText.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            // A separator goes before every tab but the first, giving for example "[A] | [B]".
            tabs.append(i == 0 ? "" : " | ").append('[').append(main.tabLayout.getTabAt(i).getText()).append(']');
        }
        System.out.println("Tabs:   " + tabs + "   (selected: " + main.tabLayout.getSelectedTabPosition() + ")");
        System.out.println("Link:   " + home.commandInput.getText());
        System.out.println("Title:  " + home.titleInput.getText());
        System.out.println("Live: " + home.liveCheckBox.isChecked() + "   Fallback: " + home.fallbackCheckBox.isChecked());
        System.out.println("Coins:  " + home.coinsText.getText());
        System.out.println("Free:   " + home.freeSpaceText.getText());
        // Only rows the list has laid out are children, so the adapter count can exceed the rows
        // printed below.
        RecyclerView rows = home.getView().findViewById(R.id.command_output);
        System.out.println("Downloads: " + rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + " - " + ((TextView) row.findViewById(R.id.status)).getText());
        }

        View screen = main.getWindow().getDecorView();
        // Measuring and laying out at exactly the bitmap's size before drawing gives every view
        // real bounds within the 480 by 800 canvas.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target folder is missing, the
        // stream cannot open and start throws.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
