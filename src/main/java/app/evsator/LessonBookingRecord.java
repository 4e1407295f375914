package app.evsator;

import java.util.List;
import kotlinx.serialization.Serializable;

/**
 * The boxed fields and materialUrl, mentor and videos may be null. The int fields default to 0.
 */
@Serializable
public final class LessonBookingRecord {
   public int lessonId;
   public int mentorUserId;
   public String lessonType = "";
   public String level = "";
   public String title = "";
   public Integer difficulty;
   public int lessonNum;
   public int userId;
   public String date = "";
   public String status = "";
   public ContactInfo mentor;
   public String materialUrl;
   public Integer scoreByMentor;
   public Integer scoreByStudent;
   public Integer studentComeConfirmation;
   public List<SingleValue2> videos;
   public static final LessonBookingRecordCompanion Companion = new LessonBookingRecordCompanion();

}
