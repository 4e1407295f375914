/*
 * Compose callback that forwards its fragment, LessonModel, zzq slot and index, with the Composer
 * and unboxed int it receives, to the tablet or phone item helper of TeacherThemeFragment.
 */
package callbacks;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;

import kotlin.jvm.functions.Function2;

import x1.zzq;

public final class LessonSlotCallback2 implements Function2 {
    public final int variant;
    public final int index;
    public final TeacherThemeFragment fragment;
    public final TeacherThemeViewModel.LessonModel model;
    public final zzq slot;

    /**
     * Argument order is slot, then index i, then variant i2; variant 0 picks
     * invokeItemTabletWithModifier and any other value picks invokeItemPhoneWithModifier.
     */
    public LessonSlotCallback2(TeacherThemeFragment teacherThemeFragment, TeacherThemeViewModel.LessonModel lessonModel, zzq slot, int i, int i2) {
        this.variant = i2;
        this.fragment = teacherThemeFragment;
        this.model = lessonModel;
        this.slot = slot;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        zzq slot = this.slot;
        // Both branches cast the first argument to Composer and unbox the second, so a null second
        // argument throws.
        switch(i) {
            case 0: 
                Composer composer = (Composer)obj;
                return TeacherThemeFragment.invokeItemTabletWithModifier(this.fragment, this.model, slot, this.index, composer, ((Integer)obj2).intValue());
            default: 
                Composer composer2 = (Composer)obj;
                return TeacherThemeFragment.invokeItemPhoneWithModifier(this.fragment, this.model, slot, this.index, composer2, ((Integer)obj2).intValue());
        }
    }
}
