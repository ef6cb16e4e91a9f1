/*
 * Lists the .mp4 videos found under an "M3U8Downloader" folder in the public Downloads directory
 * and narrows the list as the user types in a search field. onCreateView scans the folder into
 * files, and the VideoListAdapter shows that same list object. filterFiles points the adapter at a
 * filtered copy, or back at files when the query is empty. A rescan runs when the fragment becomes
 * visible or when request 444 returns RESULT_OK; it refills files and then reapplies the current
 * search text, so the filter survives. Scanning and display both depend on onCreateView having run
 * first.
 */
package app.ads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ResultCallback;
import app.compat.PermissionCheck;
import app.dialogs.PermissionRequestListener;
import app.ui.VideoListAdapter;
import com.weldavan.m3u8downloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class FileBrowserFragment extends Fragment {

    public RecyclerView fileList;
    public File downloadDir;
    /**
     * Holds every scan result in the order found. The adapter reads this same list while no search
     * text is set, so it is cleared and refilled in place.
     */
    public final ArrayList<String> files = new ArrayList<>();
    public VideoListAdapter adapter;
    public int spanCount;

    public FragmentActivity fragmentActivity;
    /**
     * Holds the same reference as fragmentActivity; both are null until onCreateView runs.
     */
    public FragmentActivity activity;
    public final ActivityResultLauncher<IntentSenderRequest> resultLauncher;

    /**
     * Registers for an activity result here so the launcher exists before onCreate.
     */
    public FileBrowserFragment() {
        // Activity-result registration has to happen before the fragment is created.
        ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();
        ResultCallback callback = new ResultCallback(this);
        resultLauncher = registerForActivityResult(contract, callback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.files_fragment, container, false);

        this.fragmentActivity = getActivity();
        this.activity = fragmentActivity;

        File publicDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloadDir = new File(publicDownloads, "M3U8Downloader");
        // If the folder still does not exist after this, collectVideos returns at once and the
        // list stays empty.
        if (!downloadDir.exists()) downloadDir.mkdirs();

        // Cleared before scanning so that recreating the view does not keep paths from an earlier
        // scan. collectVideos would skip those paths as duplicates anyway, but deleted files would
        // linger.
        files.clear();
        FragmentActivity activity = this.activity;
        // From API 30 the scan runs without a permission check. Below that it needs
        // READ_EXTERNAL_STORAGE granted. Otherwise it shows a dialog and the list stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || PermissionCheck.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            collectVideos(downloadDir, files);
        } else {
            new AlertDialog.Builder(activity).setTitle("Storage Permission").setMessage("To download videos you need to allow storage access.").setPositiveButton("Next", new PermissionRequestListener(activity)).show();
        }

        // With one span the grid lays out as a single column.
        spanCount = 1;
        fileList = root.findViewById(R.id.filebrowser);
        fileList.setLayoutManager(new GridLayoutManager(activity, spanCount));

        FragmentActivity context = this.fragmentActivity;
        VideoListAdapter adapter = new VideoListAdapter();
        adapter.activity = context;
        adapter.inflater = LayoutInflater.from(context);
        adapter.host = this;
        // The adapter holds the same list object as files, so refilling files and calling
        // notifyDataSetChanged updates the display.
        adapter.filePaths = files;

        this.adapter = adapter;
        fileList.setAdapter(adapter);

        EditText search = root.findViewById(R.id.search);
        search.addTextChangedListener(new ForwardingTextWatcher(this));

        return root;
    }

    /**
     * Matches case-insensitively by substring anywhere in the full absolute path, so folder names
     * match too. With files ["/x/Cats/a.mp4", "/x/b.mp4"] and the query "cat", only the first path
     * is kept. The filtered list is a new copy, so later changes to files only show after this
     * runs again. An empty query hands files itself back to the adapter.
     */
    public final void filterFiles(String str) {
        ArrayList<String> filtered = new ArrayList<>();
        if (!str.isEmpty()) {
            Iterator<String> it = files.iterator();
            while (it.hasNext()) {
                String file = it.next();
                if (file.toLowerCase().contains(str.toLowerCase())) {
                    filtered.add(file);
                }
            }
            VideoListAdapter adapter = this.adapter;
            adapter.filePaths = filtered;
            adapter.notifyDataSetChanged();
        } else {
            adapter.filePaths = files;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // activity is only assigned in onCreateView, so a non-null value means downloadDir,
        // adapter and the search field exist. The rescan keeps the search's filter.
        if (isVisibleToUser && this.activity != null) {
            files.clear();
            collectVideos(downloadDir, files);
            filterFiles(((EditText) getView().findViewById(R.id.search)).getText().toString());
        }
    }

    /**
     * Walks dir depth-first and appends the absolute path of each file ending in .mp4 in any
     * letter case, so CLIP.MP4 counts but clip.mkv does not. Subdirectories whose lowercased name
     * contains "temp", such as Temp or attempts, are not entered. A null, missing or non-directory
     * start, or a listing that returns null, adds nothing. Paths already in outList are not added
     * twice, so scanning into an uncleared list only adds new files.
     */
    public static void collectVideos(File dir, ArrayList<String> outList) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                String name = child.getName().toLowerCase();
                if (!name.contains("temp")) {
                    collectVideos(child, outList);
                }
            } else {
                String path = child.getAbsolutePath();
                if (path.toLowerCase().endsWith(".mp4") && !outList.contains(path)) {
                    outList.add(path);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 444 together with RESULT_OK triggers the rescan; any other result is
        // left to the superclass.
        if (requestCode == 444 && resultCode == Activity.RESULT_OK) {
            files.clear();
            collectVideos(downloadDir, files);
            filterFiles(((EditText) getView().findViewById(R.id.search)).getText().toString());
        }
    }


}
