/*
 * Function1 that captures an accent width and a theme state. When invoked with a ContentScope, it
 * forwards all three to TeacherThemeKidsScreenKt$TeacherThemeKidsScreen$1$1.updateScaledWidth and
 * returns its result.
 */
package app.fragments.courses.teacher.theme.kids;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import layout.ContentScope;

public final class KidsThemeScreenLambda implements Function1 {
    public final float accentWidth;
    public final MutableState themeState;

    public KidsThemeScreenLambda(MutableState themeState, float accentWidth) {
        this.accentWidth = accentWidth;
        this.themeState = themeState;
    }

    @Override
    public final Object invoke(Object p0) {
        // A non-null argument that is not a ContentScope throws ClassCastException here.
        return TeacherThemeKidsScreenKt$TeacherThemeKidsScreen$1$1.updateScaledWidth(this.accentWidth, this.themeState, (ContentScope) p0);
    }
}
