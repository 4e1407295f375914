/*
 * Holds one course block row for the teacher course list, with a subtitle built once from
 * localized strings.
 */
package app.fragments.courses.teacher.course

import app.billing.ImageCacheType
import localization.Strings

data class Item(
    val index: Int,
    val title: String,
    val lessonsCount: Int,
    val lessonsCompleted: Int,
    val num: Int,
    val progress: Int,
    val locked: Boolean,
    val rate: Int,
    val imgUrl: String,
    val imgId: String,
    val imgCacheType: ImageCacheType
) {
    /**
     * The plural form follows lessonsCompleted, so 3 completed out of 10 reads as the progress
     * label, 3, the plural for 3, the "out of" text, then 10.
     */
    val subtitle: String =
        "${Strings.getString("plan_course_progress")} $lessonsCompleted ${
            Strings.getPlural(
                lessonsCompleted, "lessons_plural"
            )
        } ${Strings.getString("out_of")} $lessonsCount"
}
