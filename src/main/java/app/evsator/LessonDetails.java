package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * Serializable details block. The progress is boxed in FloatWrapper and may be null.
 */
@Serializable
public final class LessonDetails {
   public String contentType;
   public String title;
   public String name;
   public String imageUrl;
   public FloatWrapper progress;
   public static final ItemCompanion Companion = new ItemCompanion();

}
