package app.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragment.BaseFragment;

/**
 * Static FAQ page inflated from a layout, with no state or listeners.
 */
public class FaqFragment extends BaseFragment {
    public FaqFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(com.weldavan.m3u8downloader.R.layout.faq_fragment, container, false);
    }
}
