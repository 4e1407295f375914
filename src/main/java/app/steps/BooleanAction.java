/*
 * Acts as a one-argument callback that reacts to a Boolean. When it receives true, it hands its
 * captured text, flag, three callbacks, coroutine scope and four mutable states, unchanged and in
 * constructor order, to CheckInputCoroutine.checkInput. When it receives false, it does nothing.
 * It returns Unit either way.
 */
package app.steps;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class BooleanAction implements Function1 {
    public final String text;
    public final boolean flag;
    public final Function1 onResult;
    public final Function1 onChange;
    public final Function0 onFinish;
    public final CoroutineScope scope;
    public final MutableState inputState;
    public final MutableState checkedState;
    public final MutableState answerState;
    public final MutableState progressState;

    public BooleanAction(String str, boolean z, Function1 function1, Function1 function12, Function0 function0, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4) {
        this.text = str;
        this.flag = z;
        this.onResult = function1;
        this.onChange = function12;
        this.onFinish = function0;
        this.scope = coroutineScope;
        this.inputState = mutableState;
        this.checkedState = mutableState2;
        this.answerState = mutableState3;
        this.progressState = mutableState4;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast straight to Boolean, so a null or non-Boolean value throws instead
        // of being treated as false.
        if (((Boolean) obj).booleanValue()) {
            CheckInputCoroutine.checkInput(this.text, this.flag, this.onResult, this.onChange, this.onFinish, this.scope, this.inputState, this.checkedState, this.answerState, this.progressState);
        }
        return Unit.INSTANCE;
    }
}
