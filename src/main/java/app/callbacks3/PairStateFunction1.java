/*
 * Works like the key-set variant but without a key set: a String argument goes to the left or
 * right text-change or done handler in PairContentKt, along with the captured source and state.
 */
package app.callbacks3;

import androidx.compose.runtime.MutableIntState;

import app.fragments.courses.teacher.work.screen.PairContentKt;

import kotlin.jvm.functions.Function1;

public final class PairStateFunction1 implements Function1 {
    // selects which callback body this instance runs
    public final int kind;
    public final v1.zzq source;
    public final MutableIntState state;

    public PairStateFunction1(v1.zzq source, MutableIntState state, int kind) {
        this.kind = kind;
        this.source = source;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 0 and 1 are change events for left and right, 2 is left done, and any other value
        // is right done. A non-String argument fails on the cast.
        switch (kind) {
            case 0:
                return PairContentKt.onLeftTextChange(source, state, (String) value);
            case 1:
                return PairContentKt.onRightTextChange(source, state, (String) value);
            case 2:
                return PairContentKt.onLeftTextDone(source, state, (String) value);
            default:
                return PairContentKt.onRightTextDone(source, state, (String) value);
        }
    }
}
