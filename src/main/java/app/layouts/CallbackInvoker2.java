package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Phone field actions: 0 is focus start, 1 focus end, 2 text change, and any other kind is done.
 * Missing callbacks are skipped.
 */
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
                Function0 function0 = phoneNumberInputLayout.onFocusStartCallback;
                ValidatedEditText validatedEditText = phoneNumberInputLayout.editText;
                if (function0 != null) {
                    // The outside callback runs first; focus is requested and the focus border
                    // drawn afterwards.
                    function0.invoke();
                }
                validatedEditText.requestFocusDelayed();
                validatedEditText.setFocusBorder();
                return Unit.INSTANCE;
            case 1:
                PhoneNumberInputLayout phoneNumberInputLayout2 = this.host;
                Function0 function02 = phoneNumberInputLayout2.onFocusEndCallback;
                ValidatedEditText validatedEditText2 = phoneNumberInputLayout2.editText;
                if (function02 != null) {
                    function02.invoke();
                }
                // With keepBorder the field keeps a neutral border after losing focus; otherwise
                // its border is removed.
                if (phoneNumberInputLayout2.keepBorder) {
                    validatedEditText2.setNeutralBorder();
                    return Unit.INSTANCE;
                }
                validatedEditText2.clearBorder();
                return Unit.INSTANCE;
            case 2:
                Function0 function03 = this.host.onTextChanged;
                if (function03 != null) {
                    function03.invoke();
                }
                return Unit.INSTANCE;
            default:
                Function0 function04 = this.host.onDoneCallback;
                if (function04 != null) {
                    function04.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
