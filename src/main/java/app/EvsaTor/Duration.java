package app.evsator;

import serialization2.zzg;

@zzg
public final class Duration {

    /**
     * Parts are stored separately; nothing here normalizes, e.g., 90 minutes.
     */
    public int intHrs;
    public int intMins;
    public int intSecs;
    public static final DurationSerializerHolder Companion = new DurationSerializerHolder();

    public Duration() {
    }
}
