package app.evsator;

/**
 * level and weight both start at zero until they are assigned.
 */
@kt.zzg
public final class ScaleSetting {
    public static final ScaleSettingCompanion Companion = new ScaleSettingCompanion();
    public int level;
    public float weight;
}
