package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * Serializable details block. The score is boxed in FloatWrapper and may be null.
 */
@Serializable
public final class LessonDetails {
   public String title;
   public String footer;
   public String subtitle;
   public String comment;
   public FloatWrapper score;
   public static final ItemCompanion Companion = new ItemCompanion();

}
