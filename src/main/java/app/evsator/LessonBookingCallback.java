/*
 * Zero-argument step run after the lesson loads. It books the chosen time through
 * MentorScheduleApi.bookLesson when all slot data is present, and otherwise reports failure to the
 * result callback.
 */
package app.evsator;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LessonBookingCallback implements Function0 {
   public final String $comment;
   public final HourRecord $dates;
   public final TimeGrouper $lessonDate;
   public final int $lessonId;
   public final String $locale;
   public final String $name;
   public final Function1 $onResult;
   public final String $phone;
   public final TimeSlot2 $shortTimeRange;
   public final String $timeZone;

   public LessonBookingCallback(TimeGrouper lessonDate, HourRecord dates, TimeSlot2 shortTimeRange, int lessonId, String name, String phone, String comment, String timeZone, String locale, Function1 onResult) {
      this.$lessonDate = lessonDate;
      this.$dates = dates;
      this.$shortTimeRange = shortTimeRange;
      this.$lessonId = lessonId;
      this.$name = name;
      this.$phone = phone;
      this.$comment = comment;
      this.$timeZone = timeZone;
      this.$locale = locale;
      this.$onResult = onResult;
   }

   @Override
   public final Object invoke() {
      TimeGrouper lessonDate = this.$lessonDate;
      Function1 onResult = this.$onResult;
      HourRecord dates;
      TimeSlot2 shortTimeRange;
      // lessonDate, dates and shortTimeRange must all be non-null; each assignment inside the
      // condition runs only while the earlier checks pass.
      if (lessonDate != null && (dates = this.$dates) != null && (shortTimeRange = this.$shortTimeRange) != null) {
         List countryCodes = EnumLabelsKt.countryCodes;
         Integer lessonId = this.$lessonId;
         // onResult is passed directly and is also wrapped in a ResultDispatcher with code 4; both
         // go to bookLesson, whose first argument is null.
         Function1 dispatcher = new ResultDispatcher(onResult, 4);
         MentorScheduleApi.bookLesson(null, lessonId, lessonDate, dates, shortTimeRange, this.$name, this.$phone, this.$comment, this.$timeZone, this.$locale, onResult, dispatcher);
      } else {
         // Missing slot data calls onResult with null right away, so result handlers must accept
         // null.
         onResult.invoke(null);
      }
      return Unit.INSTANCE;
   }
}
