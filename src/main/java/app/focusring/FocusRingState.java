/*
 * Constant state for FocusRingDrawable. newDrawable builds a drawable from this state, with or
 * without resources, and the copy constructor makes a separate copy of another state. Integer
 * fields default to Integer.MIN_VALUE, float fields default to NaN, and observers defaults to
 * FocusRingDrawable.K. A state built without a source keeps these defaults.
 */
package app.focusring;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.focus.FocusRingDrawable;

import java.util.Arrays;

import app.shape.FocusRingGeometry;
import app.shape.ShapeAppearanceWrapperA;
import app.shape.ShapeAppearanceWrapperB;

public final class FocusRingState extends Drawable.ConstantState {
    /**
     * This state's own configuration-change mask, merged with the wrapped state's mask in
     * getChangingConfigurations.
     */
    public int action;
    /**
     * Optional wrapped constant state; the copy constructor shares it by reference and does not
     * copy it.
     */
    public Drawable.ConstantState state;
    public boolean checked;
    public int eyesOpen;
    public boolean backgroundEnabled;
    public int width;
    public int height;
    public int innerBackgroundHeight;
    public int backgroundHeight;
    public float outerPaddingRatio;
    public int outerPaddingOverride;
    public float innerBackgroundFraction;
    public int innerBackgroundFractionOverride;
    public float innerFraction;
    public int innerFractionOverride;
    public float borderRadius;
    public int borderRadiusOverride;
    public float innerBackgroundOpacity;
    public int innerBackgroundOpacityOverride;
    public FocusRingGeometry focusRingBufferGeometry;
    public int eyesClosed;
    public int eyesShow;
    public Rect tickDistribution;
    /**
     * The copy constructor duplicates this array, so a copied state does not share the source's
     * array.
     */
    public int[] observers;

    @Override
    public final int getChangingConfigurations() {
        // A bitwise OR merges the two masks, and with no wrapped state only action counts. For
        // example, action 0x4 and a wrapped mask of 0x1 give 0x5.
        return this.action | (this.state != null ? this.state.getChangingConfigurations() : 0);
    }

    @Override
    public final Drawable newDrawable() {
        return new FocusRingDrawable(this, null, null);
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        return new FocusRingDrawable(this, resources, null);
    }

    /**
     * Every field first gets its default, so a null source yields a fresh state. A non-null source
     * then overwrites each field with its value.
     */
    public FocusRingState(FocusRingState source) {
        this.action = 0;
        this.checked = false;
        this.eyesOpen = Integer.MIN_VALUE;
        this.backgroundEnabled = false;
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
        this.innerBackgroundHeight = Integer.MIN_VALUE;
        this.backgroundHeight = Integer.MIN_VALUE;
        this.outerPaddingRatio = Float.NaN;
        this.outerPaddingOverride = Integer.MIN_VALUE;
        this.innerBackgroundFraction = Float.NaN;
        this.innerBackgroundFractionOverride = Integer.MIN_VALUE;
        this.innerFraction = Float.NaN;
        this.innerFractionOverride = Integer.MIN_VALUE;
        this.borderRadius = Float.NaN;
        this.borderRadiusOverride = Integer.MIN_VALUE;
        this.innerBackgroundOpacity = Float.NaN;
        this.innerBackgroundOpacityOverride = Integer.MIN_VALUE;
        this.focusRingBufferGeometry = null;
        this.eyesClosed = Integer.MIN_VALUE;
        this.eyesShow = Integer.MIN_VALUE;
        this.tickDistribution = null;
        this.observers = FocusRingDrawable.K;
        if (source != null) {
            // The wrapped constant state is shared by reference, not copied.
            this.state = source.state;
            this.action = source.action;
            this.checked = source.checked;
            this.eyesOpen = source.eyesOpen;
            this.backgroundEnabled = source.backgroundEnabled;
            this.width = source.width;
            this.height = source.height;
            this.innerBackgroundHeight = source.innerBackgroundHeight;
            this.backgroundHeight = source.backgroundHeight;
            this.outerPaddingRatio = source.outerPaddingRatio;
            this.outerPaddingOverride = source.outerPaddingOverride;
            this.innerBackgroundFraction = source.innerBackgroundFraction;
            this.innerBackgroundFractionOverride = source.innerBackgroundFractionOverride;
            this.innerFraction = source.innerFraction;
            this.innerFractionOverride = source.innerFractionOverride;
            this.borderRadius = source.borderRadius;
            this.borderRadiusOverride = source.borderRadiusOverride;
            this.innerBackgroundOpacity = source.innerBackgroundOpacity;
            this.innerBackgroundOpacityOverride = source.innerBackgroundOpacityOverride;
            this.eyesClosed = source.eyesClosed;
            this.eyesShow = source.eyesShow;

            // Shape models are copied so that both states do not share one instance
            FocusRingGeometry geometry = source.focusRingBufferGeometry;
            if (geometry instanceof ShapeAppearanceWrapperA) {
                this.focusRingBufferGeometry = ((ShapeAppearanceWrapperA) geometry).toBuilder().build();
            } else if (geometry instanceof ShapeAppearanceWrapperB) {
                this.focusRingBufferGeometry = ((ShapeAppearanceWrapperB) geometry).toBuilder().build();
            } else {
                this.focusRingBufferGeometry = geometry;
            }

            // The Rect is copied so that changing one state's bounds does not change the other's.
            // A null source Rect leaves this state's Rect null.
            if (source.tickDistribution != null) {
                this.tickDistribution = new Rect(source.tickDistribution);
            }

            int[] sourceObservers = source.observers;
            // Arrays.copyOf with the full length makes a same-sized duplicate of the source array.
            this.observers = Arrays.copyOf(sourceObservers, sourceObservers.length);
        }

    }
}
