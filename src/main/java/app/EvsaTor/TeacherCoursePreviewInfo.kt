/*
 * Holds a course preview: key, name, level, counts, image, percent and featured flag, plus two
 * descriptions kept outside the primary constructor. PreviewInfoSerializer builds it through the
 * secondary constructor, which takes a bit mask of decoded elements, and Parcel storage goes
 * through writeToParcel and the CREATOR. The description getters fall back to fixed text for the
 * course key "class6" when the stored text is empty.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import app.evsator.ModelParcelCreator
import app.ui.util.AbstractDecoder
import kotlinx.serialization.Serializable

@Serializable(with = app.evsator.PreviewInfoSerializer::class)
class TeacherCoursePreviewInfo(
        var courseKey: String = "",

        val name_ru: String = "",

        val level: Int = 1,

        val lessonCount: Int = 0,
        val passed: Int = 0,
        val total: Int = 0,
        val bonus: Int = 0,

        val img: String = "",

        val percent: Int = 0,
        var featured: Boolean = false

) : Parcelable {

  var descriptionShort: String = ""
  var descriptionLong: String = ""

  /**
   * The decoding constructor of PreviewInfoSerializer: bit n of seen is set when element n was read,
   * and an element that was not read keeps its default.
   */
  constructor(
    seen: Int,
    courseKey: String?,
    nameRu: String?,
    level: Int,
    lessons: Int,
    exams: Int,
    tests: Int,
    hours: Int,
    image: String?,
    progress: Int,
    isCertAdded: Boolean,
    shortDescription: String?,
    fullDescription: String?,
  ) : this(
    if (seen and 0x1 == 0) "" else courseKey ?: "",
    if (seen and 0x2 == 0) "" else nameRu ?: "",
    if (seen and 0x4 == 0) 1 else level,
    if (seen and 0x8 == 0) 0 else lessons,
    if (seen and 0x10 == 0) 0 else exams,
    if (seen and 0x20 == 0) 0 else tests,
    if (seen and 0x40 == 0) 0 else hours,
    if (seen and 0x80 == 0) "" else image ?: "",
    if (seen and 0x100 == 0) 0 else progress,
    if (seen and 0x200 == 0) false else isCertAdded,
  ) {
    // The descriptions are set in the body because they are not primary-constructor parameters.
    // Bits 0x400 and 0x800 guard them, and a null value becomes an empty string.
    descriptionShort = if (seen and 0x400 == 0) "" else shortDescription ?: ""
    descriptionLong = if (seen and 0x800 == 0) "" else fullDescription ?: ""
  }

  /**
   * Computed once at construction and truncated toward zero: percent 45 and lessonCount 11 give
   * 0.45 × 11 = 4.95, so 4.
   */
  val points: Int = (percent.div(100f) * lessonCount).toInt()

  /**
   * Writes the ten primary-constructor fields in their declared order, with featured as 1 or 0,
   * and leaves out the descriptions.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(this.courseKey)
    dest.writeString(this.name_ru)
    dest.writeInt(this.level)
    dest.writeInt(this.lessonCount)
    dest.writeInt(this.passed)
    dest.writeInt(this.total)
    dest.writeInt(this.bonus)
    dest.writeString(this.img)
    dest.writeInt(this.percent)
    dest.writeInt(if (this.featured) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  fun getShortDescription(): String{
    val isClass6 = courseKey == "class6"
    // The fallback applies only when courseKey is exactly "class6" and descriptionShort is empty.
    // Any other course gets descriptionShort as it is, even when empty.
    if (isClass6 && descriptionShort.isEmpty()) {
      return "В курсе разбираются наиболее популярные и актуальные фразеологические выражения, часто употребляемые фразовые глаголы, устойчивые выражения с предлогами, речевые обороты для выражения мнения и оценки происходящего."
    }

    return descriptionShort
  }

  fun getDescription(): String {
    val isClass6 = courseKey == "class6"
    val desc = descriptionLong

    // The long fallback begins with the short fallback sentence and adds three more.
    if (isClass6 && desc.isEmpty()) {
      return  "В курсе разбираются наиболее популярные и актуальные фразеологические выражения, часто употребляемые фразовые глаголы, устойчивые выражения с предлогами, речевые обороты для выражения мнения и оценки происходящего." +
              " Вы пополните свой словарный запас по следующим темам: человек и природа, экология, экологические катастрофы и их последствия, проблемы сбора и переработки мусора, новейшие технологии," +
              " виртуальная реальность, искусственный интеллект, роботостроение, транспорт будущего." +
              " Вы улучшите свои навыки восприятия английской речи на слух, что поможет Вам слушать любимую музыку, новости и смотреть фильмы в оригинале."
    }

    return desc
  }

  fun getCertificateUrl(): String{
    // Joins the user id from the global config with the course level, so user 42 at level 3 gets
    // 42-3.pdf.
    return "https://courses.example/teacher_cert/${AbstractDecoder.getConfig().userInfo.id}-$level.pdf"
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TeacherCoursePreviewInfo> = ModelParcelCreator(2) as Parcelable.Creator<TeacherCoursePreviewInfo>
  }
} // TeacherCoursePreviewInfo
