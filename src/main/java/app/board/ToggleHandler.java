/*
 * One-argument callback that, when passed true, calls SpellingWordsLoader.checkAnswer with the
 * fourteen values stored at construction, does nothing for false, and returns Unit. The values
 * follow the order of DeferredAction's call: the enabled flag, the Function1 toggle callback,
 * title, the text-change, dismiss and confirm callbacks, the option list and seven state holders.
 */
package app.board;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToggleHandler implements Function1 {
    public final boolean isEnabled;
    public final Function1 onToggle;

    /**
     * The seven state parameters must reach checkAnswer in this positional order; values of the
     * same MutableIntState or MutableState type could be swapped without any compile error.
     */
    public ToggleHandler(boolean isEnabled, Function1 onToggle, String title, Function1 onTextChange, Function0 onDismiss, Function0 onConfirm, List options, androidx.compose.runtime.MutableIntState expandedState, androidx.compose.runtime.MutableIntState hoverState, androidx.compose.runtime.MutableState pressedState, androidx.compose.runtime.MutableState textState, androidx.compose.runtime.MutableState errorState, androidx.compose.runtime.MutableIntState sizeState, androidx.compose.runtime.MutableState offsetState) {
        this.isEnabled = isEnabled;
        this.onToggle = onToggle;
        this.title = title;
        this.onTextChange = onTextChange;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.options = options;
        this.expandedState = expandedState;
        this.hoverState = hoverState;
        this.pressedState = pressedState;
        this.textState = textState;
        this.errorState = errorState;
        this.sizeState = sizeState;
        this.offsetState = offsetState;
    }

    public final String title;
    public final Function1 onTextChange;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final List options;

    public final androidx.compose.runtime.MutableIntState expandedState;
    public final androidx.compose.runtime.MutableIntState hoverState;
    public final androidx.compose.runtime.MutableState pressedState;
    public final androidx.compose.runtime.MutableState textState;
    public final androidx.compose.runtime.MutableState errorState;
    public final androidx.compose.runtime.MutableIntState sizeState;
    public final androidx.compose.runtime.MutableState offsetState;

    @Override
    public final Object invoke(Object p1) {
        // The argument is cast and unboxed, so anything other than a non-null Boolean throws
        // before checkAnswer can run.
        if (((Boolean) p1).booleanValue()) {
            SpellingWordsLoader.checkAnswer(this.isEnabled, this.onToggle, this.title, this.onTextChange, this.onDismiss, this.onConfirm, this.options, this.expandedState, this.hoverState, this.pressedState, this.textState, this.errorState, this.sizeState, this.offsetState);
        }

        return Unit.INSTANCE;
    }
}
