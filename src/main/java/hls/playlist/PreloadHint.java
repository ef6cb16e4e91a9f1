/*
 * Immutable preload hint with a required type and URI and an optional byte range, copied from a
 * PreloadHintBuilder. The builder's sequenceNumber is not copied, so it plays no part in equality.
 * equals, hashCode and toString cover the same four fields in the same order.
 */
package hls.playlist;

import java.util.Objects;

import util.IntHelper;

public final class PreloadHint {
    /**
     * Boxed so that null can stand for a missing value; start and length are stored independently,
     * and either may be null on its own.
     */
    public final Long byteRangeLength;
    public final Long byteRangeStart;
    /**
     * Hint kind: 1 prints as PART and 2 as MAP; any other code prints as "null".
     */
    public final int type;
    /**
     * Must not be null, because equals and hashCode call uri directly.
     */
    public final String uri;

    public PreloadHint(PreloadHintBuilder preloadHintBuilder) {
        this.type = preloadHintBuilder.type;
        this.uri = preloadHintBuilder.uri;
        this.byteRangeStart = preloadHintBuilder.byteRangeStart;
        this.byteRangeLength = preloadHintBuilder.byteRangeLength;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PreloadHint) {
            PreloadHint preloadHint = (PreloadHint) obj;
            if (IntHelper.areEqual(this.type, preloadHint.type) && this.uri.equals(preloadHint.uri) && Objects.equals(this.byteRangeStart, preloadHint.byteRangeStart) && Objects.equals(this.byteRangeLength, preloadHint.byteRangeLength)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Chains the fields as field hash + 33 × running value, seeded with IntHelper.hashOf(type)
        // + 177573. A null start or length contributes 0 to its step.
        int hash = IntHelper.hashOf(this.type) + 177573;
        int uriHash = this.uri.hashCode() + (hash << 5) + hash;
        int byteRangeStartHash = Objects.hashCode(this.byteRangeStart) + (uriHash << 5) + uriHash;
        return Objects.hashCode(this.byteRangeLength) + (byteRangeStartHash << 5) + byteRangeStartHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PreloadHint{type=");
        int i = this.type;
        String str = "null";
        sb.append(i != 1 ? i != 2 ? str : "MAP" : "PART");
        // uri is always printed, while the byte-range fields appear only when non-null.
        sb.append(", uri=").append(this.uri);
        if (this.byteRangeStart != null) {
            sb.append(", byteRangeStart=").append(this.byteRangeStart);
        }
        if (this.byteRangeLength != null) {
            sb.append(", byteRangeLength=").append(this.byteRangeLength);
        }
        return sb.append("}").toString();
    }
}
