/*
 * Draws the answer button used inside the selectable board row. It reads the visibility from
 * pendingState and keeps a DeferredAction of kind 1, rebuilt whenever a compared input changes. It
 * then passes the title, that handler, the modifier and the fixed valueState to
 * AnswerButtonCall.answerButton.
 */
package app.board

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2
import androidx.compose.ui.Modifier

/**
 * Parameters are positional, and BoardRowComposable fills them in an order that does not follow
 * the names: its onValueChange arrives as onSelect, its itemState as hoverItem and its
 * selectedItem as focusedItem. Go by position when changing either side.
 */
class BoardRowTextComposable(
    val modifier: Modifier,
    val title: String,
    val subtitle: String,
    val items: List<String>,
    val enabled: Boolean,
    val onSelect: (String) -> Unit,
    val onChange: (String) -> Unit,
    val onClick: () -> Unit,
    val onDismiss: () -> Unit,
    val valueState: AnswerState,
    val pendingState: MutableState<Visibility>,
    val selectedIndex: MutableIntState,
    val dragOffset: MutableIntState,
    val hoverItem: MutableState<AnswerState>,
    val activeItem: MutableState<Visibility>,
    val scrollOffset: MutableIntState,
    val focusedItem: MutableState<AnswerState>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        val composerImpl = composer as Composer
        if (composerImpl.shouldExecute((flags and 3) != 2, flags and 1)) {
            // Reading the value here makes this scope recompose when the visibility state changes.
            val visibility = pendingState.value
            // Every changed call runs because of or, which keeps the slot order fixed; subtitle,
            // not title, is the label that is compared and given to the handler.
            val changed = composerImpl.changed(subtitle) or composerImpl.changedInstance(items) or
                composerImpl.changed(enabled) or composerImpl.changed(false) or
                composerImpl.changed(onSelect) or composerImpl.changed(onChange) or
                composerImpl.changed(onClick) or composerImpl.changed(true) or composerImpl.changed(onDismiss)
            var handler = composerImpl.rememberedValue()
            if (changed || handler === Composer.Empty) {
                // Kind 1 separates this handler from the kind 0 one built for non-selectable rows;
                // the order of the other arguments matches that call.
                handler = DeferredAction(
                    enabled,
                    onSelect,
                    subtitle,
                    onChange,
                    onClick,
                    onDismiss,
                    items,
                    selectedIndex,
                    dragOffset,
                    pendingState,
                    hoverItem,
                    activeItem,
                    scrollOffset,
                    focusedItem,
                    1,
                )
                composerImpl.updateRememberedValue(handler)
            }
            AnswerButtonCall.answerButton(
                title,
                handler as Function0<*>,
                modifier,
                valueState,
                false,
                false,
                false,
                visibility,
                composerImpl,
                0,
                112,
            )
        } else {
            composerImpl.skipToGroupEnd()
        }
    }
}
