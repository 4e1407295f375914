package app.evsator;

/**
 * If never set, the Java defaults apply: hidden is false and title is null.
 */
@kt.zzg
public final class HiddenTitle {
    public static final HiddenTitleCompanion Companion = new HiddenTitleCompanion();
    public String title;
    public boolean hidden;
}
