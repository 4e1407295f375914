/*
 * Carries a theme's number, title, lessons and map image info for the kids screen.
 */
package app.fragments.courses.teacher.theme.kids

import app.EvsaTor.TeacherCourseBlock
import app.evsator.MapImageInfo

data class TeacherThemeKidsScreenInfo(
    val number: Int,
    val title: String,
    val lessons: List<TeacherCourseBlock.Lesson>,
    val kidsMapInfo: MapImageInfo
) {
    /**
     * One less than number, so theme number 1 gives mapNumber 0.
     */
    val mapNumber = number - 1
}
