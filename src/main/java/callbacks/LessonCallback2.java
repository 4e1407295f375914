/*
 * Compose callback over a TeacherThemeFragment, a LessonModel and an index; it forwards them, with
 * the Composer and unboxed int it is called with, to one of three rendering helpers on the
 * fragment.
 */
package callbacks;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;

import kotlin.jvm.functions.Function2;

public final class LessonCallback2 implements Function2 {
    public final int variant;
    public final int index;
    public final TeacherThemeFragment fragment;
    public final TeacherThemeViewModel.LessonModel model;

    /**
     * i is the index and i2 the variant: 0 picks invokeIndicatorPhone, 1 picks invokeStarsItem,
     * and any other value picks invokeIndicatorTablet.
     */
    public LessonCallback2(TeacherThemeFragment teacherThemeFragment, TeacherThemeViewModel.LessonModel lessonModel, int i, int i2) {
        this.variant = i2;
        this.fragment = teacherThemeFragment;
        this.model = lessonModel;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        // The cast happens before the switch, so a first argument that is not a Composer fails for
        // every variant.
        Composer composer = (Composer)obj;
        switch(i) {
            case 0: 
                return TeacherThemeFragment.invokeIndicatorPhone(this.fragment, this.model, this.index, composer, ((Integer)obj2).intValue());
            case 1: 
                return TeacherThemeFragment.invokeStarsItem(this.fragment, this.model, this.index, composer, ((Integer)obj2).intValue());
            default: 
                return TeacherThemeFragment.invokeIndicatorTablet(this.fragment, this.model, this.index, composer, ((Integer)obj2).intValue());
        }
    }
}
