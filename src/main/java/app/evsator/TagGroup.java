/*
 * Builds an immutable tag group from a presence mask, giving each missing field a default.
 * tagsText falls back to the tags joined with no separator through ErrorHandler(17), so it depends
 * on tags being set first.
 */
package app.evsator;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.net.ErrorHandler;
import kotlinx.serialization.Serializable;

@Serializable
public final class TagGroup {
   public static final SentenceCompanion Companion = new SentenceCompanion();
   public final String tagsText;
   public final String title;
   public final float weight;
   public final float threshold;
   public final List<ScoreWeights> tags;

   // mask has one bit per field found in the serialized input; missing fields get defaults
   public TagGroup(int mask, String title, float weight, float threshold, List tags, String tagsText) {
      super();
      // Bit 1 is title (default ""), 2 is weight, 4 is threshold (both default 0.0), 8 is tags and
      // 16 is tagsText.
      this.title = (mask & 1) == 0 ? "" : title;
      if ((mask & 2) == 0) {
         weight = 0.0F;
      }

      this.weight = weight;
      if ((mask & 4) == 0) {
         threshold = 0.0F;
      }

      this.threshold = threshold;
      // tags must be assigned before the tagsText default below, which reads this.tags.
      if ((mask & 8) == 0) {
         tags = EmptyList.INSTANCE;
      }

      this.tags = tags;
      // Example: mask 15 keeps the first four fields and builds tagsText from the tags. With mask
      // 0, tags is empty, so tagsText is "".
      if ((mask & 16) == 0) {
         tagsText = CollectionsKt.joinToString(this.tags, "", "", "", -1, "...", new ErrorHandler(17));
      }

      this.tagsText = tagsText;
   }
}
