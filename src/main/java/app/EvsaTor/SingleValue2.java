package app.evsator;

/**
 * Serializable holder for one mutable string, which is null until set.
 */
@kt.zzg
public final class SingleValue2 {
   public String value;
   public static final SingleValueCompanion Companion = new SingleValueCompanion();

}
