/*
 * Text watcher whose behaviour depends on a type tag. Only onTextChanged with type 0 acts: it
 * treats the view as a ValidatedEditText and runs its onTextChanged callback if one is set. The
 * before and after hooks return at once for every type, as does onTextChanged for any other type.
 */
package app.layouts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class TextWatcherAdapter implements TextWatcher {

    public final int type;
    public final View view;

    public TextWatcherAdapter(View view, int type) {
        this.type = type;
        this.view = view;
    }

    private final void ignoreAfterTextChanged(Editable editable) {}

    private final void ignoreBeforeTextChanged(int i, int i2, int i3, CharSequence charSequence) {}

    private final void ignoreOnTextChanged(int i, int i2, int i3, CharSequence charSequence) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.type) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.type) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.type) {
            case 0:
                // Type 0 requires the view to be a ValidatedEditText, or the cast throws
                // ClassCastException. The callback is read on every change, so replacing it takes
                // effect at once.
                Function0 onTextChanged = ((ValidatedEditText) this.view).getOnTextChanged();
                if (onTextChanged != null) {
                    onTextChanged.invoke();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
