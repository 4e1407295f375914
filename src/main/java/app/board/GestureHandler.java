/*
 * Pointer-input handler that, each time it runs, builds four callbacks around one shared
 * StateHolder and passes them in a PointerSuspend to AppUtils.runInContext. Two ResetAction
 * instances wrap onDrag with modes 0 and 1, so both clear the holder's drag, enabled and visible
 * state but report different values to onDrag.
 */
package app.board;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import androidx.compose.runtime.internal.ComposableLambda;
import app.gestures.PointerHelper;
import app.gestures.PointerSuspend;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class GestureHandler implements PointerInputEventHandler {
    public final Function1 onDrag;
    public final StateHolder state;
    public final androidx.compose.runtime.MutableState pressedState;
    public final ComposableLambda renderer;
    public final Function0 onLongPress;

    public GestureHandler(Function0 onLongPress, StateHolder state, ComposableLambda renderer, androidx.compose.runtime.MutableState pressedState, Function1 onDrag) {
        this.onLongPress = onLongPress;
        this.state = state;
        this.renderer = renderer;
        this.pressedState = pressedState;
        this.onDrag = onDrag;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
        StateHolder stateHolderWrapper = this.state;

        androidx.compose.foundation.lazy.layout.zzv dispatchLambda = new androidx.compose.foundation.lazy.layout.zzv(this.onLongPress, stateHolderWrapper, this.renderer, this.pressedState, 27);
        // Mode 0 reports the holder's visibleState as it stood before the reset; mode 1 always
        // reports false.
        ResetAction resetAction1 = new ResetAction(this.onDrag, stateHolderWrapper, 0);
        ResetAction resetAction2 = new ResetAction(this.onDrag, stateHolderWrapper, 1);
        androidx.compose.runtime.zzv dispatchingFunction = new androidx.compose.runtime.zzv(7, stateHolderWrapper);
        float threshold = PointerHelper.threshold;

        Object runInContext = AppUtils.runInContext(
                pointerInputScope,
                new PointerSuspend(dispatchLambda, resetAction1, resetAction2, dispatchingFunction, null),
                continuation
        );

        // The suspended marker is handed back unchanged so the caller can resume the coroutine
        // later; any other result is replaced by Unit.
        return runInContext == CoroutineSingletons.COROUTINE_SUSPENDED ? runInContext : Unit.INSTANCE;
    }
}
