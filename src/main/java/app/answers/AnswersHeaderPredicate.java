package app.answers;

import androidx.compose.runtime.MutableState;

import app.fragments.courses.teacher.answers.AnswersHeaderKt;

import kotlin.jvm.functions.Function1;

/**
 * Turns a callback and a MutableState into a one-argument function of a Boolean. The function
 * hands all three to an AnswersHeaderKt update routine and returns that routine's result.
 */
public final class AnswersHeaderPredicate implements Function1 {
    /**
     * 0 selects updateCheckedAndNotifyFeed; any other value selects updateCheckedAndNotifyScreen.
     */
    public final int kind; // 0=feed,1=screen

    public final Function1 callback;

    public final MutableState state;

    public AnswersHeaderPredicate(Function1 callback,
                             MutableState state,
                             int kind) {
        this.kind = kind;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0: {
                return AnswersHeaderKt.updateCheckedAndNotifyFeed(callback, state, (Boolean) p0);
            }
            default: {
                return AnswersHeaderKt.updateCheckedAndNotifyScreen(callback, state, (Boolean) p0);
            }
        }
    }
}
