package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class LessonBookingItem extends FeedItem {
   public final kotlin.Lazy primaryPayload$delegate;
   public final kotlin.Lazy secondaryPayload$delegate;
   public final LessonDetails details;
   public final String title;
   public final Float price;
   public final long timestamp;
   public static final LessonRequestCompanion Companion = new LessonRequestCompanion();
   public final String subtitle;

   // Used by the generated serializer: each bit of seen marks a field present in the input
   public LessonBookingItem(int seen, boolean flag, String title, Float price, long timestamp, String subtitle, LessonDetails details) {
      // Bit 1 of seen belongs to the superclass's flag, so this class's own bits start at 2.
      super(seen, flag);
      if ((seen & 2) == 0) {
         this.title = "";
      } else {
         this.title = title;
      }
      // An absent price stays null, unlike title and subtitle, which fall back to empty text.
      if ((seen & 4) == 0) {
         this.price = null;
      } else {
         this.price = price;
      }
      if ((seen & 8) == 0) {
         this.timestamp = 0L;
      } else {
         this.timestamp = timestamp;
      }
      if ((seen & 0x10) == 0) {
         this.subtitle = "";
      } else {
         this.subtitle = subtitle;
      }
      if ((seen & 0x20) == 0) {
         this.details = null;
      } else {
         this.details = details;
      }
      // Both delegates receive this and are built after every field is assigned. Variant 0 is
      // primary and variant 1 is secondary.
      this.primaryPayload$delegate = kotlin.LazyKt.lazy(new LessonBookingItemValue(this, 0));
      this.secondaryPayload$delegate = kotlin.LazyKt.lazy(new LessonBookingItemValue(this, 1));
   }

   /**
    * The title is the key, so items with equal titles share a key.
    */
   @Override
   public final String getKey() {
      return this.title;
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

}
