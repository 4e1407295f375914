/*
 * Bundles an item, its index, a coroutine scope, a mutable state and a scroll state into a
 * one-argument callback that receives layout coordinates. kind picks which of two static handlers
 * gets these values, in the same order, plus the coordinates.
 */
package app.courses.lambdas;

import androidx.compose.runtime.MutableState;

import app.fragments.courses.teacher.course.Item;
import app.fragments.courses.teacher.course.TeacherCourseFragment;
import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;

import androidx.compose.foundation.ScrollState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.compose.ui.layout.LayoutCoordinates;

import kotlinx.coroutines.CoroutineScope;

public final class TeacherCourseFunction1 implements Function1 {
    public final int kind;
    public final Item item;
    public final int index;
    public final CoroutineScope scope;
    public final MutableState state;
    public final ScrollState holder;

    public TeacherCourseFunction1(Item item, int index, CoroutineScope scope, MutableState state, ScrollState holder, int kind) {
        this.kind = kind;
        this.item = item;
        this.index = index;
        this.scope = scope;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public Object invoke(Object coordinates) {
        // kind 0 returns the fragment handler's result; any other kind calls the kids-screen
        // function, ignores its result and returns Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                // The argument must be a LayoutCoordinates, or the cast throws ClassCastException.
                return TeacherCourseFragment.onThemeItemLayoutChanged(this.item, this.index, this.scope, this.state, this.holder, (LayoutCoordinates) coordinates);
            default:
                // The same captured values reach this function as in case 0, so both paths see
                // identical state.
                TeacherKidsCourseFragmentScreenKt.onItemPositioned(this.item, this.index, this.scope, this.state, this.holder, (LayoutCoordinates) coordinates);
                return Unit.INSTANCE;
        }
    }
}
