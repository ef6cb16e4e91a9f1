package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of one download row. DownloadListAdapter.onCreateViewHolder sets the fields, and onBindViewHolder switches their
 * visibility by download state.
 */
public final class DownloadViewHolder extends RecyclerView.ViewHolder {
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
