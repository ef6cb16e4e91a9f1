package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the row views for one video file. The fields are filled by VideoListAdapter.onCreateViewHolder after
 * construction.
 */
public final class VideoViewHolder extends RecyclerView.ViewHolder {
   public TextView filename;
   public LinearLayout rowLayout;
   public ImageView thumbnail;

   public VideoViewHolder(View itemView) {
      super(itemView);
   }
}
