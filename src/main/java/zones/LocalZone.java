package zones;

import java.util.List;
import java.util.TimeZone;

import app.evsator.TimeZoneInfo;
import app.evsator.TimeZones;

/** The device's time zone as one of the whole-hour entries of TimeZones.TIMEZONES. */
public final class LocalZone {
    private LocalZone() {
    }

    /**
     * The entry for the device's current UTC offset in whole hours (TIMEZONES holds offset -11 at index 0, so
     * the index is offset + 11), clamped to the list's ends.
     */
    public static TimeZoneInfo current() {
        List zones = TimeZones.TIMEZONES;
        int hours = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
        int index = Math.max(0, Math.min(zones.size() - 1, hours + 11));
        return (TimeZoneInfo) zones.get(index);
    }
}
