/*
 * One click listener for three actions chosen by action: 0 cancels a download, 1 loads a download
 * back into the HomeFragment form and drops it from the list, and 2 opens a dialog to edit the
 * fragment's request headers. What target and data hold depends on the action. For 0 they are a
 * DownloadViewHolder and a VideoDownloader, for 1 a DownloadListAdapter and a VideoDownloader, and
 * for 2 an activity and a HomeFragment, which only the second constructor sets.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;

import app.download.CommandRegistry;
import app.download.VideoDownloader;

import app.ads.HeaderRowClickListener;
import app.ads.HeadersConsumer;
import app.ads.HomeFragment;
import app.ads.SaveHeadersListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MultiActionClickListener implements View.OnClickListener {
   public final int action;
   public final Object target;
   public final Object data;

   /**
    * Any action other than 0 or 1 falls to the default branch, which expects the fields the second
    * constructor sets.
    */
   public MultiActionClickListener(Object target, VideoDownloader item, int action) {
      this.action = action;
      this.target = target;
      this.data = item;
   }

   public MultiActionClickListener(HomeFragment fragment, FragmentActivity activity) {
      this.action = 2;
      this.data = fragment;
      this.target = activity;
   }

   @Override
   public final void onClick(View v) {
      switch (this.action) {
         // The row's views change at once: Cancel hides and the bar fills to 100, before any
         // rebind redraws the row from state 7.
         case 0:
            ((DownloadViewHolder)this.target).cancelButton.setVisibility(View.GONE);
            ((DownloadViewHolder)this.target).progressBar.setIndeterminate(false);
            ((DownloadViewHolder)this.target).progressBar.setProgress(100);
            VideoDownloader downloader = (VideoDownloader)this.data;
            downloader.status = "✅ Operation cancelled!";
            // State 7 is the cancelled case in DownloadListAdapter's switch, which shows Delete
            // and Retry.
            downloader.state = 7;
            downloader.enabled = false;
            // Without a session object only the fields change and no FFmpeg session is cancelled.
            if (downloader.conversionOutcome != null) {
               // Cancel the FFmpeg session that belongs to this download
               long downloadSessionId = downloader.conversionOutcome.getSessionId();
               // Only the session with the download's id is cancelled. Other running downloads are
               // left alone.
               FFmpegKit.cancel(downloadSessionId);
            }

            downloader.listener.updateNotification();
            break;
         case 1:
            final HomeFragment fragment = ((DownloadListAdapter)this.target).fragment;
            VideoDownloader item = (VideoDownloader)this.data;
            fragment.commandInput.setText(item.playlistLink);
            fragment.titleInput.setText(item.title);
            fragment.fallbackCheckBox.setChecked(item.fallBackDownload);
            fragment.liveCheckBox.setChecked(item.live);
            // The fragment now shares this VideoHeaders object with the item, not a copy, so later
            // header edits change both.
            fragment.videoHeaders = item.videoHeaders;
            Toast.makeText(fragment.activity, "Download Information was updated!", Toast.LENGTH_LONG).show();
            CommandRegistry registry = CommandRegistry.getInstance();
            CopyOnWriteArrayList<VideoDownloader> downloads = registry.downloads;
            // Retry starts no download here: the entry leaves the registry's downloads and the
            // fragment's output list redraws.
            downloads.remove(item);
            fragment.outputAdapter.notifyDataSetChanged();
            break;
         default:
            final HomeFragment fragment2 = (HomeFragment)this.data;
            // With no headers yet, a VideoHeaders with a fixed mobile browser user agent is
            // created and kept on the fragment, even if the dialog is then cancelled.
            if (fragment2.videoHeaders == null) {
               fragment2.videoHeaders = new VideoHeaders();
               fragment2.videoHeaders.setUserAgent("Mozilla/5.0 (Linux; Android 13; SM-S911U) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.0.0 Mobile Safari/537.36");
            }

            final FragmentActivity activity = (FragmentActivity)this.target;
            final VideoHeaders videoHeader = fragment2.videoHeaders;
            final HeadersConsumer consumer = new HeadersConsumer(this);
            final View inflated = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_headers, null);
            final EditText userAgentInput = (EditText)inflated.findViewById(R.id.edit_useragent);
            final LinearLayout headersContainer = (LinearLayout)inflated.findViewById(R.id.headers_container);
            final Button addHeaderButton = (Button)inflated.findViewById(R.id.add_header_button);
            if (videoHeader.getUserAgent() != null) {
               userAgentInput.setText(videoHeader.getUserAgent());
            }

            // Rows are built from a HashMap copy, so their order follows HashMap iteration, not
            // necessarily the order the headers were added.
            Iterator iterator = (new HashMap(videoHeader.getHeaders())).entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               String value = (String)entry.getValue();
               HomeFragment.addHeaderRow(activity, headersContainer, key, value);
            }

            addHeaderButton.setOnClickListener(new HeaderRowClickListener(fragment2, activity, headersContainer));
            // Save passes the same VideoHeaders, the user-agent field, the rows container and the
            // consumer to SaveHeadersListener; Cancel has no listener and only dismisses.
            AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setTitle("Edit Video Headers").setView(inflated).setPositiveButton("Save", new SaveHeadersListener(videoHeader, userAgentInput, headersContainer, consumer));
            builder.setNegativeButton("Cancel", null).show();
      }

   }
}
