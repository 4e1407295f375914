/*
 * Handles IME actions for a ValidatedEditText by dropping focus and running its done callback.
 */
package app.layouts;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final ValidatedEditText editText;

    public EditorActionListener(ValidatedEditText validatedEditText) {
        this.editText = validatedEditText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3, 5 and 6 are EditorInfo's search, next and done actions. Other actions return false so
        // default handling runs, while these return true to mark the event consumed.
        if (i != 3 && i != 5 && i != 6) {
            return false;
        }
        ValidatedEditText validatedEditText = this.editText;
        if (!validatedEditText.manualClose) {
            validatedEditText.clearFocus();
        }
        Function0 onDoneCallback = validatedEditText.getOnDoneCallback();
        if (onDoneCallback != null) {
            onDoneCallback.invoke();
        }
        return true;
    }
}
