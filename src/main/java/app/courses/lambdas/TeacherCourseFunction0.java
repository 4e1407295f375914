/*
 * Packs a fragment and an item into a no-argument callback; invoke() picks one of two static
 * fragment handlers by kind and returns that handler's result unchanged.
 */
package app.courses.lambdas;

import app.fragments.courses.teacher.course.Item;
import app.fragments.courses.teacher.course.TeacherCourseFragment;

import kotlin.jvm.functions.Function0;

public final class TeacherCourseFunction0 implements Function0 {
    public final int kind;

    public final TeacherCourseFragment fragment;
    public final Item item;

    public TeacherCourseFunction0(TeacherCourseFragment fragment, Item item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public Object invoke() {
        // Only kind 0 is matched; every other value, negative ones included, falls to the
        // image-click handler.
        switch (this.kind) {
            case 0:
                return TeacherCourseFragment.onThemeItemClicked(this.fragment, this.item);
            default:
                return TeacherCourseFragment.onThemeItemImageClicked(this.fragment, this.item);
        }
    }
}
