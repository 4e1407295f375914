/*
 * Serializable time span held as separate hour, minute and second counts, all zero after
 * construction.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Duration {

    public int intHrs;
    public int intMins;
    public int intSecs;
    public static final DurationSerializerHolder Companion = new DurationSerializerHolder();

    public Duration() {
    }
}
