package app.evsator;

import serialization2.zzg;

@zzg
public final class Durations {

    /**
     * Each slot is null until assigned; the constructor sets none.
     */
    public Duration objTiny;
    public Duration objShort;
    public Duration objMedium;
    public Duration objLong;
    public static final BillingSerializerHolder Companion = new BillingSerializerHolder();

    public Durations() {
    }
}
