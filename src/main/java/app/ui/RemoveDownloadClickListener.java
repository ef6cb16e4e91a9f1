/*
 * Removes a download from CommandRegistry's shared downloads list when its row's Delete button is
 * pressed, then tells the adapter which row went away.
 */
package app.ui;

import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import app.download.CommandRegistry;
import app.download.VideoDownloader;

public final class RemoveDownloadClickListener implements View.OnClickListener {
   public final DownloadListAdapter adapter;
   public final VideoDownloader item;
   public final int position;

   public RemoveDownloadClickListener(DownloadListAdapter adapter, VideoDownloader item, int position) {
      this.adapter = adapter;
      this.item = item;
      this.position = position;
   }

   @Override
   public final void onClick(View v) {
      CommandRegistry registry = CommandRegistry.getInstance();
      VideoDownloader item = this.item;
      CopyOnWriteArrayList<VideoDownloader> downloads = registry.downloads;
      // The row's position is looked up now, as earlier removals may have moved it since the bind.
      int position = downloads.indexOf(item);
      downloads.remove(item);
      // The index was read before removal, so it names the row just removed; for example, an item
      // at index 2 gives notifyItemRemoved(2).
      this.adapter.notifyItemRemoved(position);
   }
}
