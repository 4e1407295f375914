/*
 * Touch handler for one answer button in a group. Pressing marks the button selected. Releasing
 * restores its default look and passes the button to the callback. A reset only restores the look.
 */
package app.layouts;

import android.view.MotionEvent;

import app.callbacks2.TouchListener;

import kotlin.jvm.functions.Function1;

public final class AnswerButtonListener extends TouchListener {
    public final AnswerButtonGroup answerButtons;
    public final LabelBox button;
    public final Function1 callback;

    public AnswerButtonListener(AnswerButtonGroup answerButtonGroup, LabelBox labelBox, Function1 callback) {
        this.answerButtons = answerButtonGroup;
        this.button = labelBox;
        this.callback = callback;
    }

    @Override // app.callbacks2.TouchListener
    public final void onPress(MotionEvent motionEvent) {
        // Selection goes through the group first, then the pressed button is explicitly enabled.
        this.answerButtons.setAnswerButtonSelected(this.button);
        this.button.setEnabled(true);
    }

    @Override // app.callbacks2.TouchListener
    public final void onRelease() {
        AnswerButtonGroup answerButtonGroup = this.answerButtons;
        LabelBox labelBox = this.button;
        // The look is reset before the callback runs, so the callback sees the button in its
        // default state; onReset does the same reset without invoking the callback.
        answerButtonGroup.setButtonDefault(labelBox);
        this.callback.invoke(labelBox);
    }

    @Override // app.callbacks2.TouchListener
    public final void onReset() {
        this.answerButtons.setButtonDefault(this.button);
    }
}
