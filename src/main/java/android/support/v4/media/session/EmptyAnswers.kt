package android.support.v4.media.session

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import localization.localizedString
import theme.ThemeColors
import widgets.AppText

/** The answer history's empty state: one grey line (its text picked: no key for it stands in the tree). */
@Composable
fun EmptyAnswers() {
    AppText.Text(localizedString("teacher_answers_empty", "Ответов пока нет"), Modifier.padding(20.dp), fontSize = 16.sp, color = ThemeColors.Gray3)
}
