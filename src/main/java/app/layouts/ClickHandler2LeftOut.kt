/*
 * Holds a kind and three untyped arguments. On a click it casts them to the types that kind
 * expects and passes them, usually with the clicked view, to one handler. The first constructor
 * stores the label in arg1 and the button in arg2, which fits kinds 3 and 5. If the stored
 * arguments don't match the kind, a cast throws ClassCastException.
 */
package app.layouts

import app.fragments.BaseFragment
import app.fragments.login.BaseLoginFragment
import app.fragments.login.onboarding.OnboardingWorkFragment
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.fragments.plan.PlanCalendarLayout
import app.fragments.plan.PlanTasksLayout
import app.fragments.plan.items.LessonMaxiLayout
import app.fragments.plan.items.LessonMiniLayout
import app.fragments.words.DictionaryListFragment
import app.fragments.words.training.TrainingFinishExamFragment
import app.layouts.PERecyclerViewItems.VideoExampleViewItem
import app.layouts.popups.PlayerPlaybackPopup
import app.layouts.popups.plan.RatingLessonPopup
import app.layouts.popups.teacher.TeacherGenerateCertificatePopup
import kotlin.Pair as JsonPair
import app.evsator.CourseExercise
import app.evsator.LessonBookingRecord
import app.evsator.LinkMeta
import app.evsator.PlanTask
import app.evsator.SkillItem
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Branches of ClickHandler2 that no app code creates (only kinds 0, 1 and 2 are created: PasswordInputView, PuzzleWordsLayout, DialogPhraseLayout; the button/label and kind-9 constructors are called nowhere); kept aside, not built: see README.
 */
private class ClickHandler2LeftOut {
    val kind: Int
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?

    constructor(arg0: Any?, button: CachedImageView, label: StyledTextView, kind: Int) {
        this.kind = kind
        this.arg0 = arg0
        this.arg2 = button
        this.arg1 = label
    }


    /**
     * This form always means kind 9, with the items in arg0 and the icon ref in arg1, as branch 9
     * expects.
     */
    constructor(iconRef: Ref.IntRef, items: List<*>, popup: PlayerPlaybackPopup) {
        this.kind = 9
        this.arg1 = iconRef
        this.arg0 = items
        this.arg2 = popup
    }


    /**
     * The tapped view v is forwarded as the last argument by every branch except 8, 10 and 11,
     * which ignore it.
     */
    private fun leftOutKinds(v: View) {
        when (kind) {
            3 -> DictionaryListFragment.onShowHideLearnedClicked(arg0 as DictionaryListFragment, arg2 as CachedImageView, arg1 as StyledTextView, v)

            // arg0 must be a no-argument function. The cast checks only that it is one, not what
            // it returns.
            4 -> BaseFragment.onNoConnectionRetryClicked(arg0 as () -> Unit, arg1 as BaseFragment, arg2 as LineContainerLayout, v)

            5 -> TrainingFinishExamFragment.toggleWordsVisibility(arg0 as kotlin.jvm.internal.Ref.BooleanRef, arg2 as CachedImageView, arg1 as StyledTextView, v
            )

            6 -> VideoExampleViewItem.playVideoOnClick(arg0 as LineContainerLayout, arg1 as VideoExampleViewItem, arg2 as kotlin.jvm.internal.Ref.BooleanRef, v)

            7 -> BaseLoginFragment.onPasswordVisibilityClick(arg0 as ValidatedEditText, arg1 as Ref.IntRef, arg2 as CachedImageView, v)

            // Kind 8 passes the skill and only the link's title, not the link itself, and no view.
            8 -> (arg0 as OnboardingWorkFragment).setSelectedAnswer(arg1 as SkillItem, (arg2 as LinkMeta).title)

            // Arguments reach the handler in the order arg1, arg0, arg2, matching how the kind-9
            // constructor stores them.
            9 -> PlayerPlaybackPopup.onPlaybackOptionClick(arg1 as Ref.IntRef, arg0 as List<*>, arg2 as PlayerPlaybackPopup, v)

            // Kinds 10 and 11 call the same toggle name, once with a maxi and once with a mini
            // lesson layout. The cast type of arg1 picks which overload runs.
            10 -> (arg0 as PersonalPlanStartCourseFragment).toggle(arg1 as LessonMaxiLayout, arg2 as CourseExercise)

            11 -> (arg0 as PersonalPlanStartCourseFragment).toggle(arg1 as LessonMiniLayout, arg2 as CourseExercise
            )

            12 -> PlanCalendarLayout.showIntroLessonCancelPopup(arg0 as CourseExercise, arg1 as LessonBookingRecord, arg2 as PlanCalendarLayout, v)

            13 -> PlanTasksLayout.onReplaceTaskClick(arg0 as LineContainerLayout, arg1 as PlanTask, arg2 as PlanTasksLayout, v)

            14 -> RatingLessonPopup.onNextButtonClicked(arg0 as RatingLessonPopup, arg1 as LabelBox, arg2 as LineContainerLayout, v)

            else -> {
                // Any kind outside 0–14 ends up here.
                val container = arg0 as ValidatedEditText
                // Kinds 0, 1 and 2 have no branch of their own either, so they land here too and
                // must carry a text field, a label and a certificate popup.
                val label = arg1 as StyledTextView; val popup = arg2 as TeacherGenerateCertificatePopup
                TeacherGenerateCertificatePopup.onSubmitClick(container, label, popup, v)
            }
        }
    }
}
