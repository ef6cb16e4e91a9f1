/*
 * Immutable width and height pair read from the a and b fields of a q3_2 instance, with value
 * equality on both numbers. The hash is order-sensitive, so swapping width and height changes it.
 */
package hls.playlist;

import com.google.android.gms.internal.ads.q3_2;

import common.PathBuilder;

public final class Resolution {
    public final int height;
    public final int width;

    public Resolution(q3_2 dimensions) {
        this.width = dimensions.a;
        this.height = dimensions.b;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Resolution) {
            Resolution resolution = (Resolution) obj;
            if (this.width == resolution.width && this.height == resolution.height) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For 1920 × 1080 the seed is 1920 + 177573 = 179493, and the result is 179493 × 32 + 1080
        // + 179493 = 5924349.
        int hash = this.width + 177573;
        return (hash << 5) + this.height + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Resolution{width=");
        sb.append(this.width).append(", height=");
        return PathBuilder.appendAndBuild(this.height, "}", sb);
    }
}
