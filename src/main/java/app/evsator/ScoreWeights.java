/*
 * Serializable score bounds plus a tags list, built either empty or from a presence mask. Both
 * constructors set up a lazy tagsText through ScoreWeightsDefaults, with mode 0 for the empty form
 * and mode 1 for the mask form. Missing bounds default to 0.0 and missing tags to an empty list.
 */
package app.evsator;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ScoreWeights {
   public static final ScoreWeightsCompanion Companion = new ScoreWeightsCompanion();
   public static final Lazy[] lazySerializers;

   public List tags = EmptyList.INSTANCE;
   public final Lazy tagsText;

   static {
      // Only slot 2, the tags list, has a lazy serializer, from IndexedInitializer(1).
      lazySerializers = new Lazy[]{null, null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(1))};
   }

   public ScoreWeights()
   {
      super();
      // The field initializer has already set tags to an empty list, and both bounds stay at 0.0.
      this.tagsText = LazyKt.lazy(new ScoreWeightsDefaults(this, 0));
   }

   // mask has one bit per field found in the serialized input; missing fields get defaults
   public ScoreWeights(int mask, float minScore, float maxScore, List tags)
   {
      super();
      // Bit 1 is minScore, bit 2 is maxScore and bit 4 is tags. Example: mask 5 keeps minScore and
      // tags, and resets maxScore to 0.0.
      if ((mask & 1) == 0) {
         minScore = 0.0F;
      }

      this.minScore = minScore;
      if ((mask & 2) == 0) {
         maxScore = 0.0F;
      }

      this.maxScore = maxScore;
      if ((mask & 4) == 0) {
         tags = EmptyList.INSTANCE;
      }

      this.tags = tags;
      // Created after every field is assigned, so the lazy value can read the final tags when it
      // runs.
      this.tagsText = LazyKt.lazy(new ScoreWeightsDefaults(this, 1));
   }

   public float minScore;
   public float maxScore;
}
