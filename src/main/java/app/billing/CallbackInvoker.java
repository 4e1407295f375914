/*
 * Wraps one callback with a numeric kind. When it is invoked as a no-argument function, it either
 * stores the callback in a static AppActions slot or calls it at once with a fixed value. Kind 0
 * sets the error callback and kind 1 the result callback. Kinds 2 to 7 and any other number call
 * it with a localized order-creation error, an empty string, a new CoursePlan, or false.
 */
package app.billing;

import app.evsator.CoursePlan;

import localization.Strings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CallbackInvoker implements Function0 {
    public final int kind;
    public final Function1 callback;

    /**
     * The argument order is callback then kind. The kind picks the branch in invoke() and cannot
     * change afterwards.
     */
    public CallbackInvoker(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Stores the callback rather than calling it, replacing any callback an earlier
                // kind-0 invoker set. Code that reads AppActions.errorCallback decides when it
                // runs.
                AppActions.errorCallback = this.callback;
                return Unit.INSTANCE;
            case 1:
                AppActions.resultCallback = this.callback;
                return Unit.INSTANCE;
            case 2:
                // The message text is fetched on each invocation, so it follows the current
                // Strings lookup.
                String errorEmpty = Strings.getString("purchase_cloud_cant_create_order_error");
                this.callback.invoke(errorEmpty);
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke("");
                return Unit.INSTANCE;
            case 5:
                CoursePlan emptyPlan = new CoursePlan();
                this.callback.invoke(emptyPlan);
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            // Kinds 2 to 6 call the callback without a check and need it non-null. Only kind 7 and
            // the default skip the call when it is null.
            case 7:
                if (this.callback != null) {
                    this.callback.invoke(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            default:
                if (this.callback != null) {
                    this.callback.invoke(Boolean.FALSE);
                }
                return Unit.INSTANCE;
        }
    }
}
