/*
 * Defers one call to SpellingWordsLoader.checkAnswer until the object is invoked as a no-argument
 * function, then returns Unit. The constructor stores fourteen values: an enabled flag, callbacks
 * for selection, text change, dismiss and confirm, the current text, an item list and seven
 * Compose state holders, which are handed over in that order. ToggleHandler builds the same
 * fourteen-value call, but runs it only when passed true.
 */
package app.board;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredAction implements Function0 {
    public final int mode;
    public final boolean enabled;
    public final Function1 onSelect;
    public final String text;
    public final Function1 onTextChange;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final List items;
    /**
     * The state holders are stored by reference, so checkAnswer receives the same state objects
     * the caller passed in.
     */
    public final androidx.compose.runtime.MutableIntState valueState;
    public final androidx.compose.runtime.MutableIntState focusState;
    public final androidx.compose.runtime.MutableState errorState;
    public final androidx.compose.runtime.MutableState hoverState;
    public final androidx.compose.runtime.MutableState pressedState;
    public final androidx.compose.runtime.MutableIntState sizeState;
    public final androidx.compose.runtime.MutableState offsetState;

    @Override
    public final Object invoke() {
        if (mode != 0) {
            SpellingWordsLoader.checkAnswer(this.enabled, this.onSelect, this.text, this.onTextChange, this.onDismiss, this.onConfirm, this.items, this.valueState, this.focusState, this.errorState, this.hoverState, this.pressedState, this.sizeState, this.offsetState);
        } else {
            SpellingWordsLoader.checkAnswer(this.enabled, this.onSelect, this.text, this.onTextChange, this.onDismiss, this.onConfirm, this.items, this.valueState, this.focusState, this.errorState, this.hoverState, this.pressedState, this.sizeState, this.offsetState);
        }
        return Unit.INSTANCE;
    }

    /**
     * Parameters map by position: z to enabled, function1 to onSelect, str to text, function12 to
     * onTextChange, function0 and function02 to onDismiss and onConfirm, list to items, and the
     * final int i to mode.
     */
    public DeferredAction(boolean z, Function1 function1, String str, Function1 function12, Function0 function0, Function0 function02, List list, androidx.compose.runtime.MutableIntState state, androidx.compose.runtime.MutableIntState state2, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, androidx.compose.runtime.MutableState mutableState3, androidx.compose.runtime.MutableIntState state3, androidx.compose.runtime.MutableState mutableState4, int i) {
        mode = i;
        enabled = z;
        onSelect = function1;
        text = str;
        onTextChange = function12;
        onDismiss = function0;
        onConfirm = function02;
        items = list;
        valueState = state;
        focusState = state2;
        errorState = mutableState;
        hoverState = mutableState2;
        pressedState = mutableState3;
        sizeState = state3;
        offsetState = mutableState4;
    }
}
