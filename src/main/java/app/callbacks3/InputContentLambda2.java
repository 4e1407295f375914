/*
 * Calls one of three composable functions again with captured arguments. Variant 0 calls
 * InputContentKt.InputContentReinvoke, variant 1 calls PairContentKt.recomposePairContent, and any
 * other value renders a captured ComposableLambda within a ContentScope. The typed constructor
 * always sets variant 1 and takes onSubmit before onChange, while the general constructor takes
 * onChange first, so callers must match the order of whichever constructor they use.
 */
package app.callbacks3;

import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;
import app.fragments.courses.teacher.work.screen.InputContentKt;
import app.fragments.courses.teacher.work.screen.PairContentKt;

import app.billing.ImageCacheType;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import scopes.ContentScope;

public final class InputContentLambda2 implements Function2 {
    public final int variant;
    public final Object text;
    public final Object state;
    public final Object onChange;
    /**
     * A flag word captured from the original call; in the default branch it replaces the flags
     * passed to invoke.
     */
    public final int changed;
    public final Object onSubmit;

    public InputContentLambda2(Object text, Object state, Object onChange, Object onSubmit, int changed, int variant) {
        this.variant = variant;
        this.text = text;
        this.state = state;
        this.onChange = onChange;
        this.onSubmit = onSubmit;
        this.changed = changed;
    }

    /**
     * Here onSubmit is a String rather than a callback; in the pair-content call it goes before
     * onChange.
     */
    public InputContentLambda2(String text, ImageCacheType state, String onSubmit, Function1 onChange, int changed) {
        variant = 1;
        this.text = text;
        this.state = state;
        this.onSubmit = onSubmit;
        this.onChange = onChange;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (variant) {
            case 0:
                {
                    String text = (String) this.text;
                    TeacherLessonWorkViewModel.InputState state = (TeacherLessonWorkViewModel.InputState) this.state;
                    Function1 onChange = (Function1) this.onChange;
                    Function1 onSubmit = (Function1) this.onSubmit;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    return InputContentKt.InputContentReinvoke(text, state, onChange, onSubmit, this.changed, composer, changed);
                }
            case 1:
                {
                    String text = (String) this.text;
                    ImageCacheType state = (ImageCacheType) this.state;
                    String onSubmit = (String) this.onSubmit;
                    Function1 onChange = (Function1) this.onChange;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    int changed = (Integer) changedValue;
                    return PairContentKt.recomposePairContent(text, state, onSubmit, onChange, this.changed, composer, changed);
                }
            default:
                {
                    ComposableLambda text = (ComposableLambda) this.text;
                    ContentScope state = (ContentScope) this.state;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    ((Integer) changedValue).getClass();
                    // updateChangedFlags adjusts the captured flags for reuse, and ORing in bit 0
                    // forces the rendered content to execute instead of skipping.
                    int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed) | 1;
                    // The two extra arguments go after the scope in field order, onChange first
                    // and then onSubmit, whatever their types.
                    text.render(state, this.onChange, this.onSubmit, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }
}
