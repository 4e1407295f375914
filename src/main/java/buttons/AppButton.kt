/*
 * A Material3 filled button holding one line of text. Its container and content colours come from
 * the two colour parameters, accent on white by default.
 */
package buttons

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import theme.AppColors

/** The screens' text button; the primary one unless other colours are given. */
@Composable
fun AppButton(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppColors.accent,
    textColor: Color = Color.White,
    onClick: () -> Unit,
) {
    // contentColor also colours the Text inside, since the Text sets no colour of its own.
    Button(onClick, modifier, colors = ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = textColor)) {
        Text(text)
    }
}
