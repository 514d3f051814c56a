package lb.com.ali.nooreddine.ultimateweather.object;

import java.io.Serializable;

/**
 * Answer of the time zone service; both offsets are in seconds east of UTC.
 */
public class TimeZoneData implements Serializable {
    private long dstOffset;
    private long rawOffset;
    private String status;
    private String timeZoneId;
    private String timeZoneName;

    public long getDstOffset() {
        return dstOffset;
    }

    public long getRawOffset() {
        return rawOffset;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }
}
