/*
 * Captures the inputs of one pair input view and exposes them as a one-argument callback with two
 * roles. Kind 0 receives a Context and calls createPairInputView; any other kind receives a
 * LabelBox and calls updatePairInputView. Which constructor is used fixes the kind, and the two
 * roles share every field except owner, whose type differs between them.
 */
package app.callbacks3;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.fragments.courses.teacher.work.screen.PairContentKt;
import app.layouts.AnswerButtonGroup;
import app.layouts.LabelBox;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PairLabelFunction1 implements Function1 {
    // selects which callback body this instance runs
    public final int kind;
    public final boolean enabled;
    public final String label;
    public final Function1 onChanged;
    public final Function0 onClick;
    public final Function1 onSubmit;
    /**
     * Holds the List for kind 0 and the AnswerButtonGroup for kind 1. invoke casts it back by
     * kind, so owner and kind must come from the same constructor.
     */
    public final Object owner;
    public final MutableState state;

    /**
     * Sets kind 1, the update role. Its parameter order differs from the other constructor, with
     * onSubmit before onClick and state last.
     */
    public PairLabelFunction1(AnswerButtonGroup answerButtonGroup, String label, boolean enabled, Function1 onChanged, Function1 onSubmit, Function0 onClick, MutableState state) {
        this.kind = 1;
        this.owner = answerButtonGroup;
        this.label = label;
        this.enabled = enabled;
        this.onChanged = onChanged;
        this.onSubmit = onSubmit;
        this.onClick = onClick;
        this.state = state;
    }

    /**
     * Sets kind 0, the create role; the list becomes owner.
     */
    public PairLabelFunction1(String label, List list, MutableState state, boolean enabled, Function1 onChanged, Function1 onSubmit, Function0 onClick) {
        this.kind = 0;
        this.label = label;
        this.owner = list;
        this.state = state;
        this.enabled = enabled;
        this.onChanged = onChanged;
        this.onSubmit = onSubmit;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                // The argument must be a Context; any other type throws ClassCastException here.
                return PairContentKt.createPairInputView(this.label, (List) this.owner, this.state, this.enabled, this.onChanged, this.onSubmit, this.onClick, (Context) value);
            default:
                // Receives the existing LabelBox; state is passed after onClick here, whereas the
                // create call passes it right after the list.
                return PairContentKt.updatePairInputView((AnswerButtonGroup) this.owner, this.label, this.enabled, this.onChanged, this.onSubmit, this.onClick, this.state, (LabelBox) value);
        }
    }
}
