/*
 * Static wrappers that pass each call straight to an Android platform API, so callers reach view
 * scroll factors, adaptive icons, menu item shortcut, tint, description and tooltip setters,
 * foreground service start and receiver registration through one class. moveFile is the only
 * member with logic of its own: it turns a failed file move into a false result instead of an
 * exception.
 */
package app.compat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import android.content.BroadcastReceiver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class CompatHelper {

  public static float getHorizontalScrollFactor(ViewConfiguration configuration) {
    return configuration.getScaledHorizontalScrollFactor();
  }
  public static Icon createAdaptiveIcon(Bitmap data) {
    return Icon.createWithAdaptiveBitmap(data);
  }

  /**
   * Moves the file with REPLACE_EXISTING, so an existing target is overwritten rather than
   * failing. Any IOException becomes false; only IOException is caught, so other exceptions still
   * reach the caller.
   */
  public static boolean moveFile(File source, File target) {
    try {
      Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static float getVerticalScrollFactor(ViewConfiguration configuration) {
    return configuration.getScaledVerticalScrollFactor();
  }

  public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
    item.setAlphabeticShortcut(alphaChar, alphaModifiers);
  }
  public static void setNumericShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
    item.setNumericShortcut(alphaChar, alphaModifiers);
  }
  public static void setIconTintList(MenuItem item, ColorStateList tint) {
    item.setIconTintList(tint);
  }

  public static void setContentDescription(MenuItem item, CharSequence alphaChar) {
    item.setContentDescription(alphaChar);
  }
  public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
    item.setTooltipText(tooltipText);
  }
  public static void setIconTintMode(MenuItem item, PorterDuff.Mode alphaModifiers) {
    item.setIconTintMode(alphaModifiers);
  }
  /**
   * A service started this way must call startForeground soon after starting; DownloadService does
   * so at the top of each onStartCommand.
   */
  public static void startForegroundServiceCompat(Context context, Intent intent)
  {
    context.startForegroundService(intent);
  }
  /**
   * Uses the five-argument overload with no broadcast permission, a null scheduler (onReceive runs
   * on the main thread) and flags 0. The return value is the current sticky broadcast matching the
   * filter, or null when there is none.
   */
  public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    return  context.registerReceiver(receiver, filter, null, null, 0);
  }

  /**
   * Same as registerReceiver, but RECEIVER_EXPORTED lets broadcasts sent by other apps reach the
   * receiver.
   */
  public static Intent registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    return context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_EXPORTED);
  }
}
