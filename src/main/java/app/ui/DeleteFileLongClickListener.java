/*
 * Opens a Yes/No confirmation when a video row is long-pressed and gives the row's path and
 * position to a DeleteFileDialogListener, which deletes on Yes; No only closes the dialog.
 */
package app.ui;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DeleteFileLongClickListener implements View.OnLongClickListener {
   public final VideoListAdapter adapter;
   public final VideoViewHolder holder;

   public DeleteFileLongClickListener(VideoListAdapter adapter, VideoViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public final boolean onLongClick(View v) {
      // The position is read at press time, so it reflects moves since the row was bound;
      // returning true consumes the long press.
      int pid = this.holder.getAdapterPosition();
      VideoListAdapter adapter = this.adapter;
      String path = (String)adapter.filePaths.get(pid);
      MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(adapter.activity);
      dialog.setTitle("Delete File?");
      String myMessage = "Do you want to delete this file completely?";
      dialog.setMessage(myMessage);
      DeleteFileDialogListener listener = new DeleteFileDialogListener(this, path, pid);
      dialog.setPositiveButton("Yes", listener);
      dialog.setNegativeButton("No", null);
      dialog.create().show();
      return true;
   }
}
