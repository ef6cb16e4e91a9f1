package app.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.FileBrowserFragment;

/**
 * Handles the "Yes" button of the delete dialog for one file path and the list position captured
 * with it.
 */
public final class DeleteFileDialogListener implements DialogInterface.OnClickListener {
   public final DeleteFileLongClickListener owner;
   public final String path;
   public final int position;

   public DeleteFileDialogListener(DeleteFileLongClickListener owner, String path, int position) {
      this.owner = owner;
      this.path = path;
      this.position = position;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      VideoListAdapter adapter = this.owner.adapter;
      int i = Build.VERSION.SDK_INT;
      String path = this.path;
      // On API 30 and later the file is removed through a MediaStore delete request that the user
      // confirms. Older versions delete the file directly.
      if (i >= 30) {
         h.g_2 activity = adapter.activity;
         long id = VideoListAdapter.getVideoId(path, activity);
         // getVideoId returns 0 when no MediaStore row matches the path, so there is nothing to
         // request.
         if (id == 0L) {
            Toast.makeText(activity, "File not found", 0).show();
         } else {
            List<Uri> uris = new ArrayList<>();
            uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
            FileBrowserFragment host = adapter.host;
            ArrayList files = host.files;
            try {
               if (i >= 30) {
                  // Ask the system for permission to delete the media entry
                  IntentSender intentSender = MediaStore.createDeleteRequest(activity.getContentResolver(), uris).getIntentSender();
                  fc.h_2.e(intentSender, "intentSender");
                  e.h_2 request = new e.h_2(intentSender, null, 0, 0);
                  // The outcome of the system confirmation comes back through the host's result
                  // launcher. Nothing in the list changes here.
                  host.resultLauncher.a(request);
               } else {
                  Iterator<Uri> iterator = uris.iterator();

                  while(iterator.hasNext()) {
                     Uri uri = iterator.next();
                     if (activity.getContentResolver().delete(uri, (String)null, (String[])null) > 0) {
                        files.clear();
                        FileBrowserFragment.collectVideos(host.downloadDir, files);
                        host.adapter.c();
                     }
                  }
               }
            } catch (Exception ex) {
               // Any exception while building or launching the request goes to v8.b_2.a().b, and
               // the dialog simply closes.
               v8.b_2.a().b(ex);
            }
         }
      } else {
         File file = new File(path);
         // The row is removed only when delete() returns true, so filePaths stays in step with the
         // files on disk.
         if (file.delete()) {
            // filePaths is shortened before adapter.a.d gets the same position, so the count from
            // a() already excludes the row.
            adapter.filePaths.remove(this.position);
            adapter.a.d(this.position);
         }
      }

   }
}
