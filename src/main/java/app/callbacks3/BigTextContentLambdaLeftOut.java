/*
 * Holds the arguments of the big-text screen and, for variant 0, passes them together with a
 * Compose composer and change flags to BigTextScreenKt.bigTextScreenContent. The constructor
 * stores each argument in a field and sets the variant; leftOutKinds casts the stored Object
 * fields back to their types before the call.
 */
package app.callbacks3;

import app.fragments.courses.teacher.work.TeacherLessonWorkViewModel;
import app.fragments.courses.teacher.work.screen.BigTextScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Variant 0 of BigTextContentLambda (the whole big-text screen), which no app code creates: the
 * big-text screen draws itself (BigTextScreen), and BigTextScreenKt.bigTextScreenContent stands
 * nowhere. Kept aside, not built: see README.
 */
final class BigTextContentLambdaLeftOut {
    /**
     * Fields typed as Object are cast back in leftOutKinds, so a value of another type stored
     * there throws ClassCastException at that point.
     */
    static final class BigTextContentLambda {
        int variant;
        int index;
        Object slot;
        Object inputState;
        Function1 onTextChange;
        Function1 onSubmit;
        boolean isEnabled;
        Object content;
        Object text;
        Object hint;

    /**
     * Always sets variant 0, so every instance built through this constructor takes the first case
     * of leftOutKinds.
     */
    public BigTextContentLambda(TeacherLessonWorkViewModel.BigTextContent content, String text, boolean isEnabled, Function2 slot, TeacherLessonWorkViewModel.InputState inputState, Function1 onTextChange, String hint, Function1 onSubmit, int index) {
        variant = 0;
        this.content = content;
        this.text = text;
        this.isEnabled = isEnabled;
        this.slot = slot;
        this.inputState = inputState;
        this.onTextChange = onTextChange;
        this.hint = hint;
        this.onSubmit = onSubmit;
        this.index = index;
    }

        private Object leftOutKinds(Object composerValue, Object changedValue) {
        switch (this.variant) {
            case 0:
                {
                    TeacherLessonWorkViewModel.BigTextContent content = (TeacherLessonWorkViewModel.BigTextContent) this.content;
                    String text = (String) this.text;
                    Function2 slot = (Function2) this.slot;
                    TeacherLessonWorkViewModel.InputState inputState = (TeacherLessonWorkViewModel.InputState) this.inputState;
                    String hint = (String) this.hint;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerValue;
                    // Unboxing requires a non-null Integer; a null changedValue throws
                    // NullPointerException.
                    int changed = (Integer) changedValue;
                    return BigTextScreenKt.bigTextScreenContent(content, text, this.isEnabled, slot, inputState, this.onTextChange, hint, this.onSubmit, index, composer, changed);
                }
            // Any variant other than 0 makes no call and yields null.
            default:
                return null;
        }
        }
    }
}
