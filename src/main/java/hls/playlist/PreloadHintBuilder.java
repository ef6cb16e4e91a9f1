/*
 * Mutable fields that PreloadHint's constructor copies, except sequenceNumber; both byte-range
 * fields start as null.
 */
package hls.playlist;

public final class PreloadHintBuilder {
    public long sequenceNumber;
    public int type;
    public String uri;
    public Long byteRangeStart = null;
    public Long byteRangeLength = null;
}
