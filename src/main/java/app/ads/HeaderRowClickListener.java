/*
 * Handles clicks for the header editor in two modes. Mode 0, set by the first constructor, appends
 * an empty key/value row to the layout through HomeFragment.addHeaderRow using the stored context.
 * Mode 1 removes the row view it was built with from the layout.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public final class HeaderRowClickListener implements View.OnClickListener {
    /**
     * Holds a Context in mode 0 and the row View in mode 1; onClick casts it according to mode.
     */
    public final Object target;
    public final LinearLayout layout;
    public final int mode;

    public HeaderRowClickListener(HomeFragment fragment, Context context, LinearLayout layout) {
        this.mode = 0;
        this.target = context;
        this.layout = layout;
    }

    public HeaderRowClickListener(LinearLayout layout, View row) {
        this.mode = 1;
        this.layout = layout;
        this.target = row;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                HomeFragment.addHeaderRow((Context) this.target, this.layout, "", "");
                return;
            default:
                View row = (View) this.target;
                this.layout.removeView(row);
        }
    }
}
