/*
 * No-argument action that tells an optional Function1 the outcome and then resets a StateHolder:
 * drag goes back to the value boxed from 0L, and enabled and visible go to false. The mode fixed
 * at construction decides what the callback hears.
 */
package app.board;

import geometry.FloatPairValues;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ResetAction implements Function0 {

    public final int mode;
    public final Function1 onResult;
    public final StateHolder state;

    public ResetAction(Function1 onResult, StateHolder state, int mode) {
        this.mode = mode;
        this.onResult = onResult;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Any nonzero mode reports false to onResult, whatever visibleState held.
        if (mode != 0) {
            // A null onResult only skips the report; the reset below still runs.
            if (onResult != null) {
                onResult.invoke(Boolean.FALSE);
            }
            StateHolder stateHolder = state;
            ((androidx.compose.runtime.MutableState) stateHolder.dragState).setValue(FloatPairValues.box(0L));
            ((androidx.compose.runtime.MutableState) stateHolder.enabledState).setValue(Boolean.FALSE);
            ((androidx.compose.runtime.MutableState) stateHolder.visibleState).setValue(Boolean.FALSE);
        } else {
            if (onResult != null) {
                Function1 function1 = this.onResult;
                androidx.compose.runtime.MutableState visibleState = state.visibleState;
                // visibleState is read before the reset below, so the callback sees the value from
                // before it is set to false; a null held there would throw when unboxed.
                Boolean result = (Boolean) ((androidx.compose.runtime.MutableState) visibleState).getValue();
                result.booleanValue();
                function1.invoke(result);
            }
            StateHolder stateHolder = state;
            ((androidx.compose.runtime.MutableState) stateHolder.dragState).setValue(FloatPairValues.box(0L));
            ((androidx.compose.runtime.MutableState) stateHolder.enabledState).setValue(Boolean.FALSE);
            ((androidx.compose.runtime.MutableState) stateHolder.visibleState).setValue(Boolean.FALSE);
        }

        return Unit.INSTANCE;
    }

}
