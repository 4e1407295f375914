/*
 * Compose callback that passes its TeacherThemeFragment, MainModel and index, with the Composer
 * and unboxed int it is called with, to the screen helper or the content-list helper of the
 * fragment.
 */
package callbacks;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;

import kotlin.jvm.functions.Function2;

public final class MainModelCallback2 implements Function2 {
    public final int variant;
    public final int index;
    public final TeacherThemeFragment fragment;
    public final TeacherThemeViewModel.MainModel model;

    /**
     * i is stored as index and i2 as variant: 0 picks invokeTeacherThemeFragmentScreen, and any
     * other value picks invokeContentList.
     */
    public MainModelCallback2(TeacherThemeFragment teacherThemeFragment, TeacherThemeViewModel.MainModel mainModel, int i, int i2) {
        this.variant = i2;
        this.fragment = teacherThemeFragment;
        this.model = mainModel;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        // The casts happen before dispatch, so wrong argument types fail whatever the variant.
        Composer composer = (Composer)obj;
        switch(i) {
            case 0: 
                return TeacherThemeFragment.invokeTeacherThemeFragmentScreen(this.fragment, this.model, this.index, composer, ((Integer)obj2).intValue());
            default: 
                return TeacherThemeFragment.invokeContentList(this.fragment, this.model, this.index, composer, ((Integer)obj2).intValue());
        }
    }
}
