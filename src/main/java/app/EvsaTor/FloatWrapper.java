package app.evsator;

/**
 * Serializable holder for a single mutable float, which is 0.0 until set.
 */
@kt.zzg
public final class FloatWrapper {
   public float value;
   public static final FloatCompanion Companion = new FloatCompanion();

}
