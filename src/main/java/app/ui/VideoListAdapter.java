/*
 * Lists video files by path: each row shows the name after the last slash, a Glide thumbnail for
 * paths containing ".mp4", a click listener that plays the file and a long-click listener that
 * offers deletion. getVideoId maps a path to its MediaStore id and is shared with the play and
 * delete listeners. No constructor sets the fields, so they must be assigned before the list is
 * shown.
 */
package app.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.weldavan.m3u8downloader.R;

import java.util.ArrayList;

import app.ads.FileBrowserFragment;

public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public FragmentActivity activity;
   public ArrayList filePaths;
   public LayoutInflater inflater;
   /**
    * Fragment whose result launcher DeleteFileDialogListener uses on Android 11 and newer.
    */
   public FileBrowserFragment host;

   // Returns the MediaStore id of the video stored at filePath, or 0 if none is found.
   public static long getVideoId(String filePath, FragmentActivity activity) {
      long id = 0L;

      try {
         // Only _id is fetched, for rows whose _data column equals the path exactly; a path
         // MediaStore hasn't indexed yields no row and 0.
         String[] projection = new String[]{"_id"};
         StringBuilder selection = new StringBuilder();
         selection.append("_data");
         selection.append("=?");
         ContentResolver contentResolver = activity.getContentResolver();
         Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
         // try-with-resources closes the cursor and skips closing when query returned null.
         try (Cursor cursor = contentResolver.query(uri, projection, selection.toString(), new String[]{filePath}, (String)null)) {
            // If several rows share the path, only the first one's id is used.
            if (cursor != null && cursor.moveToFirst()) {
               id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
         }

         return id;
      } catch (Exception ex) {
         ex.printStackTrace();
         return id;
      }
   }

   @Override
   public final int getItemCount() {
      return this.filePaths.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      VideoViewHolder holder = (VideoViewHolder)viewHolder;
      int pid = holder.getAdapterPosition();
      View rowLayout = holder.rowLayout;
      ImageView thumbnail = holder.thumbnail;
      // For example, "/sdcard/Movies/clip.mp4" splits to a last part "clip.mp4".
      String[] parts = ((String)this.filePaths.get(pid)).split("/");
      String fileName = parts[parts.length - 1];
      TextView filenameView = holder.filename;
      if (filenameView != null) {
         filenameView.setText(fileName);
      }

      // This is a substring test, so "clip.mp4.part" also gets a thumbnail.
      if (fileName.contains(".mp4") && thumbnail != null) {
         FragmentActivity activity = this.activity;
         // 480x270 thumbnail
         RequestOptions options = new RequestOptions().transform(new CenterCrop()).override(480, 270);
         // DiskCacheStrategy.NONE keeps these thumbnails out of Glide's disk cache, so each is
         // decoded from the file again once it is out of memory.
         Glide.with(activity).load((String)this.filePaths.get(pid)).apply(options).diskCacheStrategy(DiskCacheStrategy.NONE).into(thumbnail);
      }

      if (rowLayout != null) {
         // The play listener keeps pid from this bind, while the long-click listener reads the
         // holder's position when pressed.
         rowLayout.setOnClickListener(new VideoPlayClickListener(this, pid));
         rowLayout.setOnLongClickListener(new DeleteFileLongClickListener(this, holder));
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The row is inflated without attaching it to parent. findViewById may return null, which is
      // why onBindViewHolder checks each view before use.
      LayoutInflater inflater = this.inflater;
      int layoutId = R.layout.recyclerview_row;
      View row = inflater.inflate(layoutId, parent, false);
      VideoViewHolder holder = new VideoViewHolder(row);
      TextView filename = (TextView)row.findViewById(R.id.filename);
      holder.filename = filename;
      ImageView thumbnail = (ImageView)row.findViewById(R.id.imgfile);
      holder.thumbnail = thumbnail;
      LinearLayout rowLayout = (LinearLayout)row.findViewById(R.id.rowlayout);
      holder.rowLayout = rowLayout;
      return holder;
   }
}
