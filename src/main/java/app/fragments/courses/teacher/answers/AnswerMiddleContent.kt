/*
 * Shows an optional answer text collapsed to three lines, with a tap toggle to expand or collapse
 * it. The line count measured on each layout decides whether the toggle appears. The toggle's own
 * state sets the line limit used by the next layout. A null text renders nothing.
 */
package app.fragments.courses.teacher.answers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.AnswerTextColor
import theme.FontType
import theme.ToggleTextColor
import modifiers.labeledClickable
import ui.scaledSp
import widgets.AppText

@Composable
fun AnswerMiddleContent(
    text: String?,
) {
    text?.let {

        var lines by remember { mutableIntStateOf(1) }
        var limitLines by remember { mutableIntStateOf(3) } // локальное состояние кнопки

        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            AppText.Text(
                text,
                Modifier.fillMaxWidth(),
                scaledSp(18),
                AnswerTextColor,
                FontType.Regular,
                overflow = TextOverflow.Ellipsis,
                maxLines = limitLines,
                onTextLayout = { layoutResult ->
                    lines = layoutResult.lineCount
                }
            )

            // A collapsed layout reports at most 3 lines, so this holds as soon as the text fills
            // the limit. A 5-line text reports 3 and shows "Развернуть", while a 2-line text hides
            // the toggle. Before the first layout callback, lines is 1, so the toggle appears only
            // after a recomposition.
            if (lines >= 3) {
                val buttonText = if (limitLines == 3) "Развернуть" else "Свернуть"
                AppText.Text(
                    buttonText,
                    Modifier
                        .fillMaxWidth()
                        .labeledClickable(buttonText, false) {
                            // Int.MAX_VALUE removes the limit so the whole text shows. Tapping
                            // again restores the 3-line clamp.
                            limitLines = if (limitLines == 3) Int.MAX_VALUE else 3
                        },
                    scaledSp(16),
                    ToggleTextColor,
                    FontType.Regular
                )
            }
        }
    }
}
