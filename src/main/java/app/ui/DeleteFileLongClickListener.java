package app.ui;

import android.view.View;

import b9.n_2;

/**
 * A long press on a video row opens a Yes/No confirmation before the file is deleted.
 */
public final class DeleteFileLongClickListener implements View.OnLongClickListener {
   public final VideoListAdapter adapter;
   public final VideoViewHolder holder;

   public DeleteFileLongClickListener(VideoListAdapter adapter, VideoViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public final boolean onLongClick(View v) {
      int pid = this.holder.b();
      VideoListAdapter adapter = this.adapter;
      String path = (String)adapter.filePaths.get(pid);
      n_2 dialog = new n_2(adapter.activity);
      h.b_2 params = (h.b_2)dialog.w;
      params.d = "Delete File?";
      String myMessage = "Do you want to delete this file completely?";
      params.f = myMessage;
      // path and pid are captured now, and the dialog listener uses these values whenever "Yes" is
      // pressed.
      DeleteFileDialogListener listener = new DeleteFileDialogListener(this, path, pid);
      params.g = "Yes";
      params.h = listener;
      params.i = "No";
      dialog.d().show();
      // Returning true consumes the long press, so no click follows it.
      return true;
   }
}
