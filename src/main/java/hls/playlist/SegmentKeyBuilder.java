/*
 * Mutable fields copied by SegmentKey, except reserved, which SegmentKey's constructor never
 * reads.
 */
package hls.playlist;

public final class SegmentKeyBuilder {
    public String iv;
    public String keyFormat;
    public String keyFormatVersions;
    public int method;
    public String uri;
    public long reserved;
}
