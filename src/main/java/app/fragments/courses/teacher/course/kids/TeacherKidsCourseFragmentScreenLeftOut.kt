// Statements of TeacherKidsCourseFragmentScreen left out (wave 3 rule); kept aside, not built: see README.
// `zzex.zzb` is a composable under a made-up name that stands nowhere in the tree (its only other
// caller, app/board/SizedContentLambda, is its restart lambda: a Float, a Long and a Modifier); which
// composable it is can't be read, and with 0f and 0L it draws nothing visible. Nothing stands in its place.
package app.fragments.courses.teacher.course.kids

import com.google.android.gms.internal.measurement.zzex

@androidx.compose.runtime.Composable
private fun leftOutStatements() {
    // stood in Card() between the title and the lesson-count row (line 101)
            zzex.zzb(0f, 0, 0L, currentComposer, null)
}
