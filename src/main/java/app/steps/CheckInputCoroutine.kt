/*
 * Builds the list of input options and checks a chosen input against the expected one. invoke adds
 * a composable entry for each input to items, each wrapping an InputOptionContent built from the
 * shared state and callbacks. checkInput compares a picked input with currentValue: a match or a
 * forced pick clears errorFlag and finishes, while a mismatch sets the mismatch colors and
 * launches a block with them.
 */
package app.steps

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.zzdb
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.internal.ComposableLambda
import theme.ThemeColors

class CheckInputCoroutine(
    val inputs: List<String>,
    val items: SnapshotStateList<ComposableLambda>,
    val currentValue: MutableState<String>,
    val force: Boolean,
    val enabled: Boolean,
    val onChanged: (String) -> Unit,
    val onMatched: (String) -> Unit,
    val onDone: () -> Unit,
    val errorFlag: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Adds one ComposableLambda entry per input, in input order.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        inputs.forEach { input ->
            val content = androidx.compose.runtime.internal.composableLambdaInstance(block =
                InputOptionContent(
                    currentValue,
                    input,
                    force,
                    enabled,
                    onChanged,
                    onMatched,
                    onDone,
                    errorFlag,
                ),
                tracked = true,
                key = 944559795,
            )
            // items is a SnapshotStateList, so each add is observed by Compose readers of the
            // list.
            items.add(content)
        }
    }

    companion object {
        @JvmStatic
        fun checkInput(
            input: String,
            force: Boolean,
            onValueChanged: (String) -> Unit,
            onMatched: (String) -> Unit,
            onFinished: () -> Unit,
            scope: CoroutineScope,
            currentValue: MutableState<String>,
            errorFlag: MutableState<Boolean>,
            borderColor: MutableState<Color>,
            highlightColor: MutableState<Color>,
        ) {
            // For example, with current value ab, picking ab calls onMatched then onFinished;
            // picking ac with force calls onValueChanged then onFinished; picking ac without force
            // takes the mismatch branch.
            if (input == currentValue.value || force) {
                errorFlag.value = false
                if (input != currentValue.value) {
                    onValueChanged(input)
                } else {
                    onMatched(input)
                }
                onFinished()
            } else {
                // Mismatch: show the mismatch colors and hand them to the launched block
                borderColor.value = Color(ThemeColors.mismatchBorder)
                highlightColor.value = Color(ThemeColors.mismatchHighlight)
                onValueChanged(input)
                // errorFlag is left unchanged on this branch, and onFinished is not called.
                scope.launch(block = zzdb(borderColor, highlightColor, null, 26))
            }
        }
    }
}
