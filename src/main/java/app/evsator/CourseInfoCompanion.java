/*
 * Returns the shared HandbookPreviewSerializer.INSTANCE as CourseInfo's kotlinx serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CourseInfoCompanion {
   public final KSerializer<CourseInfo> serializer() {
      return HandbookPreviewSerializer.INSTANCE;
   }
}
