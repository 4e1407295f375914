package app.fragments.courses.teacher.answers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import localization.localizedString
import theme.FontType
import theme.LabelColor
import app.callbacks2.isLandscape
import ui.scaledSp
import widgets.AppText

/**
 * Container для ответа
 * - Если ответ верный → показываем только контент
 * - Если неверный → верный контент + заголовок "Ваш ответ:" + ответ пользователя
 */
@Composable
fun AnswerContainer(
    isCorrect: Boolean,
    modifier: Modifier = Modifier,

    correctContent: @Composable () -> Unit,
    wrongContent: @Composable () -> Unit
) {
    // The modifier is applied only in the wrong-answer branch; a correct answer renders
    // correctContent without a wrapping Column.
    if (isCorrect) {
        // ✅ ВЕРНЫЙ ОТВЕТ - только контент
        correctContent()
    } else {
        // ❌ НЕВЕРНЫЙ ОТВЕТ - верный контент + заголовок + ответ пользователя
        Column(
            modifier = modifier
        ) {
            // For a wrong answer the correct content comes first, then the label, then the user's
            // own answer.
            correctContent()

            // The label gets more vertical spacing in landscape (30/14 dp) than in portrait (20/10
            // dp).
            AppText.Text(
                localizedString("trainer_user_answer", "Ваш ответ:"),
                Modifier.padding(
                    top = if (isLandscape) 30.dp else 20.dp,
                    bottom = if (isLandscape) 14.dp else 10.dp
                ),
                scaledSp(14),
                LabelColor,
                FontType.Regular
            )

            wrongContent()
        }
    }
}
