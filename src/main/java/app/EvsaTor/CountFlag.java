package app.evsator;

/**
 * Nothing here ties count to enabled, so either can be set without the other.
 */
@kt.zzg
public final class CountFlag {
    public static final CountFlagCompanion Companion = new CountFlagCompanion();
    public boolean enabled;
    public int count;
}
