package app.evsator;

/**
 * opacity starts at 0.0, and no range is enforced on assignment.
 */
@kt.zzg
public final class OpacityValue {
    public static final OpacityValueCompanion Companion = new OpacityValueCompanion();
    public float opacity;
}
