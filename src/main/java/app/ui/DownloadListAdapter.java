/*
 * Shows each VideoDownloader in items as a row whose widgets follow the download's state.
 * onCreateViewHolder inflates the row and caches its views in a DownloadViewHolder.
 * onBindViewHolder maps the state to which of the progress area, Cancel, Delete and Retry are
 * visible, may write a fixed message into the item's status, and attaches fresh listeners. No
 * constructor sets the fields, so they must be assigned before RecyclerView first asks for the
 * count or a row.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldavan.m3u8downloader.R;

import java.io.File;
import java.util.List;

import app.download.VideoDownloader;
import app.ads.HomeFragment;

import androidx.recyclerview.widget.RecyclerView;

public final class DownloadListAdapter extends RecyclerView.Adapter {
   public List items;
   /**
    * Read by the Retry listener, which refills this fragment's form.
    */
   public HomeFragment fragment;
   public LayoutInflater inflater;

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      DownloadViewHolder holder = (DownloadViewHolder)viewHolder;
      int pid = holder.getAdapterPosition();
      // pid is the holder's current position rather than the position argument; the same pid is
      // handed to RemoveDownloadClickListener.
      VideoDownloader item = (VideoDownloader)this.items.get(pid);
      holder.titleText.setText(item.title);
      // The bar value is set for every state, but only states 3 and 4 make it determinate here.
      holder.progressBar.setProgress(item.progress);
      // item.state is 1-based; the cases count from 0
      switch(item.state - 1) {
         case 0:
            // Writing into item.status keeps the message on the model; states 2 to 4 show whatever
            // status the downloader last set.
            item.status = "⌛ Initializing Download, please wait...";
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setIndeterminate(true);
            holder.progressText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
            break;
         case 1:
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setIndeterminate(true);
            holder.progressText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.retryButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            break;
         case 2:
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setIndeterminate(false);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.VISIBLE);
            // For example, progress 42 shows "42 %".
            String str = item.progress + " %";
            holder.progressText.setText(str);
            break;
         case 3:
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setIndeterminate(false);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(item.progress + " %");
            holder.retryButton.setVisibility(View.GONE);
            break;
         case 4:
            try {
               // When there is no output path or the file isn't there yet, progressText keeps the
               // visibility and text it had from a recycled row.
               if (item.outputPath != null) {
                  File outputFile = new File(item.outputPath);
                  if (outputFile.exists()) {
                     // Integer division truncates: 5,767,168 bytes is 5632 KB, which is 5.5 MB and
                     // shows as 5 MB; anything under 1 MB shows 0 MB.
                     long sizeMb = outputFile.length() / 1024L / 1024L;
                     holder.progressText.setVisibility(View.VISIBLE);
                     holder.progressText.setText(sizeMb + " MB");
                  }
               }
            } catch (Exception ex) {
            }

            item.status = "⬇️ Downloading, please wait... ";
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setIndeterminate(true);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
            break;
         case 5:
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(item.progress);
            item.status = "\ud83d\udd03 Merging segments...";
            holder.progressBar.setIndeterminate(true);
            holder.progressText.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
            break;
         case 6:
            // Cancelled and error rows hide progress and Cancel and offer Delete and Retry;
            // finished rows below offer only Delete.
            holder.progressLayout.setVisibility(View.GONE);
            item.status = "✅ Operation cancelled.";
            holder.cancelButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.retryButton.setVisibility(View.VISIBLE);
            break;
         case 7:
            holder.progressLayout.setVisibility(View.GONE);
            item.status = "❌ Error occured.";
            holder.cancelButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.retryButton.setVisibility(View.VISIBLE);
            break;
         case 8:
            holder.progressLayout.setVisibility(View.GONE);
            item.status = "✅ Download finished.";
            holder.cancelButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.retryButton.setVisibility(View.GONE);
            break;
         default:
            break;
      }
      // Set after the switch, so a status assigned inside it shows in this bind.
      holder.statusText.setText(item.status);

      // Listeners are rebuilt on every bind so they capture this row's current item; Cancel gets
      // the holder to change its views at once, and Retry gets this adapter to reach fragment.
      holder.cancelButton.setOnClickListener(new MultiActionClickListener(holder, item, 0));
      holder.deleteButton.setOnClickListener(new RemoveDownloadClickListener(this, item, pid));
      holder.retryButton.setOnClickListener(new MultiActionClickListener(this, item, 1));
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // All views are looked up once here, so onBindViewHolder only reads the holder fields.
      LayoutInflater inflater = this.inflater;
      // attachToRoot is false because RecyclerView adds the row to its parent itself.
      int layoutId = R.layout.downloaditem;
      View row = inflater.inflate(layoutId, parent, false);
      DownloadViewHolder holder = new DownloadViewHolder(row);
      TextView textView = (TextView)row.findViewById(R.id.title);
      holder.titleText = textView;
      textView = (TextView)row.findViewById(R.id.status);
      holder.statusText = textView;
      Button button = (Button)row.findViewById(R.id.cancel);
      holder.cancelButton = button;
      button = (Button)row.findViewById(R.id.delete);
      holder.deleteButton = button;
      button = (Button)row.findViewById(R.id.retry);
      holder.retryButton = button;
      ProgressBar progressBar = (ProgressBar)row.findViewById(R.id.progress);
      holder.progressBar = progressBar;
      textView = (TextView)row.findViewById(R.id.progressText);
      holder.progressText = textView;
      LinearLayout progressLayout = (LinearLayout)row.findViewById(R.id.progressLayout);
      holder.progressLayout = progressLayout;
      return holder;
   }
}
