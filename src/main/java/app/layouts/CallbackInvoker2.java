/*
 * No-argument action bound to a PhoneNumberInputLayout that runs one of its hooks chosen by kind.
 * Kind 0 handles focus start, 1 focus end, 2 a text change, and any other kind the done action.
 * The focus cases also drive the edit text. Focus start requests focus and shows the focus border.
 * Focus end shows the neutral border when keepBorder is set and clears the border otherwise. Unset
 * hooks are skipped.
 */
package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackInvoker2 implements Function0<Unit> {
    // Selects which callback is forwarded
    public final int kind;

    public final PhoneNumberInputLayout host;

    public CallbackInvoker2(PhoneNumberInputLayout phoneNumberInputLayout, int kind) {
        this.kind = kind;
        this.host = phoneNumberInputLayout;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                PhoneNumberInputLayout phoneNumberInputLayout = this.host;
                // Hooks are read from the host's fields at invocation time, so later reassignments
                // take effect without recreating this action.
                Function0 onFocusStartCallback = phoneNumberInputLayout.onFocusStartCallback;
                ValidatedEditText validatedEditText = phoneNumberInputLayout.editText;
                if (onFocusStartCallback != null) {
                    onFocusStartCallback.invoke();
                }
                validatedEditText.requestFocusDelayed();
                validatedEditText.setFocusBorder();
                return Unit.INSTANCE;
            case 1:
                PhoneNumberInputLayout phoneNumberInputLayout2 = this.host;
                Function0 onFocusEndCallback = phoneNumberInputLayout2.onFocusEndCallback;
                ValidatedEditText validatedEditText2 = phoneNumberInputLayout2.editText;
                if (onFocusEndCallback != null) {
                    onFocusEndCallback.invoke();
                }
                // keepBorder decides whether leaving the field keeps a visible neutral outline or
                // removes the border entirely.
                if (phoneNumberInputLayout2.keepBorder) {
                    validatedEditText2.setNeutralBorder();
                    return Unit.INSTANCE;
                }
                validatedEditText2.clearBorder();
                return Unit.INSTANCE;
            case 2:
                Function0 onTextChanged = this.host.onTextChanged;
                if (onTextChanged != null) {
                    onTextChanged.invoke();
                }
                return Unit.INSTANCE;
            default:
                Function0 onDoneCallback = this.host.onDoneCallback;
                if (onDoneCallback != null) {
                    onDoneCallback.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
