package app.evsator;

import java.util.List;
import kotlinx.serialization.Serializable;

/**
 * The time parts and maxStudents are boxed and may be null. The int fields default to 0.
 */
@Serializable
public final class LessonBookingRecord {
   public Integer startHour;
   public ContactInfo contact;
   public String timeZone;
   public String subject;
   public int status;
   public String notes;
   public int price;
   public int durationMinutes;
   public String level;
   public List slots;
   public Integer maxStudents;
   public int lessonId;
   public String language;
   public String title;
   public Integer startMinute;
   public Integer endHour;
   public static final LessonBookingRecordCompanion Companion = new LessonBookingRecordCompanion();

}
