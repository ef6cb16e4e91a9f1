/*
 * Opens a listed .mp4 file in an external player: it looks up the file's MediaStore id, builds the
 * video content URI and sends ACTION_VIEW; other files ignore the click.
 */
package app.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public final class VideoPlayClickListener implements View.OnClickListener {
   public final VideoListAdapter adapter;
   public final int position;

   public VideoPlayClickListener(VideoListAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View v) {
      FragmentActivity activity = this.adapter.activity;
      int position = this.position;
      if (((String)this.adapter.filePaths.get(position)).contains(".mp4")) {
         long videoId = VideoListAdapter.getVideoId((String)this.adapter.filePaths.get(position), activity);
         Intent intent = new Intent(Intent.ACTION_VIEW);
         Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
         intent.setDataAndType(contentUri, "video/mp4");
         // The grant lets the receiving app read this content URI without its own storage
         // permission.
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         // resolveActivity returns null when no installed app handles video/mp4 for this URI, so a
         // toast appears instead of startActivity failing.
         if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
         } else {
            Toast.makeText(activity, "No Video Player found", Toast.LENGTH_SHORT).show();
         }
      }
   }
}
