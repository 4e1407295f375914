/*
 * Wraps a TeacherThemeFragment as a no-argument Kotlin function; invoke calls one of two static
 * fragment helpers, fixed at construction.
 */
package callbacks;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;

import kotlin.jvm.functions.Function0;

public final class FragmentCallback0 implements Function0 {
    /**
     * 0 selects createViewModel; any other value selects invokeStartExam.
     */
    public final int variant;
    public final TeacherThemeFragment fragment;

    public FragmentCallback0(TeacherThemeFragment teacherThemeFragment, int i) {
        this.variant = i;
        this.fragment = teacherThemeFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TeacherThemeFragment.createViewModel(this.fragment);
            default:
                return TeacherThemeFragment.invokeStartExam(this.fragment);
        }
    }
}
