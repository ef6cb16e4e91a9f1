package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import x1.s0_2;

/**
 * Holds the row views for one video file. The fields are filled by VideoListAdapter.e after
 * construction.
 */
public final class VideoViewHolder extends s0_2 {
   public TextView filename;
   public LinearLayout rowLayout;
   public ImageView thumbnail;

   public VideoViewHolder(View itemView) {
      super(itemView);
   }
}
