package app.fragments.courses.teacher.work.screen

import androidx.compose.runtime.Composable
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel

/**
 * The pair board as the big-text screen calls it: never in exam mode (that screen has none), and
 * locked once the answer is [correct] (a reading of the call: no such parameter stands elsewhere).
 * Its parameters are ordered apart from the board's own so the two have different signatures.
 */
@Composable
fun PairContent(
    content: TeacherLessonWorkViewModel.PairContent,
    playingUrl: String,
    onFinish: (List<Triple<String, Boolean, String?>>, Boolean) -> Unit,
    enabled: Boolean,
    correct: Boolean
) {
    PairContent(content, playingUrl, false, onFinish, enabled && !correct)
}
