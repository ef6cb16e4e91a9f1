/*
 * Handles the Yes button of the delete-confirmation dialog for one video file. On Android 11 and
 * newer it looks the path up in MediaStore and, if it is found, hands a system delete request for
 * that video's content URI to the file browser fragment's result launcher. On older versions it
 * deletes the file directly and drops its row from the adapter. The path and position are fixed
 * when DeleteFileLongClickListener builds the dialog.
 */
package app.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.IntentSenderRequest;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.FileBrowserFragment;

public final class DeleteFileDialogListener implements DialogInterface.OnClickListener {
   public final DeleteFileLongClickListener owner;
   public final String path;
   /**
    * Index into adapter.filePaths captured at long-press time; only the pre-Android 11 branch uses
    * it.
    */
   public final int position;

   public DeleteFileDialogListener(DeleteFileLongClickListener owner, String path, int position) {
      this.owner = owner;
      this.path = path;
      this.position = position;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      VideoListAdapter adapter = this.owner.adapter;
      String path = this.path;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         FragmentActivity activity = adapter.activity;
         long id = VideoListAdapter.getVideoId(path, activity);
         // getVideoId returns 0 both when no MediaStore row has this path and when its query
         // throws, so either case shows this message.
         if (id == 0L) {
            Toast.makeText(activity, "File not found", Toast.LENGTH_SHORT).show();
         } else {
            List<Uri> uris = new ArrayList<>();
            uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
            FileBrowserFragment host = adapter.host;
            ArrayList files = host.files;
            try {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                  // Ask the system for permission to delete the media entry
                  IntentSender intentSender = MediaStore.createDeleteRequest(activity.getContentResolver(), uris).getIntentSender();
                  IntentSenderRequest request = new IntentSenderRequest.Builder(intentSender).build();
                  // This only starts the system confirmation; nothing here removes the entry from
                  // filePaths or notifies the adapter.
                  host.resultLauncher.launch(request);
               } else {
                  Iterator<Uri> iterator = uris.iterator();

                  while(iterator.hasNext()) {
                     Uri uri = iterator.next();
                     if (activity.getContentResolver().delete(uri, (String)null, (String[])null) > 0) {
                        files.clear();
                        FileBrowserFragment.collectVideos(host.downloadDir, files);
                        host.adapter.notifyDataSetChanged();
                     }
                  }
               }
            } catch (Exception ex) {
               // Any exception while building or launching the request goes to Crashlytics, and
               // the dialog simply closes.
               FirebaseCrashlytics.getInstance().recordException(ex);
            }
         }
      } else {
         // Before Android 11 the file is deleted through java.io.File; if delete returns false,
         // nothing changes and no message is shown.
         File file = new File(path);
         if (file.delete()) {
            // filePaths is shortened before notifyItemRemoved gets the same position, so the count
            // from getItemCount() already excludes the row.
            adapter.filePaths.remove(this.position);
            adapter.notifyItemRemoved(this.position);
         }
      }

   }
}
