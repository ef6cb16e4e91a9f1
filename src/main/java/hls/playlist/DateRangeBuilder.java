/*
 * Mutable holder for a playlist date range while it is being assembled. Optional attributes start
 * as null or false, while id and the two long fields start at Java's defaults of null and 0.
 */
package hls.playlist;

import java.time.OffsetDateTime;
import java.util.LinkedHashMap;

public final class DateRangeBuilder {
    public String id;
    public long startMillis;
    public OffsetDateTime startDate = null;
    public boolean endOnNext = false;
    public long endMillis;
    public OffsetDateTime endDate = null;
    public Double durationSeconds = null;
    public Double plannedDurationSeconds = null;
    public String scte35Out = null;
    public String scte35In = null;
    public String scte35Command = null;
    public String classId = null;
    /**
     * A LinkedHashMap keeps client attributes in insertion order; the field stays null until one
     * is added.
     */
    public LinkedHashMap clientAttributes = null;
}
