package app.callbacks;

import android.app.Activity;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ads.FileBrowserFragment;
import com.weldavan.m3u8downloader.R;

/**
 * Result of the activity launched by the file browser's result launcher: the MediaStore
 * delete request. On RESULT_OK the list is rescanned and the search's filter applied again.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final FileBrowserFragment fragment;

    public ResultCallback(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            FileBrowserFragment fragment = this.fragment;
            fragment.files.clear();
            FileBrowserFragment.collectVideos(fragment.downloadDir, fragment.files);
            fragment.filterFiles(((EditText) fragment.getView().findViewById(R.id.search)).getText().toString());
        }
    }
}
