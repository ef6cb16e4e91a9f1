/*
 * Float property that animators can use to read and write a FocusRingDrawable's E value. Each
 * write invalidates the drawable so that it redraws with the new value.
 */
package app.focusring;

import android.util.FloatProperty;

import com.google.android.material.focus.FocusRingDrawable;

public final class FocusRingEmphasisProperty extends FloatProperty {
    @Override
    public final Object get(Object object) {
        // The float is boxed here because Property's getter returns Object.
        return ((FocusRingDrawable) object).E;
    }

    @Override
    public final void setValue(Object object, float value) {
        FocusRingDrawable drawable = (FocusRingDrawable) object;
        drawable.E = value;
        drawable.invalidateSelf();
    }

    public FocusRingEmphasisProperty(String name) {
        super(name);
    }

}
