/*
 * Immutable content steering entry with a required server URI and an optional pathway id, copied
 * from a ContentSteeringBuilder. The builder's timestamp is not carried over, so two entries built
 * with different timestamps compare equal.
 */
package hls.playlist;

import common.PathBuilder;

import java.util.Objects;

public final class ContentSteering {
    /**
     * Optional: compared with Objects.equals and left out of toString when null.
     */
    public final String pathwayId;
    /**
     * Must not be null, because equals and hashCode dereference it directly.
     */
    public final String serverUri;

    public ContentSteering(ContentSteeringBuilder contentSteeringBuilder) {
        this.serverUri = contentSteeringBuilder.serverUri;
        this.pathwayId = contentSteeringBuilder.pathwayId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ContentSteering) {
            ContentSteering contentSteering = (ContentSteering) obj;
            if (this.serverUri.equals(contentSteering.serverUri) && Objects.equals(this.pathwayId, contentSteering.pathwayId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = this.serverUri.hashCode() + 177573;
        return PathBuilder.addHash(this.pathwayId, hash << 5, hash);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ContentSteering{serverUri=");
        sb.append(this.serverUri);
        if (this.pathwayId != null) {
            sb.append(", pathwayId=").append(this.pathwayId);
        }
        return sb.append("}").toString();
    }
}
