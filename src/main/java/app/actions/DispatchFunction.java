package app.actions;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 type shared by many unrelated call sites. Kind selects a branch, and payload is
 * cast to the type that branch expects. A kind paired with the wrong payload type fails with
 * ClassCastException when invoked.
 */
public final class DispatchFunction implements Function0 {
    // Nothing creates any kind; the branches stand in DispatchFunctionLeftOut.java.
    public final int kind;
    public final Object payload;

    public DispatchFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        throw new UnsupportedOperationException();
    }
}
