package app.evsator;

/**
 * Serializable details block. The score is boxed in FloatWrapper and may be null.
 */
@kt.zzg
public final class LessonDetails {
   public String title;
   public String footer;
   public String subtitle;
   public String comment;
   public FloatWrapper score;
   public static final ItemCompanion Companion = new ItemCompanion();

}
