/*
 * Composes one board row for a label, choosing between a draggable row and a plain answer button
 * depending on selectable. The row keeps its own answer state and visibility state in remembered
 * slots, and shows either the shared activeItem value or its own answer depending on
 * SpellingWordsLoader.matchesAnswer. It hands both of its states and the caller's state holders to
 * the handlers it builds. In the selectable branch DraggableContainer.render wraps a
 * BoardRowTextComposable that draws the button; otherwise AnswerButtonCall.answerButton is called
 * directly. Remembered values are read by position, so the remember calls must keep the same order
 * on every pass.
 */
package app.board

import actions.StateNoArgAction
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.jvm.functions.Function2
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.layout.wrapContentWidth

class BoardRowComposable(
    val label: String,
    val selectable: Boolean,
    val options: List<String>,
    val showHint: Boolean,
    val onValueChange: (String) -> Unit,
    val onItemClick: (String) -> Unit,
    val onLongClick: () -> Unit,
    val onDone: () -> Unit,
    val selectedItem: MutableState<AnswerState>,
    val activeItem: MutableState<AnswerState>,
    val hoverItem: MutableState<Visibility>,
    val selectedIndex: MutableIntState,
    val dragOffset: MutableIntState,
    val focusedItem: MutableState<Visibility>,
    val scrollOffset: MutableIntState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        val composerImpl = composer as Composer
        // The body runs only when shouldExecute allows it for these flags; otherwise the composer
        // skips to the group end and the previous output stays.
        if (composerImpl.shouldExecute((flags and 3) != 2, flags and 1)) {
            val empty = Composer.Empty
            // Created once for this row position and kept across recompositions; it holds the
            // row's own answer state, starting at AnswerState.Default, and is shared with both
            // handlers and the inner text composable.
            var rememberedItem = composerImpl.rememberedValue()
            if (rememberedItem === empty) {
                rememberedItem = androidx.compose.runtime.mutableStateOf(AnswerState.Default)
                composerImpl.updateRememberedValue(rememberedItem)
            }
            val itemState = rememberedItem as MutableState<AnswerState>
            // A second remembered slot holds the row's visibility, starting at Visibility.Visible;
            // the non-selectable branch reads it directly and the selectable branch passes it on.
            var rememberedVisibility = composerImpl.rememberedValue()
            if (rememberedVisibility === empty) {
                rememberedVisibility = androidx.compose.runtime.mutableStateOf(Visibility.Visible)
                composerImpl.updateRememberedValue(rememberedVisibility)
            }
            val visibilityState = rememberedVisibility as MutableState<Visibility>
            // When matchesAnswer returns true the shared activeItem value is shown, otherwise the
            // row's own itemState; either way the value is read now, so this scope observes that
            // state.
            val textState = if (SpellingWordsLoader.matchesAnswer(label, options, selectedItem)) {
                activeItem.value
            } else {
                itemState.value
            }
            val modifier = Modifier
            if (selectable) {
                // Each branch sits in its own replace group with a distinct key, so switching
                // selectable discards the other branch's remembered slots instead of reading them
                // at the wrong positions.
                composerImpl.startReplaceGroup(1012111121)
                var gestureHandler = composerImpl.rememberedValue()
                if (gestureHandler === empty) {
                    // Built once with hoverItem and 0 and then reused; pointerInput is keyed on
                    // label, so a new label restarts the pointer handling.
                    gestureHandler = DragGestureHandler(hoverItem, 0)
                    composerImpl.updateRememberedValue(gestureHandler)
                }
                val pointerModifier = modifier.pointerInput(
                    label,
                    gestureHandler as PointerInputEventHandler,
                )
                // The container gets the width-wrapping modifier, while the pointer modifier goes
                // to the inner text composable.
                val rowModifier = modifier.wrapContentWidth()
                var resetAction = composerImpl.rememberedValue()
                if (resetAction === empty) {
                    // Built only once, holding itemState and 5; later changes to the row's
                    // parameters do not rebuild it.
                    resetAction = StateNoArgAction(itemState, 5)
                    composerImpl.updateRememberedValue(resetAction)
                }
                // Uses or rather than || so that every changed call runs on each pass; each call
                // stores its value in a slot, and short-circuiting would shift the slots after it.
                // The constant false and true entries still take slots, and the state holders such
                // as selectedIndex are not compared.
                val changed = composerImpl.changed(label) or composerImpl.changedInstance(options) or
                    composerImpl.changed(showHint) or composerImpl.changed(false) or
                    composerImpl.changed(onValueChange) or composerImpl.changed(onItemClick) or
                    composerImpl.changed(onLongClick) or composerImpl.changed(true) or composerImpl.changed(onDone)
                var dropHandler = composerImpl.rememberedValue()
                // Rebuilt whenever any compared input changed, so it captures the current label,
                // options and callbacks; otherwise the stored handler is reused.
                if (changed || dropHandler === empty) {
                    dropHandler = DropResultHandler(
                        showHint,
                        onValueChange,
                        label,
                        onItemClick,
                        onLongClick,
                        onDone,
                        options,
                        selectedIndex,
                        dragOffset,
                        visibilityState,
                        itemState,
                        focusedItem,
                        scrollOffset,
                        selectedItem,
                    )
                    composerImpl.updateRememberedValue(dropHandler)
                }
                // The content lambda is wrapped by composableLambda under a fixed key. Label is
                // passed as both the title and the subtitle of the inner composable, and textState
                // is passed as its value for this pass.
                DraggableContainer.render(
                    rowModifier,
                    resetAction as Function0<*>,
                    dropHandler as Function1<*, *>,
                    composableLambda(composerImpl,
                        1074712165, true,
                        BoardRowTextComposable(
                            pointerModifier,
                            label,
                            label,
                            options,
                            showHint,
                            onValueChange,
                            onItemClick,
                            onLongClick,
                            onDone,
                            textState,
                            visibilityState,
                            selectedIndex,
                            dragOffset,
                            itemState,
                            focusedItem,
                            scrollOffset,
                            selectedItem,
                        ),
                    ),
                    composerImpl,
                    3126,
                    0,
                )
                composerImpl.endReplaceGroup()
                // Returning here keeps the non-selectable branch from also running.
                return
            }
            // Non-selectable rows draw a plain answer button with the bare Modifier and no drag
            // handling.
            composerImpl.startReplaceGroup(1013282549)
            val visibility = visibilityState.value
            val changed = composerImpl.changed(label) or composerImpl.changedInstance(options) or
                composerImpl.changed(showHint) or composerImpl.changed(false) or
                composerImpl.changed(onValueChange) or composerImpl.changed(onItemClick) or
                composerImpl.changed(onLongClick) or composerImpl.changed(true) or composerImpl.changed(onDone)
            var content = composerImpl.rememberedValue()
            if (changed || content === empty) {
                // Uses the same change test and arguments as the drop handler, plus kind 0;
                // BoardRowTextComposable builds the same action with kind 1 instead.
                content = DeferredAction(
                    showHint,
                    onValueChange,
                    label,
                    onItemClick,
                    onLongClick,
                    onDone,
                    options,
                    selectedIndex,
                    dragOffset,
                    visibilityState,
                    itemState,
                    focusedItem,
                    scrollOffset,
                    selectedItem,
                    0,
                )
                composerImpl.updateRememberedValue(content)
            }
            AnswerButtonCall.answerButton(
                label,
                content as Function0<*>,
                modifier,
                textState,
                false,
                false,
                false,
                visibility,
                composerImpl,
                0,
                112,
            )
            composerImpl.endReplaceGroup()
            return
        }
        composerImpl.skipToGroupEnd()
    }
}
