/*
 * A recomposition entry for a button selector. When invoked with a composer and change flags, it
 * calls the target again with the captured selector, enabled flag, content and onSelect, plus the
 * captured changed and changed1 values. Variant 0 goes to ButtonSelectorContentKt, and any other
 * value to PuzzleAreaContentKt.
 */
package app.callbacks3;

import app.fragments.courses.teacher.BottomContentData;
import app.fragments.courses.teacher.work.screen.ButtonSelectorContentKt;
import app.fragments.courses.teacher.work.screen.PuzzleAreaContentKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function1;

public final class ButtonSelectorContentLambda implements Function2 {
    public final int variant;
    public final BottomContentData.ButtonSelector selector;
    public final boolean isEnabled;
    public final Function2 content;
    public final Function1 onSelect;
    /**
     * Flag words captured from the original call; they are passed back unchanged on every
     * re-invocation.
     */
    public final int changed;
    public final int changed1;

    public ButtonSelectorContentLambda(BottomContentData.ButtonSelector selector, boolean isEnabled, Function2 content, Function1 onSelect, int changed, int changed1, int variant) {
        this.variant = variant;
        this.selector = selector;
        this.isEnabled = isEnabled;
        this.content = content;
        this.onSelect = onSelect;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (variant) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    // this.changed is the captured flag word, while the local changed comes from
                    // the current invocation and is passed last, after the composer.
                    return ButtonSelectorContentKt.recomposeButtonSelectorContent(selector, isEnabled, content, onSelect, this.changed, changed1, composer, changed);
                }
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    return PuzzleAreaContentKt.recomposePuzzleAreaContent(selector, isEnabled, content, onSelect, this.changed, changed1, composer, changed);
                }
        }
    }
}
