/*
 * Wraps a TeacherThemeFragment and a HeaderModel as a two-argument Kotlin function for Compose.
 * invoke treats the first argument as the Composer and the second as a boxed int, and forwards
 * both with the fragment and model to the phone or tablet header helper.
 */
package callbacks;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;

import kotlin.jvm.functions.Function2;

public final class HeaderCallback2 implements Function2 {
    public final int variant;
    public final TeacherThemeFragment fragment;
    public final TeacherThemeViewModel.HeaderModel model;

    public HeaderCallback2(TeacherThemeFragment teacherThemeFragment, TeacherThemeViewModel.HeaderModel headerModel) {
        this.variant = 0;
        this.fragment = teacherThemeFragment;
        this.model = headerModel;
    }

    /**
     * Takes the same arguments as the other constructor in reverse order; the order alone selects
     * variant 1, the tablet helper.
     */
    public HeaderCallback2(TeacherThemeViewModel.HeaderModel headerModel, TeacherThemeFragment teacherThemeFragment) {
        this.variant = 1;
        this.model = headerModel;
        this.fragment = teacherThemeFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer)obj;
        switch(i) {
            case 0: 
                return TeacherThemeFragment.invokeHeaderPhoneContent(this.fragment, this.model, composer, ((Integer)obj2).intValue());
            default: 
                return TeacherThemeFragment.invokeHeaderTabletContent(this.fragment, this.model, composer, ((Integer)obj2).intValue());
        }
    }
}
