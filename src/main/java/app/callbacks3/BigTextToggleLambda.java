/*
 * Adapts a callback that takes a list and a boolean to one of two BigTextScreenKt submit handlers,
 * passing along the captured content function and state. Variant 0 calls onUserAnswerSubmit, and
 * any other value calls onUserAnswerSubmitAlt.
 */
package app.callbacks3;

import androidx.compose.runtime.MutableState;

import app.fragments.courses.teacher.work.screen.BigTextScreenKt;

import kotlin.jvm.functions.Function2;

import java.util.List;

public final class BigTextToggleLambda implements Function2 {
    public final int variant;
    public final Function2 content;
    public final MutableState state;

    public BigTextToggleLambda(Function2 content, MutableState state, int variant) {
        this.variant = variant;
        this.content = content;
        this.state = state;
    }

    @Override
    public final Object invoke(Object items, Object flag) {
        int variant = this.variant;
        List list = (List) items;
        // Unboxing throws NullPointerException if flag is null.
        boolean booleanValue = (Boolean) flag;
        switch (variant) {
            case 0:
                return BigTextScreenKt.onUserAnswerSubmit(content, state, list, booleanValue);
            default:
                return BigTextScreenKt.onUserAnswerSubmitAlt(content, state, list, booleanValue);
        }
    }
}
