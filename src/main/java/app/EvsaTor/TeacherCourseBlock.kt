package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.evsator.KnowledgeType
import app.evsator.ModelParcelCreator
import app.ui.util.AbstractDecoder
import kotlinx.serialization.Serializable

class TeacherCourseBlock {

  @Serializable(with = app.evsator.LessonSerializer2::class)
  class Lesson (
    var lessonId: Int = 0,
    var lesson_name: String = "",
    val lessonKind: Int = 0,
    val description: String? = null,
    var num: String = "",
    val position: Int = 0,
    val maxScore: Int? = null,
    val duration: Int = 0,
    val visible: Boolean = true,
    var preview: TeacherCoursePreviewInfo? = null,
    var completed: Boolean = false
  ) : Parcelable {

    /** The lesson's id as LessonLoader reads it. */
    val id: Int get() = lessonId

    /**
     * The decoding constructor of LessonSerializer2, which passes the twelve elements in descriptor
     * order: bit n of seen is set when element n was read, and an element that was not read keeps
     * its default. The last element is the progress.
     */
    constructor(
      seen: Int,
      lessonId: Int,
      lessonName: String?,
      lessonKind: Int,
      description: String?,
      num: String?,
      position: Int,
      maxScore: Int?,
      duration: Int,
      visible: Boolean,
      preview: TeacherCoursePreviewInfo?,
      completed: Boolean,
      progress: Float?,
    ) : this(
      if (seen and 0x1 == 0) 0 else lessonId,
      if (seen and 0x2 == 0) "" else lessonName ?: "",
      if (seen and 0x4 == 0) 0 else lessonKind,
      if (seen and 0x8 == 0) null else description,
      if (seen and 0x10 == 0) "" else num ?: "",
      if (seen and 0x20 == 0) 0 else position,
      if (seen and 0x40 == 0) null else maxScore,
      if (seen and 0x80 == 0) 0 else duration,
      if (seen and 0x100 == 0) true else visible,
      if (seen and 0x200 == 0) null else preview,
      if (seen and 0x400 == 0) false else completed,
    ) {
      this.progress = if (seen and 0x800 == 0) null else progress
    }

    /**
     * Kind 1 maps to SUB_EXAM and 2 to EXAM. Any other value, including 0, is a plain lesson.
     */
    val kind: KnowledgeType = when (lessonKind){
      1 -> KnowledgeType.SUB_EXAM
      2 -> KnowledgeType.EXAM
      else -> KnowledgeType.LESSON
    }

    /**
     * Null means no progress is recorded. A null on the exam block keeps exams locked in
     * isAvailable.
     */
    var progress: Float? = null

    var previous: Lesson? = null

    var next: Lesson? = null

    var examBlock: Lesson? = null

    // Values above 1 are percentages and are scaled down to a fraction
    fun getNormalizedProgress(): Float?{
      val p = progress ?: return null
      // For example, 45 becomes 0.45. Exactly 1 stays 1, so it counts as a full fraction, not 1%.
      return if (p > 1f) p / 100f else p
    }

    override fun describeContents(): Int {
      return 0
    }

    /**
     * This write order is the parcel layout, and a reader must consume values in exactly this
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(this.lessonId)
      dest.writeString(this.lesson_name)
      dest.writeInt(this.lessonKind)
      dest.writeString(this.description)
      dest.writeString(this.num)
      dest.writeInt(this.position)
      // Presence flag: 0 for null, otherwise 1 followed by the value.
      if (this.maxScore == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        dest.writeInt(this.maxScore)
      }
      dest.writeInt(this.duration)
      dest.writeInt(if (this.visible) 1 else 0)
      // Same flag scheme. The preview's fields follow inline through its own writeToParcel.
      if (this.preview == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        this.preview?.writeToParcel(dest, flags)
      }
      dest.writeInt(if (this.completed) 1 else 0)
    }

    // Exams wait for their exam block, other lessons for the previous lesson
    fun isAvailable(): Boolean {
      when {
        // Full access unlocks everything before kind or order is checked.
        AbstractDecoder.getConfig().userInfo.hasFullAccess() -> return true
        // Open when there is no exam block, or the block has any progress at all, even 0.
        kind == KnowledgeType.EXAM -> return examBlock == null || examBlock?.getNormalizedProgress() != null
        kind == KnowledgeType.SUB_EXAM -> return examBlock == null || examBlock?.getNormalizedProgress() != null
      }

      return when {
        visible -> false
        previous != null && previous?.getNormalizedProgress() == null -> false
        else -> true
      }
    }

    fun isExam(): Boolean{
      return kind == KnowledgeType.EXAM || kind == KnowledgeType.SUB_EXAM
    }

    // CaseHandler 21 links the loaded lessons under these names: previous, next and, for an exam,
    // the exam before it (examBlock).
    fun isFlagged(): Boolean = isExam()

    var previousLesson: Lesson?
      get() = previous
      set(value) { previous = value }

    var nextLesson: Lesson?
      get() = next
      set(value) { next = value }

    var previousFlaggedLesson: Lesson?
      get() = examBlock
      set(value) { examBlock = value }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Lesson> = ModelParcelCreator(1) as Parcelable.Creator<Lesson>
    }
  } // Lesson


}
