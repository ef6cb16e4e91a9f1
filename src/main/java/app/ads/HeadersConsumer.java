/*
 * Receives the VideoHeaders saved from the header dialog and stores them in videoHeaders of the
 * HomeFragment held in the owner listener's data field; the cast fails for any other input type.
 */
package app.ads;

import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;

import app.ui.MultiActionClickListener;

import java.util.function.Consumer;

public final class HeadersConsumer implements Consumer {
    public final MultiActionClickListener owner;

    public HeadersConsumer(MultiActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object input) {
        VideoHeaders parsed = (VideoHeaders) input;
        HomeFragment fragment = (HomeFragment) this.owner.data;
        fragment.videoHeaders = parsed;
    }
}
