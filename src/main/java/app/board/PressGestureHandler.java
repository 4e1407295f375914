/*
 * Pointer-input handler that runs PointerHelper.detectGestures with an ItemFactory built over the
 * stored pressed state. The mode chosen at construction picks the ItemFactory variant: mode 0 uses
 * 0, and every other mode uses 2.
 */
package app.board;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import app.gestures.PointerHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PressGestureHandler implements PointerInputEventHandler {
    public final int mode;
    public final androidx.compose.runtime.MutableState pressedState;

    public PressGestureHandler(androidx.compose.runtime.MutableState mutableState, int i) {
        mode = i;
        pressedState = mutableState;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
        final androidx.compose.runtime.MutableState pressedState = this.pressedState;

        // Any nonzero mode, such as 1 or 5, falls to the default branch, so only two variants are
        // reachable.
        switch (mode) {
            case 0:
                Object detectGestures = PointerHelper.detectGestures(
                        pointerInputScope,
                        new ItemFactory(pressedState, 0),
                        continuation
                );
                // The suspended marker is returned as is so the coroutine can resume; a finished
                // detection yields Unit.
                return detectGestures == CoroutineSingletons.COROUTINE_SUSPENDED ? detectGestures : Unit.INSTANCE;

            default:
                Object detectGestures2 = PointerHelper.detectGestures(
                        pointerInputScope,
                        new ItemFactory(pressedState, 2),
                        continuation
                );
                return detectGestures2 == CoroutineSingletons.COROUTINE_SUSPENDED ? detectGestures2 : Unit.INSTANCE;
        }
    }
}
