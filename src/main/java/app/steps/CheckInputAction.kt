/*
 * Captures one candidate input with its callbacks and Compose state, and on invoke runs
 * CheckInputCoroutine.checkInput with them, so a UI handler can fire the check without arguments.
 */
package app.steps

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

class CheckInputAction(
    val value: String,
    val force: Boolean,
    val onValueChanged: (String) -> Unit,
    val onMatched: (String) -> Unit,
    val onFinished: () -> Unit,
    val scope: CoroutineScope,
    val currentValue: MutableState<String>,
    val errorFlag: MutableState<Boolean>,
    val borderColor: MutableState<Color>,
    val highlightColor: MutableState<Color>,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        // Runs on the calling thread, apart from what checkInput launches into scope.
        CheckInputCoroutine.checkInput(
            input = value,
            force = force,
            onValueChanged = onValueChanged,
            onMatched = onMatched,
            onFinished = onFinished,
            scope = scope,
            currentValue = currentValue,
            errorFlag = errorFlag,
            borderColor = borderColor,
            highlightColor = highlightColor,
        )
    }
}
