/*
 * Holds one course record whose serializer constructor fills each field missing from the input
 * with a default: zero, empty text, an empty list, or a url derived from path.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class CourseInfo {
   public final String url;
   public final String path;
   public final int id;
   /**
    * Entries follow field order. Only index 3, lessons, has a Lazy child serializer.
    */
   public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] fieldSerializers = new Lazy[]{null, null, null, kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new ChildSerializerFactory(18)), null, null};
   public final String name;
   public final List<String> lessons;
   public static final CourseInfoCompanion Companion = new CourseInfoCompanion();
   public final String description;

   // Used by the generated serializer: each bit of seen marks a field present in the input
   public CourseInfo(int seen, int id, String name, String description, List lessons, String path, String url) {
      // Bits 1, 2, 4, 8, 0x10 and 0x20 stand for id, name, description, lessons, path and url, so
      // seen 0x11 keeps id and path and defaults the rest.
      this.id = (seen & 1) == 0 ? 0 : id;
      if ((seen & 2) == 0) {
         this.name = "";
      } else {
         this.name = name;
      }
      if ((seen & 4) == 0) {
         this.description = "";
      } else {
         this.description = description;
      }
      if ((seen & 8) == 0) {
         this.lessons = kotlin.collections.CollectionsKt.emptyList();
      } else {
         this.lessons = lessons;
      }
      if ((seen & 0x10) == 0) {
         this.path = "";
      } else {
         this.path = path;
      }
      // An absent url becomes the fixed prefix plus path, so path must be assigned first. With
      // path also absent, url is the bare prefix.
      if ((seen & 0x20) == 0) {
         this.url = "https://learning.example" + this.path;
         return;
      }
      this.url = url;
   }

}
