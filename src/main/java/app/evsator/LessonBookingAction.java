/*
 * One-argument callback that starts a lesson booking. It logs the lead-form event, then asks
 * MentorScheduleApi to load the lesson and continues through LessonBookingCallback, which does the
 * booking with the captured form values.
 */
package app.evsator;

import java.util.List;

import app.billing.UserTracking;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LessonBookingAction implements Function1 {
   public final String $comment;
   public final Object $host;
   public final HourRecord $hourRecord;
   public final int $lessonId;
   public final String $locale;
   public final TimeGrouper $mentor;
   public final String $name;
   public final Function1 $onResult;
   public final String $phone;
   public final TimeSlot2 $timeSlot;
   public final String $timeZone;

   /**
    * mentor, hourRecord and timeSlot may be null; the callback then reports null instead of
    * booking.
    */
   public LessonBookingAction(int lessonId, Object host, TimeGrouper mentor, HourRecord hourRecord, TimeSlot2 timeSlot, String name, String phone, String comment, String timeZone, String locale, Function1 onResult) {
      this.$lessonId = lessonId;
      this.$host = host;
      this.$mentor = mentor;
      this.$hourRecord = hourRecord;
      this.$timeSlot = timeSlot;
      this.$name = name;
      this.$phone = phone;
      this.$comment = comment;
      this.$timeZone = timeZone;
      this.$locale = locale;
      this.$onResult = onResult;
   }

   @Override
   public final Object invoke(Object o) {
      UserTracking.reportLeadFormSent();
      int lessonId = this.$lessonId;
      String lessonIdText = String.valueOf(lessonId);
      LessonBookingCallback callback = new LessonBookingCallback(this.$mentor, this.$hourRecord, this.$timeSlot, lessonId, this.$name, this.$phone, this.$comment, this.$timeZone, this.$locale, this.$onResult);
      List countryCodes = EnumLabelsKt.countryCodes;
      MentorScheduleApi api = MentorScheduleApi.INSTANCE;
      // Both loadLessons callbacks wrap the same booking callback and differ only by the 0 and 1
      // flag.
      ActionCallback first = new ActionCallback(callback, 0);
      ActionCallback second = new ActionCallback(callback, 1);
      api.loadLessons(this.$host, first, second, lessonIdText);
      return Unit.INSTANCE;
   }

}
