/*
 * Runs one of ten actions when invoked with no arguments, each chosen by kind and using the
 * captured target object and Boolean flag. Most kinds forward both to a static method of a
 * fragment, layout or popup class and return its result. Kind 8 instead treats the target as a
 * ValueSubject and, when the flag is true, emits Unit through its emitter. The two constructors
 * differ only in argument order.
 */
package app.ui.listeners;

import app.fragments.ap.AudiopuzzlesWorkFragment;
import app.fragments.crosswords.CrosswordsStartFragment;
import app.fragments.ex.ExerciseWorkFragment;
import app.fragments.login.onboarding.OnboardingWorkFragment;
import app.fragments.plan.PersonalPlanStartCourseFragment;
import app.fragments.plan.items.LessonMaxiLayout;
import app.fragments.vp.VideopuzzleDescriptionFragment;
import app.fragments.vp.VideopuzzleDescriptionFragment$createVideoPlayer$4;
import app.fragments.vp.VideopuzzleWorkFragment;
import app.layouts.popups.ReaderOptionsPopup;

import emitters.Emitter;
import emitters.EmitterImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import subjects.ValueSubject;

public final class ToggleCallback implements Function0 {

    public final boolean flag;
    /**
     * Held as Object and cast per kind in invoke, so the caller must pair each kind with the
     * matching target type or get a ClassCastException.
     */
    public final Object target;

    public final int kind;

    public ToggleCallback(Object  object, boolean dwa, int mode) {
        this.kind = mode;
        this.target=object;
        this.flag=dwa;
    }

    public ToggleCallback(boolean toggle, Object  object, int mode) {
        this.kind = mode;
        this.flag=toggle;
        this.target=object;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {

            case 0:

                LessonMaxiLayout lessonMaxiLayout = (LessonMaxiLayout) this.target;
                return LessonMaxiLayout.showSelectTimePopup(this.flag,lessonMaxiLayout);
            case 1:
                return CrosswordsStartFragment.onStartButtonTap((CrosswordsStartFragment)this.target,this.flag);
            case 2:
                return ExerciseWorkFragment.popBackStackFromFragment((ExerciseWorkFragment) this.target, this.flag);
            case 3:
             return VideopuzzleDescriptionFragment$createVideoPlayer$4.onPlaybackChanged((VideopuzzleDescriptionFragment) this.target,this.flag);
            case 4:

                 VideopuzzleWorkFragment vw=(VideopuzzleWorkFragment)this.target;

                    return VideopuzzleWorkFragment.showResultDialog(vw, this.flag);

            case 5:
                return AudiopuzzlesWorkFragment.popBackStack((AudiopuzzlesWorkFragment)this.target,flag);
            case 6:
                return OnboardingWorkFragment.submitAnswer((OnboardingWorkFragment)this.target,this.flag);
            case 7:
                return ReaderOptionsPopup.onTranslateToggled((ReaderOptionsPopup)this.target,this.flag);
            case 8:

                // Emits only when the flag is true and the subject has an emitter; Unit is
                // returned either way, so the caller can't tell whether anything was emitted.
                ValueSubject vs =(ValueSubject)this.target;
                Unit unit = Unit.INSTANCE;
if (this.flag) {

Emitter e   = vs.getEmitter();
                    // The emitter is cast to EmitterImpl before emitting, so any other Emitter
                    // implementation fails here.
                    if (e != null) {
                        ((EmitterImpl)e).emit(unit);
                    }

              return unit;
}


                return unit;
default:

    // Any kind outside 0 to 8 lands here and expects a PersonalPlanStartCourseFragment as its
    // target.
    PersonalPlanStartCourseFragment af = (PersonalPlanStartCourseFragment) this.target;

    return PersonalPlanStartCourseFragment.applyHintScroll(af,this.flag);
        }

    }
}
