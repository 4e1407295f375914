/*
 * Wraps one shared MutableIntState in a one-argument callback that forwards each value either to a
 * pair-content index handler or to an answer page handler, depending on kind.
 */
package app.callbacks3;

import androidx.compose.runtime.MutableIntState;

import app.fragments.courses.teacher.answers.AnswerMiddleContentKt;
import app.fragments.courses.teacher.work.screen.PairContentKt;

import h3.zzah;

import kotlin.jvm.functions.Function1;

public final class ComposeStateFunction1 implements Function1 {
    // selects which callback body this instance runs
    public final int kind;
    public final MutableIntState state;

    public ComposeStateFunction1(MutableIntState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                // Kind 0 expects an Integer index; a null or non-Integer value throws while
                // unboxing, before the handler runs.
                int intValue = (Integer) value;
                return PairContentKt.onSelectedIndexChange(state, intValue);
            default:
                return AnswerMiddleContentKt.onPageSelected(state, (zzah) value);
        }
    }
}
