/*
 * Defers a boolean callback: on invoke it passes the stored flag when mode is 0 and its negation
 * for any other mode, so mode 1 with flag true delivers false.
 */
package app.evsator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BooleanCallbackAction implements Function0 {
    /**
     * Only 0 is special; every non-zero value selects the negated branch.
     */
    public final int mode;
    public final Function1 callback;
    public final boolean flag;

    public BooleanCallbackAction(Function1 callback, boolean flag, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.callback.invoke(this.flag);
                break;
            default:
                this.callback.invoke(!this.flag);
                break;
        }
        return Unit.INSTANCE;
    }
}
