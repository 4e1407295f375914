/*
 * Groups five lists passed together. The references are stored as given, so later changes to those
 * lists show through this object.
 */
package app.core;

import java.util.List;

public final class ListBundle {
   public final List titles;
   public final List texts;
   public final List imageUrls;
   public final List ids;
   public final List words;

   public ListBundle(List titles, List texts, List imageUrls, List ids, List words) {
      this.titles = titles;
      this.texts = texts;
      this.imageUrls = imageUrls;
      this.ids = ids;
      this.words = words;
   }
}
