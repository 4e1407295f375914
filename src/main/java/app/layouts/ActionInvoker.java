/*
 * Every branch of invoke, the default included, calls target.perform(), so the type tag does not
 * change the outcome. invoke then returns Unit.INSTANCE to meet the Function0 contract.
 */
package app.layouts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function bridge that captures a target and an integer tag and runs the
 * target's action when invoked.
 */
public final class ActionInvoker implements Function0 {

    public final int type;
    public final ActionTarget target;

    public ActionInvoker(ActionTarget target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Ten numbered cases plus the default all do the same thing, so any int, negative
        // included, ends in exactly one perform call.
        switch (type) {
            case 0:  target.perform(); break;
            case 1:  target.perform(); break;
            case 2:  target.perform(); break;
            case 3:  target.perform(); break;
            case 4:  target.perform(); break;
            case 5:  target.perform(); break;
            case 6:  target.perform(); break;
            case 7:  target.perform(); break;
            case 8:  target.perform(); break;
            case 9:  target.perform(); break;
            default: target.perform(); break;
        }
        return Unit.INSTANCE;
    }
}
