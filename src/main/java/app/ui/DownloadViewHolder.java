package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import x1.s0_2;

/**
 * Holds the views of one download row. DownloadListAdapter.e sets the fields, and d switches their
 * visibility by download state.
 */
public final class DownloadViewHolder extends s0_2 {
   public Button cancelButton;
   public Button deleteButton;
   public Button retryButton;
   public ProgressBar progressBar;
   public TextView progressText;
   public TextView statusText;
   public TextView titleText;
   public LinearLayout progressLayout;

   public DownloadViewHolder(View itemView) {
      super(itemView);
   }
}
