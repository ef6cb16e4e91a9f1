/*
 * Holds the path, paints and gradient stops for drawing a shadow. The ambient colors are black at
 * alpha 68, 20 and 0. The background paint takes the darkest of them, the clear paint is
 * transparent, and the edge paint copies the dithered corner paint's settings, FILL style
 * included.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {

  public final Path shadowPath = new Path();

  public final Paint clearPaint = new Paint();
  public final Paint backgroundPaint = new Paint();

  public final int ambientStartColor = ColorUtils.setAlphaComponent(Color.BLACK, 68);
  public final int ambientMidColor = ColorUtils.setAlphaComponent(Color.BLACK, 20);
  public final int ambientEndColor = ColorUtils.setAlphaComponent(Color.BLACK, 0);

  /**
   * These static arrays are shared by every instance and start zero-filled. In cornerPositions two
   * stops sit at 0.
   */
  public static final int[] ambientColors = new int[3];
  public static final float[] ambientPositions = {0f, 0.5f, 1f};
  public static final int[] cornerColors = new int[4];
  public static final float[] cornerPositions = {0f, 0f, 0.5f, 1f};

  {
    backgroundPaint.setColor(ambientStartColor);
    clearPaint.setColor(Color.TRANSPARENT);
  }


  public final Paint edgePaint;
  public final Paint cornerPaint;

  {
    cornerPaint = new Paint(Paint.DITHER_FLAG);
    cornerPaint.setStyle(Paint.Style.FILL);
    edgePaint = new Paint(cornerPaint);
  }


}
