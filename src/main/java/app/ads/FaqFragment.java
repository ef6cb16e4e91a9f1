/*
 * Fragment that only inflates the FAQ layout and adds no behaviour of its own.
 */
package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FaqFragment extends Fragment {
    public FaqFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework instead of adding it
        // to the container here.
        return inflater.inflate(com.weldavan.m3u8downloader.R.layout.faq_fragment, container, false);
    }
}
