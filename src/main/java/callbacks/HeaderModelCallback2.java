/*
 * Two-argument Compose callback that forwards its fragment, HeaderModel and index, plus the
 * Composer and unboxed int it receives, to a phone or tablet header helper of
 * TeacherThemeFragment.
 */
package callbacks;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;

import kotlin.jvm.functions.Function2;

public final class HeaderModelCallback2 implements Function2 {
    public final int variant;
    public final int index;
    public final TeacherThemeFragment fragment;
    public final TeacherThemeViewModel.HeaderModel model;

    /**
     * i becomes index and the last argument i2 becomes variant: 0 picks
     * invokeHeaderPhoneWithModel, and any other value picks invokeHeaderTablet.
     */
    public HeaderModelCallback2(TeacherThemeFragment teacherThemeFragment, TeacherThemeViewModel.HeaderModel headerModel, int i, int i2) {
        this.variant = i2;
        this.fragment = teacherThemeFragment;
        this.model = headerModel;
        this.index = i;
    }

    /**
     * The casts throw ClassCastException if the arguments are not a Composer and an Integer.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer)obj;
        switch(i) {
            case 0: 
                return TeacherThemeFragment.invokeHeaderPhoneWithModel(this.fragment, this.model, this.index, composer, ((Integer)obj2).intValue());
            default: 
                return TeacherThemeFragment.invokeHeaderTablet(this.fragment, this.model, this.index, composer, ((Integer)obj2).intValue());
        }
    }
}
