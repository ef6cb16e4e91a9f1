/*
 * Immutable segment encryption key with a method code and four optional strings, copied from a
 * SegmentKeyBuilder. The builder's reserved field is not copied. Every string field may be null:
 * equals uses Objects.equals, hashing goes through PathBuilder.addHash, and toString prints only
 * the fields that are non-null. Only method is always present, and it is compared through
 * IntHelper.areEqual.
 */
package hls.playlist;

import common.PathBuilder;

import java.util.Objects;

import util.IntHelper;

public final class SegmentKey {
    public final String iv;
    public final String keyFormat;
    public final String keyFormatVersions;
    /**
     * Method code: 1 NONE, 2 AES_128, 3 SAMPLE_AES, 4 SAMPLE_AES_CTR, as toString decodes it;
     * other values print as "null".
     */
    public final int method;
    public final String uri;

    public SegmentKey(SegmentKeyBuilder segmentKeyBuilder) {
        this.method = segmentKeyBuilder.method;
        this.uri = segmentKeyBuilder.uri;
        this.iv = segmentKeyBuilder.iv;
        this.keyFormat = segmentKeyBuilder.keyFormat;
        this.keyFormatVersions = segmentKeyBuilder.keyFormatVersions;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SegmentKey) {
            SegmentKey segmentKey = (SegmentKey) obj;
            if (IntHelper.areEqual(this.method, segmentKey.method) && Objects.equals(this.uri, segmentKey.uri) && Objects.equals(this.iv, segmentKey.iv) && Objects.equals(this.keyFormat, segmentKey.keyFormat) && Objects.equals(this.keyFormatVersions, segmentKey.keyFormatVersions)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Seeded with IntHelper.hashOf(method) + 177573. Each string is then folded in the same
        // order as equals, passing 32 × running value and the running value to
        // PathBuilder.addHash.
        int hash = IntHelper.hashOf(this.method) + 177573;
        int uriHash = PathBuilder.addHash(this.uri, hash << 5, hash);
        int ivHash = PathBuilder.addHash(this.iv, uriHash << 5, uriHash);
        int keyFormatHash = PathBuilder.addHash(this.keyFormat, ivHash << 5, ivHash);
        return PathBuilder.addHash(this.keyFormatVersions, keyFormatHash << 5, keyFormatHash);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SegmentKey{method=");
        String str = "null";
        int i = this.method;
        // Nested conditionals map the codes 1 to 4 onto their names; any other code appends the
        // literal "null".
        sb.append(i != 1 ? i != 2 ? i != 3 ? i != 4 ? str : "SAMPLE_AES_CTR" : "SAMPLE_AES" : "AES_128" : "NONE");
        if (this.uri != null) {
            sb.append(", uri=").append(this.uri);
        }
        if (this.iv != null) {
            sb.append(", iv=").append(this.iv);
        }
        if (this.keyFormat != null) {
            sb.append(", keyFormat=").append(this.keyFormat);
        }
        if (this.keyFormatVersions != null) {
            sb.append(", keyFormatVersions=").append(this.keyFormatVersions);
        }
        return sb.append("}").toString();
    }
}
