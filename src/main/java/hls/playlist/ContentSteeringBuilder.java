/*
 * Mutable holder filled field by field, whose serverUri and pathwayId are then copied by
 * ContentSteering.
 */
package hls.playlist;

public final class ContentSteeringBuilder {
    public String pathwayId;
    public String serverUri;
    public long timestamp;
}
