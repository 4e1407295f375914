/*
 * Singleton BaseFeedLoader configuration for lesson booking items. Its overridden getters give the
 * base loader no image caching and serializers that are all built from LessonBookingItem's
 * companion serializer.
 */
package app.evsator;

import app.billing.ImageCacheType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

public final class LessonListLoader extends BaseFeedLoader {
   public final int pageSize;
   public final KSerializer summarySerializer;
   public final KSerializer pageSerializer;
   public final ImageCacheType emptyResult = ImageCacheType.NONE;
   public final KSerializer detailSerializer;
   public static final LessonListLoader instance = new LessonListLoader();
   public boolean isRefreshing;

   public LessonListLoader() {
      LessonRequestCompanion companion = LessonBookingItem.Companion;
      this.pageSerializer = companion.serializer();
      this.summarySerializer = companion.serializer();
      // Single items use the companion serializer directly; the detail serializer wraps it in a
      // list.
      this.detailSerializer = BuiltinSerializersKt.ListSerializer(companion.serializer());
      // Fixed at 50 here; this constructor leaves isRefreshing false.
      this.pageSize = 50;
   }

   @Override
   public final ImageCacheType getCacheType() {
      return this.emptyResult;
   }

   @Override
   public final KSerializer getSummarySerializer() {
      return this.summarySerializer;
   }

   @Override
   public final KSerializer getPageSerializer() {
      return this.pageSerializer;
   }

   @Override
   public final KSerializer getDetailSerializer() {
      return this.detailSerializer;
   }

}
