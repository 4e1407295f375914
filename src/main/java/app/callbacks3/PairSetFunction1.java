/*
 * Binds a key set, a v1.zzq source and a MutableIntState into a String callback. The callback
 * forwards left or right key text changes and done events to PairContentKt.
 */
package app.callbacks3;

import androidx.compose.runtime.MutableIntState;

import app.fragments.courses.teacher.work.screen.PairContentKt;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PairSetFunction1 implements Function1 {
    // selects which callback body this instance runs
    public final int kind;
    /**
     * Passed unchanged, with source and state, to every handler.
     */
    public final Set keys;
    public final v1.zzq source;
    public final MutableIntState state;

    public PairSetFunction1(Set set, v1.zzq source, MutableIntState state, int kind) {
        this.kind = kind;
        this.keys = set;
        this.source = source;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 0 and 1 are change events for left and right, 2 is left done, and any other value
        // is right done. Every branch casts the argument to String.
        switch (kind) {
            case 0:
                return PairContentKt.onLeftKeyTextChange(keys, source, state, (String) value);
            case 1:
                return PairContentKt.onRightKeyTextChange(keys, source, state, (String) value);
            case 2:
                return PairContentKt.onLeftKeyTextDone(keys, source, state, (String) value);
            default:
                return PairContentKt.onRightKeyTextDone(keys, source, state, (String) value);
        }
    }
}
