package app.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.n_2;
import com.bumptech.glide.p_2;
import com.weldavan.m3u8downloader.R;

import g4.m_2;

import java.util.ArrayList;

import app.ads.FileBrowserFragment;

import t3.u_2;

import x1.s0_2;
import x1.y_2;

/**
 * Lists video file paths from filePaths. Tapping a row plays the video, and a long press offers
 * deletion.
 */
public final class VideoListAdapter extends y_2 {
   public h.g_2 activity;
   public ArrayList filePaths;
   public LayoutInflater inflater;
   public FileBrowserFragment host;

   // Returns the MediaStore id of the video stored at filePath, or 0 if none is found.
   public static long getVideoId(String filePath, h.g_2 activity) {
      long id = 0L;

      try {
         String[] projection = new String[]{"_id"};
         StringBuilder selection = new StringBuilder();
         selection.append("_data");
         // The path is bound as a selection argument, so quotes or other characters in it need no
         // escaping.
         selection.append("=?");
         ContentResolver contentResolver = activity.getContentResolver();
         Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
         try (Cursor cursor = contentResolver.query(uri, projection, selection.toString(), new String[]{filePath}, (String)null)) {
            // Only the first matching row is used. A null cursor or no match leaves id at 0.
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
   public final int a() {
      return this.filePaths.size();
   }

   @Override
   public final void d(s0_2 viewHolder, int position) {
      VideoViewHolder holder = (VideoViewHolder)viewHolder;
      int pid = holder.b();
      View rowLayout = holder.rowLayout;
      ImageView thumbnail = holder.thumbnail;
      // A path with no '/' is shown whole. split drops trailing empty strings, so a trailing '/'
      // yields the last directory name.
      String[] parts = ((String)this.filePaths.get(pid)).split("/");
      String fileName = parts[parts.length - 1];
      TextView filenameView = holder.filename;
      if (filenameView != null) {
         filenameView.setText(fileName);
      }

      // A thumbnail is requested only for ".mp4" names and only when the row has an image view.
      if (fileName.contains(".mp4") && thumbnail != null) {
         h.g_2 activity = this.activity;
         g4.f_2.c(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
         p_2 requestManager = com.bumptech.glide.c_2.a(activity).y.b(activity);
         requestManager.getClass();
         n_2 request = new n_2(requestManager.u, requestManager, requestManager.v).b(p_2.E).C((String)this.filePaths.get(pid)).E();
         c4.a_2 options = new c4.e_2();
         t3.n_2 cropStrategy = t3.n_2.d;
         // 480x270 thumbnail
         n_2 builder = (n_2)((n_2)request.b((c4.e_2)((c4.e_2)options.u(new t3.h_2())).i(480, 270)).e(m3.k_2.b)).k();
         builder.getClass();
         m_2.a();
         c4.a_2 transformed;
         // Pick the transformation that matches the view's scale type
         if (!c4.a_2.g(builder.u, 2048) && thumbnail.getScaleType() != null) {
            switch (thumbnail.getScaleType()) {
               case CENTER_CROP:
                  transformed = builder.clone().h(cropStrategy, new t3.h_2());
                  break;
               case CENTER_INSIDE:
                  transformed = builder.clone().h(t3.n_2.c, new t3.i());
                  transformed.J = true;
                  break;
               case FIT_CENTER:
               case FIT_START:
               case FIT_END:
                  transformed = builder.clone().h(t3.n_2.b, new u_2());
                  transformed.J = true;
                  break;
               case FIT_XY:
                  transformed = builder.clone().h(t3.n_2.c, new t3.i());
                  transformed.J = true;
                  break;
               default:
                  transformed = builder;
                  break;
            }
         } else {
            transformed = builder;
         }

         com.bumptech.glide.i glideContext = builder.O;
         Class resourceClass = builder.N;
         glideContext.c.getClass();
         d4.a_2 target;
         // Bitmap and Drawable resources get different d4.a_2 targets. Any other resource class
         // throws.
         if (Bitmap.class.equals(resourceClass)) {
            target = new d4.a_2(thumbnail, 0);
         } else {
            if (!Drawable.class.isAssignableFrom(resourceClass)) {
               throw new IllegalArgumentException("Unhandled class: " + resourceClass + ", try .as*(Class).transcode(ResourceTranscoder)");
            }

            target = new d4.a_2(thumbnail, 1);
         }

         // Starts the load into thumbnail with the options chosen for its scale type.
         builder.B(target, transformed);
      }

      // Listeners are set again on every bind, so each one carries this bind's pid.
      if (rowLayout != null) {
         rowLayout.setOnClickListener(new VideoPlayClickListener(this, pid));
         rowLayout.setOnLongClickListener(new DeleteFileLongClickListener(this, holder));
      }

   }

   @Override
   public final s0_2 e(ViewGroup parent) {
      // The row is inflated without attaching it to parent. findViewById may return null, which is
      // why d checks each view before use.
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
