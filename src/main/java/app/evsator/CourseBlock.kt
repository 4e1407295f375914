/*
 * Describes one block of a course's lessons and derives image addresses and per-lesson open state
 * from the block's index and course preview. Every image path turns the zero-based index into a
 * one-based number and uses the value from ServerClock as its prefix. markLessonsAvailable reads
 * coursePreview and index, so both should be set before it runs. It copies the preview onto every
 * lesson and rewrites each lesson's completed flag in place.
 */
package app.evsator

import app.EvsaTor.TeacherCourseBlock.Lesson
import app.EvsaTor.TeacherCoursePreviewInfo
import app.billing.AppConstants
import app.billing.AppUtils
import text.StringFormatter
import kotlinx.serialization.Serializable

@Serializable(with = TeacherCourseBlockSerializer::class)
public class CourseBlock {
    public var index: Int = 0

    public constructor()

    /** A block of one theme's lessons (TeacherThemeViewModel); the theme number is the block's "n" (index). */
    public constructor(lessons: List<Lesson>, themeNumber: Int) {
        this.lessons = lessons
        this.index = themeNumber
    }

    public var sortOrder: Int = 0

    public var title: String = ""

    public var totalLessons: Int = 0

    public var completedLessons: Int = 0

    public var subtitle: String? = ""

    public var lessons: List<Lesson> = emptyList()

    public var rank: Int = 0

    public var image: String = ""

    public var coursePreview: TeacherCoursePreviewInfo? = null

    /** The same preview under the name CaseHandler 21 sets it by. */
    public var previewInfo: TeacherCoursePreviewInfo?
        get() = coursePreview
        set(value) { coursePreview = value }

    /**
     * Only a preview whose courseKey is "children1" gets a built address, while a null preview or
     * any other key returns the stored image. Example: index 0 ends the path with
     * AppUtils.padInt(1) and ".webp".
     */
    public fun getImageUrl(): String {
        val preview = this.coursePreview
        if (preview == null || preview.courseKey != "children1") {
            return image
        }
        return ServerClock.instance.serverInfo.getServerTime() +
                StringFormatter.concat(
                    "/teacher/teacher_kids_course_images/course/",
                    AppUtils.padInt(index + 1),
                    ".webp"
                )
    }


    public fun buildImages(): MapImageInfo {
        val device = if (AppConstants.IS_TABLET) "tablet" else "phone"
        val serverInfo = ServerClock.instance.serverInfo.getServerTime()

        // Shadows the property with a one-based number, so index 2 gives background_3.webp and
        // path_3.webp, and MapImageInfo gets 3 as its third argument.
        val index = index + 1

        val background = serverInfo +
                "/teacher/teacher_kids_course_images/$device/background/background_$index.webp"
        val path = serverInfo +
                "/teacher/teacher_kids_course_images/$device/path/path_$index.webp"

        return MapImageInfo(
            background,
            path,
            index
        )
    }

    // Lessons up to the first exam are open in the first block ("class1" courses: also in the second).
    public fun markLessonsAvailable(): List<Lesson> {
        val blockIndex = index
        val lessons = lessons
        lessons.forEachIndexed { lessonIndex, lesson ->

            val preview = this.coursePreview
            lesson.preview = preview

            // A null preview falls to the else branch, the same as any key other than "class1".
            val completed = when {
                preview != null && preview.courseKey == "class1" -> {
                    when (blockIndex) {
                        0 -> true

                        1 -> {
                            val examIndex = lessons.indexOfFirst { it.isExam() }
                            examIndex >= lessonIndex
                        }

                        else -> false
                    }
                }

                else -> when (blockIndex) {
                    0 -> {
                        // With no exam, indexOfFirst gives -1 and no lesson passes. If the first
                        // exam sits at position 3, lessons 0 to 3 are marked, the exam included,
                        // and the rest are not.
                        val examIndex = lessons.indexOfFirst { it.isExam() }
                        examIndex >= lessonIndex
                    }

                    else -> false
                }
            }

            lesson.completed = completed

        }
        // The list is the block's own, changed in place, not a copy.
        return lessons
    }

    public companion object {
        /**
         * Only slot 6 of these ten holds a serializer, a list serializer that uses
         * LessonSerializer2 for its items. PUBLICATION mode lets concurrent first reads each run
         * the initializer but keeps one published value.
         */
        @JvmField
        public val serializers: Array<Lazy<*>?> = arrayOf<Lazy<*>?>(
            null,
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { kotlinx.serialization.builtins.ListSerializer(LessonSerializer2) },
            null,
            null,
            null
        )
    }

}
