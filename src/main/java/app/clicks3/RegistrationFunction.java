/*
 * Holds an int kind and an arbitrary value as a one-argument function, but invoke ignores its
 * argument and the stored value and throws IllegalArgumentException for every kind.
 */
package app.clicks3;

import app.EvsaTor.TeacherLesson;
import app.fragments.courses.teacher.courses.TeacherCoursesViewModel;
import app.fragments.courses.teacher.lesson.TeacherLessonFragment;
import app.fragments.courses.teacher.theme.TeacherThemeViewModel;
import app.fragments.plan.booking.RegistrationLessonFragment;
import app.fragments.plan.booking.components.FinalStepContentLayout;
import app.layouts.popups.plan.AboutPlatformVideoPopup;
import app.layouts.popups.plan.PersonalPlanSettingsPopup;
import app.layouts.popups.teacher.TeacherGenerateCertificatePopup;
import app.layouts.popups.words.WordMaxiPopup;

import app.evsator.CourseBlock;
import app.evsator.DictionaryFullWord;
import app.evsator.MentorContact;

import io.jaldafen.android.data.network.wss_responses.PopUpMessage;

import session.UserSession;


import java.util.List;

import kotlin.jvm.functions.Function1;

public final class RegistrationFunction implements Function1 {
    /**
     * Only shows up in the exception text: a kind of 3 gives the message "kind 3".
     */
    public final int kind;
    public final Object value;

    /**
     * Stores both arguments as given, with no range check on kind and no check on the value, so
     * any kind (negative included) and a null value are accepted.
     */
    public RegistrationFunction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        // No code in the tree creates a RegistrationFunction (BlockClickHandler and
        // CallbackDispatcher only pass one on), so every kind stands in
        // RegistrationFunctionLeftOut.java: their handlers stand nowhere.
        throw new IllegalArgumentException("kind " + kind);
    }
}
