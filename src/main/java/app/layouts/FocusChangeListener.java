/*
 * Runs a ValidatedEditText's focus-start callback when it gains focus and its focus-end callback
 * when it loses focus.
 */
package app.layouts;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final ValidatedEditText editText;

    public FocusChangeListener(ValidatedEditText validatedEditText) {
        this.editText = validatedEditText;
    }

    @Override
    public final void onFocusChange(View view, boolean gainedFocus) {
        // Callbacks are fetched from the edit text on each event, so ones set after this listener
        // is attached still run. A null callback is skipped.
        ValidatedEditText validatedEditText = this.editText;
        if (gainedFocus) {
            Function0 onFocusStartCallback = validatedEditText.getOnFocusStartCallback();
            if (onFocusStartCallback != null) {
                onFocusStartCallback.invoke();
                return;
            }
            return;
        }

        Function0 onFocusEndCallback = validatedEditText.getOnFocusEndCallback();
        if (onFocusEndCallback != null) {
            onFocusEndCallback.invoke();
        }
    }
}
