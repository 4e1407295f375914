/*
 * Draws a centered card that gives the question's position and its text. A caption-colored header
 * is built from the localized "question" and "out_of" strings with the current and total counts.
 * The question text follows in primary color. Both parts are 14sp and sit in one styled text, so
 * they wrap and center together.
 */
package app.fragments.courses.teacher.work.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel
import app.board.ImageRenderer
import app.board.TextLabelStyle
import localization.Strings
import modifiers.roundedBackground
import theme.AppColors

@Composable
fun QuestionLayout(question: TeacherLessonWorkViewModel.Question) {
    // For example, current 2 and count 5 give the localized words for question, then 2, then the
    // words for out of, then "5." and a newline. The newline pushes the question text onto its own
    // line.
    val questionPart1 = "${Strings.localized("question")} ${question.current} ${Strings.localized("out_of")} ${question.count}.\n"
    val questionPart2 = question.text
    Box(
        modifier = Modifier
            .fillMaxWidth(1.0f)
            .roundedBackground(6.dp, AppColors.cardBackground)
            .padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        ImageRenderer.Counter.renderStyledText(
            ImageRenderer.buildStyledText(
                arrayOf(
                    TextLabelStyle(
                        questionPart1,
                        14.sp,
                        AppColors.captionText,
                    ),
                    TextLabelStyle(
                        questionPart2,
                        14.sp,
                        AppColors.primaryText,
                    )
                )
            ),
            textAlign = TextAlign.Center
        )
    }
}
