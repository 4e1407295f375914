package app.clicks3;

import io.jaldafen.android.data.network.wss_responses.PopUpMessage;
import io.jaldafen.android.domain.use_cases.popup.cqc;
import io.jaldafen.android.lib.full_image_view.view.cqa;

import session.UserSession;

import fullimage.FullImageEvent;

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

import java.util.List;

/**
 * Branches of RegistrationFunction that no app code creates (no code in the tree creates any kind of
 * it); kinds 3 and 8 call chat-SDK internals standing nowhere (cqc, cqa, fullimage.FullImageEvent), the
 * others static handlers standing nowhere.
 * Kept aside, not built: see README.
 */
final class RegistrationFunctionLeftOut {
    public final int kind;
    public final Object value;

    RegistrationFunctionLeftOut(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    private Object leftOutKinds(Object obj) {
        return switch (kind) {
            // Here the bound value is the message and the argument is the session.
            case 3 -> cqc.zzc((PopUpMessage) value, (UserSession) obj);
            case 8 -> cqa.zzk((cqa) value, (FullImageEvent) obj);
            // Moved here: nothing creates any kind, and the static handlers stand
            // nowhere (their Kotlin classes run their own lambdas). Any kind above 9 or
            // below 0 falls to WordMaxiPopup.
            case 0 -> RegistrationLessonFragment.onTimezoneChanged((RegistrationLessonFragment) value, (Integer) obj);
            case 1 -> AboutPlatformVideoPopup.onSwitchToggled((AboutPlatformVideoPopup) value, (Boolean) obj);
            case 2 -> PersonalPlanSettingsPopup.onItemsLoaded((PersonalPlanSettingsPopup) value, (List) obj);
            case 4 -> TeacherCoursesViewModel.handleCoursesLoaded((TeacherCoursesViewModel) value, (List) obj);
            case 5 -> FinalStepContentLayout.onNotificationToggled((MentorContact) value, (Boolean) obj);
            case 6 -> TeacherLessonFragment.handleLessonLoaded((TeacherLessonFragment) value, (TeacherLesson) obj);
            case 7 -> TeacherGenerateCertificatePopup.onCertificateCreated((TeacherGenerateCertificatePopup) value, (String) obj);
            case 9 -> TeacherThemeViewModel.onBlockLoaded((TeacherThemeViewModel) value, (CourseBlock) obj);
            default -> WordMaxiPopup.onContentLoaded((WordMaxiPopup) value, (DictionaryFullWord) obj);
        };
    }
}
