/*
 * Immutable rendition report holding a required URI and two optional Long positions, copied from a
 * RenditionReportBuilder. The builder's sequenceNumber is not carried over, so it never affects
 * equality or hashing. Null positions compare equal to each other, hash as 0 and are left out of
 * toString.
 */
package hls.playlist;

import java.util.Objects;

public final class RenditionReport {
    public final Long lastMediaSequenceNumber;
    public final Long lastPartialSegmentIndex;
    /**
     * Must not be null: equals calls uri.equals and hashCode calls uri.hashCode without a check.
     */
    public final String uri;

    public RenditionReport(RenditionReportBuilder renditionReportBuilder) {
        this.uri = renditionReportBuilder.uri;
        this.lastMediaSequenceNumber = renditionReportBuilder.lastMediaSequenceNumber;
        this.lastPartialSegmentIndex = renditionReportBuilder.lastPartialSegmentIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof RenditionReport) {
            RenditionReport renditionReport = (RenditionReport) obj;
            if (this.uri.equals(renditionReport.uri) && Objects.equals(this.lastMediaSequenceNumber, renditionReport.lastMediaSequenceNumber) && Objects.equals(this.lastPartialSegmentIndex, renditionReport.lastPartialSegmentIndex)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The seed is the uri hash + 177573. Each later step adds the next field's hash to 33
        // times the running value, so with both Longs null the result is 33 × 33 × seed.
        int hash = this.uri.hashCode() + 177573;
        int lastMediaSequenceNumberHash = Objects.hashCode(this.lastMediaSequenceNumber) + (hash << 5) + hash;
        return Objects.hashCode(this.lastPartialSegmentIndex) + (lastMediaSequenceNumberHash << 5) + lastMediaSequenceNumberHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RenditionReport{uri=");
        sb.append(this.uri);
        if (this.lastMediaSequenceNumber != null) {
            sb.append(", lastMediaSequenceNumber=").append(this.lastMediaSequenceNumber);
        }
        if (this.lastPartialSegmentIndex != null) {
            sb.append(", lastPartialSegmentIndex=").append(this.lastPartialSegmentIndex);
        }
        return sb.append("}").toString();
    }
}
