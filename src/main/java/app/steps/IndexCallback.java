package app.steps;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Zero-argument callback that boxes the stored index as an Integer and hands it to the wrapped
 * callback. Both variant branches do the same thing.
 */
public final class IndexCallback implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final int index;

    /**
     * Index comes first and variant second, which is not the field order.
     */
    public IndexCallback(int i, int i2, Function1 function1) {
        this.variant = i2;
        this.callback = function1;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                int i = this.index;
                this.callback.invoke(Integer.valueOf(i));
                return Unit.INSTANCE;
            default:
                int i2 = this.index;
                this.callback.invoke(Integer.valueOf(i2));
                return Unit.INSTANCE;
        }
    }
}
