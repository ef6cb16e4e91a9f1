/*
 * Mutable fields copied by RenditionReport, except sequenceNumber; both Long fields start as null.
 */
package hls.playlist;

public final class RenditionReportBuilder {
    public String uri;
    public long sequenceNumber;
    public Long lastMediaSequenceNumber = null;
    public Long lastPartialSegmentIndex = null;
}
