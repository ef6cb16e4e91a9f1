/*
 * Immutable HLS byte range with a required primitive length and an optional boxed offset, read
 * from the v and w fields of a ua_2 instance. equals, hashCode and toString treat a null offset as
 * a distinct value and leave it out of the text.
 */
package hls.playlist;

import com.google.android.gms.internal.ads.ua_2;

import java.util.Objects;

public final class ByteRange {
    public final long length;
    public final Long offset;

    public ByteRange(ua_2 range) {
        this.length = range.v;
        // The cast throws ClassCastException unless w holds a Long or null.
        this.offset = (Long) range.w;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ByteRange) {
            ByteRange byteRange = (ByteRange) obj;
            if (this.length == byteRange.length && Objects.equals(this.offset, byteRange.offset)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode XORs the two 32-bit halves of length. For length 5 and a null offset, the
        // seed is 5 + 177573 = 177578 and the result is 0 + 177578 × 33 = 5860074.
        int hash = Long.hashCode(this.length) + 177573;
        return Objects.hashCode(this.offset) + (hash << 5) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ByteRange{length=");
        sb.append(this.length);
        if (this.offset != null) {
            sb.append(", offset=").append(this.offset);
        }
        return sb.append("}").toString();
    }
}
