/*
 * Dispatches on kind so that one class serves several call sites sharing a single state. Kinds 0
 * and 2 handle a pointer change by storing whether it is pressed and consuming it. Kind 1 is
 * composable content that draws DragHandle with a remembered position callback bound to the same
 * state. Any other kind throws IllegalStateException with the kind in the message.
 */
package app.board

import actions.StateArgAction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2
import boardui.DragHandle
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.onGloballyPositioned

class ItemFactory(
    val state: MutableState<Any?>,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                // The arguments are untyped, so calling kind 0 or 2 with anything other than a
                // PointerInputChange fails with ClassCastException; second is ignored.
                val change = first as PointerInputChange
                state.value = change.pressed
                // Consuming the change marks it as handled for other pointer handlers.
                change.consume()
                Unit
            }
            1 -> {
                // Here first is the composer and second the flags, in the argument order of a
                // composable lambda.
                val flags = second as Int
                val composerImpl = first as Composer
                if (composerImpl.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val handle = DragHandle
                    var sizeCallback = composerImpl.rememberedValue()
                    if (sizeCallback === Composer.Empty) {
                        // Built once with state and 9 and then reused, so the callback stays the
                        // same instance across recompositions.
                        sizeCallback = StateArgAction(state, 9)
                        composerImpl.updateRememberedValue(sizeCallback)
                    }
                    handle.Content(
                        Modifier.onGloballyPositioned(sizeCallback as (androidx.compose.ui.layout.LayoutCoordinates) -> Unit),
                        composerImpl,
                        54,
                    )
                } else {
                    composerImpl.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val change = first as PointerInputChange
                state.value = change.pressed
                change.consume()
                Unit
            }
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
