/*
 * A factory callback that turns a Context into a view for a button selector, passing the captured
 * selector, onSelect, enabled flag and content. Variant 0 uses
 * ButtonSelectorContentKt.createButtonSelectorView, and any other value uses
 * PuzzleAreaContentKt.createPuzzleAreaView.
 */
package app.callbacks3;

import android.content.Context;

import app.fragments.courses.teacher.BottomContentData;
import app.fragments.courses.teacher.work.screen.ButtonSelectorContentKt;
import app.fragments.courses.teacher.work.screen.PuzzleAreaContentKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

public final class ButtonSelectorLambda implements Function1 {
    public final int variant;
    public final BottomContentData.ButtonSelector selector;
    public final Function1 onSelect;
    public final boolean isEnabled;
    public final Function2 content;

    public ButtonSelectorLambda(BottomContentData.ButtonSelector selector, Function1 onSelect, boolean isEnabled, Function2 content, int variant) {
        this.variant = variant;
        this.selector = selector;
        this.onSelect = onSelect;
        this.isEnabled = isEnabled;
        this.content = content;
    }

    @Override
    public final Object invoke(Object contextValue) {
        switch (variant) {
            case 0:
                {
                    Function2 content = this.content;
                    // A receiver that is not a Context throws ClassCastException here, before any
                    // view is built.
                    Context context = (Context) contextValue;
                    return ButtonSelectorContentKt.createButtonSelectorView(selector, onSelect, isEnabled, content, context);
                }
            default:
                {
                    Function2 content = this.content;
                    Context context = (Context) contextValue;
                    return PuzzleAreaContentKt.createPuzzleAreaView(selector, onSelect, isEnabled, content, context);
                }
        }
    }
}
