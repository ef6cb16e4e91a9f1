package app.ads;

import android.view.View;

import app.bridge.TaskDispatcher;

/**
 * The Run button of HomeFragment: keeps the form's link and title in the fragment and starts the
 * download with them.
 */
public final class RunClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public RunClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String link = fragment.commandInput.getText().toString();
        fragment.lastCommand = link;
        fragment.savedTitle = fragment.titleInput.getText().toString();
        new TaskDispatcher(0, fragment).startDownload(link);
    }
}
