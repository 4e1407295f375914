/*
 * Binds an index to a callback that takes an Integer, so a no-argument click handler can report
 * which item was clicked.
 */
package app.steps;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IndexCallback implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final int index;

    public IndexCallback(int index, int variant, Function1 callback) {
        this.variant = variant;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Both cases box the index and pass it to callback, so the variant does not change the
        // outcome here. The callback must be non-null, or invoke throws a NullPointerException.
        switch (this.variant) {
            case 0:
                this.callback.invoke(Integer.valueOf(this.index));
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Integer.valueOf(this.index));
                return Unit.INSTANCE;
        }
    }
}
