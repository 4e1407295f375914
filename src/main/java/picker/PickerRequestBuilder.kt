package picker

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit

/** The screens' flat text button (AnswersHeader's repeat button). */
object PickerRequestBuilder {
    @Composable
    fun TextButton(
        text: String,
        modifier: Modifier = Modifier,
        textSize: TextUnit = TextUnit.Unspecified,
        textColor: Color = Color.Unspecified,
        onClick: () -> Unit,
    ) {
        TextButton(onClick, modifier) {
            Text(text, color = textColor, fontSize = textSize)
        }
    }
}
