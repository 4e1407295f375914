/*
 * Captures the mode, level and enabled flag of a kids-course rate display so Compose can call it
 * later as a two-argument function, forwarding those values with the composer and integer it
 * receives.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import app.fragments.courses.teacher.course.kids.TeacherKidsCourseFragmentScreenKt;

import kotlin.jvm.functions.Function2;

public final class CourseScreenFunction implements Function2 {
    public final int mode;
    public final boolean enabled;
    public final int level;

    public CourseScreenFunction(int mode, int level, boolean enabled) {
        this.mode = mode;
        this.enabled = enabled;
        this.level = level;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A non-Composer first argument or non-Integer second argument throws ClassCastException;
        // a null second argument throws NullPointerException when unboxed.
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();

        return TeacherKidsCourseFragmentScreenKt.renderKidsRate(mode, enabled, level, composer, intValue);
    }
}
