/*
 * Action bound to a PasswordInputView that sets its password field's border: kind 0 sets the focus
 * border, any other kind the neutral border.
 */
package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ControlActionInvoker implements Function0 {
    // Selects which border state is applied
    public final int kind;

    public final PasswordInputView host;

    /**
     * passwordField is read on each invoke, so the action follows whatever field the host holds at
     * that moment.
     */
    public ControlActionInvoker(PasswordInputView passwordInputView, int i) {
        this.kind = i;
        this.host = passwordInputView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.host.passwordField.setFocusBorder();
                return Unit.INSTANCE;
            default:
                this.host.passwordField.setNeutralBorder();
                return Unit.INSTANCE;
        }
    }
}
