/*
 * No-argument callback whose single Object target is cast to a type chosen by the variant and
 * handed to a static helper on that type.
 */
package callbacks;

import app.evsator.DictionaryFullWord;

import app.fragments.courses.teacher.theme.TeacherThemeViewModel;
import app.fragments.plan.booking.repository.LessonBookingRepositoryImpl;
import app.layouts.popups.words.WordMaxiPopup;
import app.layouts.popups.words.WordMiniPopup;

import kotlin.jvm.functions.Function0;

public final class SwitchCallback0 implements Function0 {
    public final int variant;
    /**
     * Its type is checked only at invoke: variant 0 needs a TeacherThemeViewModel, 1 a
     * LessonBookingRepositoryImpl, 2 a DictionaryFullWord, and anything else a WordMiniPopup; a
     * mismatch throws ClassCastException.
     */
    public final Object target;

    public SwitchCallback0(int i, Object obj) {
        this.variant = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TeacherThemeViewModel.onDownloadStarted((TeacherThemeViewModel) this.target);
            case 1:
                return LessonBookingRepositoryImpl.createWeakReference((LessonBookingRepositoryImpl) this.target);
            case 2:
                return WordMaxiPopup.openAddWordPopup((DictionaryFullWord) this.target);
            default:
                return WordMiniPopup.closePopupCallback((WordMiniPopup) this.target);
        }
    }
}
