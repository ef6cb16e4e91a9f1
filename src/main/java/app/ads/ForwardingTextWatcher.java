/*
 * Passes the current text to the owning FileBrowserFragment's filterFiles on each of the three
 * text-change callbacks, so one edit can run the filter three times.
 */
package app.ads;

import android.text.Editable;
import android.text.TextWatcher;

public final class ForwardingTextWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable s) {
        owner.filterFiles(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Here the text is still the text before the edit, so this call filters by the old value.
        owner.filterFiles(s.toString());
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.filterFiles(s.toString());
    }

    public final FileBrowserFragment owner;

    public ForwardingTextWatcher(FileBrowserFragment owner) {
        this.owner = owner;
    }

}
