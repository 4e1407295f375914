/*
 * Serializable record of an int id, name, label and kind strings, a float rating and a
 * description. Getters exist only for description, label and name, and each returns its field
 * exactly as stored, which may be null.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class WordLessonItem {
   public static final WordLessonItemCompanion Companion = new WordLessonItemCompanion();
   public int id;
   public String name;
   public String label;
   public String kind;
   public float rating;
   public String description;

   public final String getDescription() {
      return this.description;
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getName() {
      return this.name;
   }
}
