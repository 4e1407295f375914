package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class LessonBookingItem extends FeedItem {
   public final kotlin.Lazy primaryPayload$delegate;
   public final kotlin.Lazy secondaryPayload$delegate;
   public final LessonDetails entity;
   public final String postId;
   public final Float value;
   public final long date;
   public static final LessonRequestCompanion Companion = new LessonRequestCompanion();
   public final String description;

   // Used by the generated serializer: each bit of seen marks a field present in the input
   public LessonBookingItem(int seen, boolean flag, String postId, Float value, long date, String description, LessonDetails entity) {
      // Bit 1 of seen belongs to the superclass's flag, so this class's own bits start at 2.
      super(seen, flag);
      if ((seen & 2) == 0) {
         this.postId = "";
      } else {
         this.postId = postId;
      }
      // An absent value stays null, unlike postId and description, which fall back to empty text.
      if ((seen & 4) == 0) {
         this.value = null;
      } else {
         this.value = value;
      }
      if ((seen & 8) == 0) {
         this.date = 0L;
      } else {
         this.date = date;
      }
      if ((seen & 0x10) == 0) {
         this.description = "";
      } else {
         this.description = description;
      }
      if ((seen & 0x20) == 0) {
         this.entity = null;
      } else {
         this.entity = entity;
      }
      // Both delegates receive this and are built after every field is assigned. Variant 0 is
      // primary and variant 1 is secondary.
      this.primaryPayload$delegate = kotlin.LazyKt.lazy(new HistoryItemProvider(this, 0));
      this.secondaryPayload$delegate = kotlin.LazyKt.lazy(new HistoryItemProvider(this, 1));
   }

   /**
    * The post id is the key, so items with equal post ids share a key.
    */
   @Override
   public final String getKey() {
      return this.postId;
   }

   /**
    * Never locked, and progress and max progress are both always 0.
    */
   @Override
   public final boolean isLocked() {
      return false;
   }

   @Override
   public final int getProgress() {
      return 0;
   }

   @Override
   public final int getMaxProgress() {
      return 0;
   }

   /**
    * ForwardingFunction 1 groups the user history by these: the post id (one booking per id), the
    * group name (primary payload) and the history row (secondary payload).
    */
   public final String getLessonId() {
      return this.postId;
   }

   @SuppressWarnings("unchecked")
   public final kotlin.Lazy<String> getGroupLazy() {
      return (kotlin.Lazy<String>) this.primaryPayload$delegate;
   }

   @SuppressWarnings("unchecked")
   public final kotlin.Lazy<HistoryItem> getItemLazy() {
      return (kotlin.Lazy<HistoryItem>) this.secondaryPayload$delegate;
   }

}
