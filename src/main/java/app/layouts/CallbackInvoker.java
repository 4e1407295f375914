/*
 * Function0 that forwards to one of a PlayerControlsView's check callbacks: which 0 calls
 * onTranslateCheck, any other value calls onSubsCheck, and a null callback is skipped. Always
 * returns Unit.
 */
package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackInvoker implements Function0<Unit> {
    public final int which;
    public final PlayerControlsView controller;

    public CallbackInvoker(PlayerControlsView controller, int which) {
        this.which = which;
        this.controller = controller;
    }

    @Override
    public Unit invoke() {
        Function0 cb;
        switch (which) {
            case 0: {
                cb = controller.onTranslateCheck;
                if (cb != null) cb.invoke();
                return Unit.INSTANCE;
            }
        }
        cb = controller.onSubsCheck;
        if (cb != null) cb.invoke();
        return Unit.INSTANCE;
    }
}
