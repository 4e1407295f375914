/*
 * One-argument callback that casts its argument to zzy and passes it, with a stored LessonModel,
 * index, coroutine scope, MutableState and zzbn, to the tablet or phone item-positioned handler of
 * TeacherThemeFragment.
 */
package callbacks;

import androidx.compose.runtime.MutableState;

import app.fragments.courses.teacher.theme.TeacherThemeFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;

import k0.zzbn;

import kotlin.jvm.functions.Function1;

import u2.zzy;

import kotlinx.coroutines.CoroutineScope;

public final class LessonResultCallback1 implements Function1 {
    public final int variant;
    public final TeacherThemeViewModel.LessonModel model;
    public final int index;
    public final CoroutineScope owner;
    public final zzbn scope;
    public final MutableState state;

    /**
     * Parameters arrive as owner, state, scope, then the variant i2; variant 0 picks
     * onTabletItemPositioned and any other value picks onPhoneItemPositioned.
     */
    public LessonResultCallback1(TeacherThemeViewModel.LessonModel lessonModel, int i, CoroutineScope owner, MutableState state, zzbn scope, int i2) {
        this.variant = i2;
        this.model = lessonModel;
        this.index = i;
        this.owner = owner;
        this.state = state;
        this.scope = scope;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.variant;
        zzbn scope = this.scope;
        // The cast throws ClassCastException if the argument is not a zzy.
        zzy value = (zzy)obj;
        switch(i) {
            case 0: 
                return TeacherThemeFragment.onTabletItemPositioned(this.model, this.index, this.owner, this.state, scope, value);
            default: 
                return TeacherThemeFragment.onPhoneItemPositioned(this.model, this.index, this.owner, this.state, scope, value);
        }
    }
}
