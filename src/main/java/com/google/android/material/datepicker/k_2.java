package com.google.android.material.datepicker;

import android.view.View;

import app.ads.HomeFragment;
import app.bridge.TaskDispatcher;

/**
 * The Run button of HomeFragment: keeps the form's link and title in the fragment and starts the
 * download with them.
 */
public final class k_2 implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;

    public k_2(int kind, HomeFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment fragment = this.fragment;
        String link = fragment.commandInput.getText().toString();
        fragment.lastCommand = link;
        fragment.savedTitle = fragment.titleInput.getText().toString();
        new TaskDispatcher(0, fragment).startDownload(link);
    }
}
