package app.board;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback that forwards all fourteen captured values to
 * SpellingWordsLoader.checkAnswer, and only when its argument is true.
 */
public final class ToggleHandler implements Function1 {
    public final boolean isEnabled;
    public final Function1 onToggle;

    /**
     * Arguments are stored as given, in the same order checkAnswer later receives them. Nothing is
     * checked for null here.
     */
    public ToggleHandler(boolean isEnabled, Function1 onToggle, String title, Function1 onTextChange, Function0 onDismiss, Function0 onConfirm, List options, androidx.compose.runtime.zzbg expandedState, androidx.compose.runtime.zzbg hoverState, androidx.compose.runtime.zzbh pressedState, androidx.compose.runtime.zzbh textState, androidx.compose.runtime.zzbh errorState, androidx.compose.runtime.zzbg sizeState, androidx.compose.runtime.zzbh offsetState) {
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

    public final androidx.compose.runtime.zzbg expandedState;
    public final androidx.compose.runtime.zzbg hoverState;
    public final androidx.compose.runtime.zzbh pressedState;
    public final androidx.compose.runtime.zzbh textState;
    public final androidx.compose.runtime.zzbh errorState;
    public final androidx.compose.runtime.zzbg sizeState;
    public final androidx.compose.runtime.zzbh offsetState;

    @Override
    public final Object invoke(Object p1) {
        // The argument must be a non-null Boolean, or the cast and unboxing throw. False skips the
        // call, and Unit is still returned.
        if (((Boolean) p1).booleanValue()) {
            SpellingWordsLoader.checkAnswer(this.isEnabled, this.onToggle, this.title, this.onTextChange, this.onDismiss, this.onConfirm, this.options, this.expandedState, this.hoverState, this.pressedState, this.textState, this.errorState, this.sizeState, this.offsetState);
        }

        return Unit.INSTANCE;
    }
}
