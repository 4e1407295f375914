/*
 * Implements one Function1 whose behaviour is picked by an integer code fixed at construction, so
 * a single class can stand in for many different callbacks. Each invoke casts the stored target
 * and the argument to the types its branch expects, and a code paired with the wrong target or
 * argument fails with a cast exception only when invoked. Most branches forward to a static helper
 * on a fragment, popup, view model or layout class. The others run inline logic: recording a state
 * read under a lock, clamping a scroll offset, publishing cursor handle semantics, sizing an image
 * in a ConstraintSet, consuming drag scroll, or writing a JSON element. Any code not matched,
 * negative ones included, falls to the branch that sends a user property through the SDK service.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch5

import adapters.RxFunctionAdapter
import androidx.compose.runtime.MutableFloatState
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Book2
import app.evsator.Card
import app.evsator.CourseExercise
import app.evsator.DictionaryCollectionPreview
import app.evsator.ExercisePreview
import app.evsator.PlanCourseLessonTasks
import app.evsator.PodcastPreview
import app.evsator.PurchaseError
import app.evsator.TranslatePreview
import app.evsator.VideoPuzzleEntry
import app.buttons.ColoredImageButton
import app.buttons.SoundButton
import app.fragments.courses.teacher.course.TeacherCourseViewModel
import app.fragments.lists.telteRen.BookSubListFragment
import app.fragments.lists.telteRen.DialogsSubListFragment
import app.fragments.lists.telteRen.DictionaryCollectionsSubListFragment
import app.fragments.lists.telteRen.ExercisesSubListFragment
import app.fragments.lists.telteRen.PodcastSubListFragment
import app.fragments.lists.telteRen.TranslatesSubListFragment
import app.fragments.lists.telteRen.VideopuzzlesSubListFragment
import app.fragments.login.LoginRegisterFragment
import app.fragments.login.LoginRememberFragment
import app.fragments.login.LoginSocialFragment
import app.fragments.login.onboarding.OnboardingWorkFragment
import app.fragments.perevodilka.PerevodilkaAnswersListFragment
import app.fragments.phrasesMaster.PhrasesMasterRatingListFragment
import app.fragments.plan.PersonalPlanCourseLessonFragment
import app.fragments.plan.PersonalPlanStartCustomFragment
import app.fragments.plan.PlanCalendarLayout
import app.layouts.CheckBoxView
import app.layouts.PERecyclerViewItems.DictionaryElementViewItem
import app.layouts.popups.CancelSubscriptionPopup
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2
import app.support.Preconditions2
import indexing.IndexedLookup
import io.jaldafen.android.core.main.CarrotSdkAccess
import io.jaldafen.android.lib.models.UserProperty
import io.jaldafen.android.lib.network.responses.base.NetworkResponse
import io.reactivex.Observable
import kotlinx.serialization.json.internal.AbstractJsonTreeEncoder
import kotlin.math.abs
import kotlinx.serialization.json.JsonElement
import kotlin.Pair as JsonPair
import mappers.ResponseMapper
import maps.ReadValueMap
import observation.StateReadObserver
import saving.OrderedStateHolder
import scroll.DragScrollState
import scroll.MeasuredLayout
import selection.CursorHandleState
import selection.HandleAnchor
import selection.HandleInfo
import selection.SelectionSemantics
import semantics.SemanticsReceiver
import textfield.HandleType
import textfield.ScrollOffsetState

// Shared Function1 implementation; dispatchCode selects which callback runs on target.
class SwitchDispatchFunction(
    @JvmField val dispatchCode: Int,
    @JvmField val target: Any?,
) :
    Function1<Any?, Any?> {
    /**
     * The result is whatever the chosen branch yields: the callee's return value, Unit for
     * side-effect branches, a Boolean, a consumed Float delta, or an Observable. Every cast here
     * is unchecked against the code, so the caller must pair each code with the matching target
     * and argument types.
     */
    override fun invoke(p1: Any?): Any? =
        when (this.dispatchCode) {
            // The target must be an IndexedLookup and the argument a non-null Int, because a null
            // argument fails the cast to Int.
            28 ->
                (
                    this
                        .target as IndexedLookup
                )
                    .resolve(
                        p1 as Int,
                    )
            // Passes the new fullscreen flag to the popup's static handler.
            27 ->
                MasterOfEnglishPopupV2
                    .onVideoFullscreenChanged(
                        this.target as MasterOfEnglishPopupV2,
                        p1 as Boolean,
                    )
            // Asks the calendar layout to build an item for one CourseExercise. The helper's
            // return value becomes this invoke's result.
            26 ->
                PlanCalendarLayout
                    .buildLessonItem(
                        this.target as PlanCalendarLayout,
                        p1 as CourseExercise,
                    )
            // The argument arrives as a Pair, imported under the alias JsonPair.
            25 ->
                PersonalPlanStartCustomFragment
                    .onDownloadResult(
                        this.target as PersonalPlanStartCustomFragment,
                        p1 as JsonPair,
                    )
            24 ->
                PersonalPlanCourseLessonFragment
                    .onLessonTasksLoaded(
                        this.target as PersonalPlanCourseLessonFragment,
                        p1 as PlanCourseLessonTasks,
                    )
            // Hands the loaded list to the view model. Its element type is not checked here.
            23 ->
                TeacherCourseViewModel
                    .setLoadedCourses(
                        this.target as TeacherCourseViewModel,
                        p1 as List<*>,
                    )
            22 ->
                (
                    this
                        .target as StateReadObserver
                )
                    .let {
                        // Holding the observer's lock makes the steps below one atomic unit for
                        // anyone else holding that lock: reading the current map, creating the
                        // per-scope read map if needed, and recording the read.
                        synchronized(it.lock) {
                            // Both non-null assertions require an active map and scope; invoking
                            // this branch outside one throws.
                            val scopeMap = it.currentMap!!
                            val scope = scopeMap.currentScope!!
                            val token = scopeMap.currentToken
                            var reads = scopeMap.currentScopeReads
                            // The first read in a scope creates a ReadValueMap. It is stored both
                            // as currentScopeReads and in scopeToValues, so later reads in the
                            // same scope reuse it and do not start a new one.
                            if (reads == null) {
                                reads = ReadValueMap()
                                scopeMap.currentScopeReads = reads
                                scopeMap.scopeToValues.put(scope, reads)
                            }
                            // Records the read value p1 with the current token against the scope.
                            scopeMap.recordRead(p1, token, scope, reads)
                        }
                        Unit
                    }
            21 ->
                (
                    this
                        .target as ScrollOffsetState
                )
                    .let {
                        // Clamps the requested delta so the offset stays within 0 and the maximum.
                        // For example, offset 90, maximum 100 and delta 30 give 120, so the delta
                        // becomes 10 and the offset lands on 100. Offset 5 with delta -8 gives -3,
                        // so the delta becomes -5 and the offset lands on 0.
                        var delta = p1 as Float
                        val newOffset = it.offset() + delta
                        val maximum = it.maximumState
                        if (newOffset > (maximum as MutableFloatState).floatValue) {
                            delta = (maximum as MutableFloatState).floatValue - it.offset()
                        } else if (newOffset < 0.0f) {
                            delta = -it.offset()
                        }
                        val updatedOffset = it.offset() + delta
                        (it.offsetState as MutableFloatState).floatValue = updatedOffset
                        // Returns the delta actually applied, so the caller can work out any
                        // leftover as its request minus this value.
                        delta
                    }
            20 ->
                (
                    this
                        .target as CursorHandleState
                )
                    .let {
                        // Describes a cursor handle at the current position with a middle anchor.
                        // The final argument is passed as true.
                        val semantic =
                            HandleInfo(
                                HandleType.Cursor,
                                it.position(),
                                HandleAnchor.Middle,
                                true,
                            )
                        (p1 as SemanticsReceiver)
                            .set(SelectionSemantics.handleInfoKey, semantic)
                        Unit
                    }
            19 ->
                CancelSubscriptionPopup
                    .onCancelFailed(
                        this.target as CancelSubscriptionPopup,
                        p1 as PurchaseError,
                    )
            18 ->
                PhrasesMasterRatingListFragment
                    .onDownloadSucceeded(
                        this.target as PhrasesMasterRatingListFragment,
                        p1 as List<*>,
                    )
            17 ->
                (
                    this
                        .target as OrderedStateHolder
                )
                    .let {
                        val validator = it.validator
                        // With no validator every value may be saved; otherwise the validator
                        // decides for p1.
                        if (validator != null) validator.canSave(p1) else true
                    }
            16 ->
                (
                    this
                        .target as SoundButton
                )
                    .let {
                        // The argument must be a non-null Long playback progress value.
                        it.onPlaybackProgress(
                            p1 as Long,
                        )
                        Unit
                    }
            15 ->
                (
                    this
                        .target as ColoredImageButton
                )
                    .let {
                        // Centres the image view on the parent, since 0 is
                        // ConstraintSet.PARENT_ID.
                        val constraintSet = p1 as ConstraintSet
                        constraintSet.centerVertically(it.imageView.id, 0)
                        constraintSet.centerHorizontally(it.imageView.id, 0)
                        // A size of 0 is MATCH_CONSTRAINT, which the percent sizes below need in
                        // order to take effect.
                        constraintSet.constrainWidth(it.imageView.id, 0)
                        constraintSet.constrainHeight(it.imageView.id, 0)
                        val id = it.imageView.id
                        // Width and height become imageScale as a fraction of the parent, so the
                        // image keeps the same scale on both axes.
                        constraintSet.constrainPercentWidth(id, it.imageScale)
                        val id1 = it.imageView.id
                        constraintSet.constrainPercentHeight(id1, it.imageScale)
                        Unit
                    }
            14 ->
                PerevodilkaAnswersListFragment
                    .onDownloadCompleted(
                        this.target as PerevodilkaAnswersListFragment,
                        p1 as List<*>,
                    )
            13 ->
                OnboardingWorkFragment
                    .onScreensLoaded(
                        this.target as OnboardingWorkFragment,
                        p1 as List<*>,
                    )
            // The three login screens each receive a captcha String through their own static
            // helper.
            12 ->
                LoginSocialFragment
                    .onCaptchaRequired(
                        this.target as LoginSocialFragment,
                        p1 as String,
                    )
            11 ->
                LoginRememberFragment
                    .showCaptchaRequest(
                        this.target as LoginRememberFragment,
                        p1 as String,
                    )
            10 ->
                LoginRegisterFragment
                    .onCaptchaRequired(
                        this.target as LoginRegisterFragment,
                        p1 as String,
                    )
            // Turns a drag delta into scroll, moving the layout without remeasuring when it can,
            // and returns the part consumed.
            9 ->
                (
                    this
                        .target as DragScrollState
                )
                    .let {
                        // The drag delta is negated into scroll direction. The final -value
                        // negates it back, so the caller gets the consumed amount in its own sign.
                        var value = -(p1 as Float)
                        // A negative value needs forward scrolling and a positive one needs
                        // backward scrolling. When that direction is blocked, nothing is consumed.
                        if (value < 0.0f && !it.canScrollForward() || value > 0.0f && !it.canScrollBackward()) {
                            value = 0.0f
                        } else {
                            if (
                                !(
                                    abs(
                                        it
                                            .unconsumedScroll,
                                    ) <=
                                        0.5f
                                )
                            ) {
                                // Precondition: at most half a pixel of scroll may be pending when
                                // a new drag step starts.
                                Preconditions2.failCheck(
                                    "entered drag with non-" +
                                        "zero pending scrol" +
                                        "l",
                                )
                            }
                            it.hasScrolled = true
                            it.unconsumedScroll += value
                            // Amounts of half a pixel or less stay pending in unconsumedScroll and
                            // count as consumed.
                            if (abs(it.unconsumedScroll) > 0.5f) {
                                var resolved: MeasuredLayout?
                                val pendingScroll = it.unconsumedScroll
                                // Rounds to whole pixels, so a pending 3.4 gives a delta of 3.
                                val scrollDelta =
                                    Math.round(
                                        pendingScroll,
                                    )
                                // Tries to shift the already measured layout by the rounded delta.
                                // A null result means it cannot be reused.
                                resolved =
                                    (
                                        it
                                            .layoutState
                                            .value as
                                            MeasuredLayout
                                    )
                                        .withScrollDelta(
                                            scrollDelta,
                                            !it.lookaheadActive,
                                        )
                                if (resolved != null) {
                                    // A secondary layout, when present, must shift as well. If it
                                    // cannot, the primary result is dropped too, so the two are
                                    // never out of step and both fall back to remeasurement.
                                    val prevLayoutsSnapshot = it.secondaryLayout
                                    if (prevLayoutsSnapshot != null) {
                                        val newLayoutSnapshot = prevLayoutsSnapshot.withScrollDelta(scrollDelta, true)
                                        if (newLayoutSnapshot != null) {
                                            it.secondaryLayout = newLayoutSnapshot
                                        } else {
                                            resolved = null
                                        }
                                    }
                                }

                                if (resolved != null) {
                                    // Applies the shifted layout and then signals invalidation so
                                    // readers of that signal update.
                                    it.applyLayout(
                                        resolved,
                                        it.lookaheadActive,
                                        true,
                                    )
                                    it.invalidationSignal.value = Unit
                                    // Reports the amount scrolled as the pending amount before
                                    // applying minus what is still unconsumed afterwards.
                                    val scrolledByPrediction = pendingScroll - it.unconsumedScroll
                                    it.onScrollApplied(
                                        scrolledByPrediction,
                                        resolved,
                                    )
                                } else {
                                    // Without a shifted layout, it requests a remeasure if a
                                    // handle exists and reports against the current layout.
                                    val remeasureHandle = it.remeasurement
                                    remeasureHandle?.requestRemeasure()
                                    val scrolledByPrediction = pendingScroll - it.unconsumedScroll
                                    it.onScrollApplied(
                                        scrolledByPrediction,
                                        it.currentLayout(),
                                    )
                                }
                            }
                            // Leftover above half a pixel is counted as not consumed and cleared.
                            // For example, p1 -10 gives value 10; with 2 left over, value becomes
                            // 8 and -8 is returned.
                            if (
                                !(
                                    abs(
                                        it
                                            .unconsumedScroll,
                                    ) <=
                                        0.5f
                                )
                            ) {
                                value -= it.unconsumedScroll
                                it.unconsumedScroll = 0.0f
                            }
                        }
                        -value
                    }
            8 ->
                (
                    this
                        .target as AbstractJsonTreeEncoder
                )
                    .let {
                        val node = p1 as JsonElement
                        // The element is written under the tag on top of the stack. An empty tag
                        // stack makes last() throw.
                        val currentKey = it.tagStack.last()
                        it.putElement(
                            currentKey as String,
                            node,
                        )
                        Unit
                    }
            // Here the target is the CheckBoxView itself, passed to the DictionaryElementViewItem
            // helper with the checked flag.
            7 ->
                DictionaryElementViewItem
                    .forwardCheckBoxChecked(
                        this.target as CheckBoxView,
                        p1 as Boolean,
                    )
            // Branches 0 to 6 open a preview from a sub-list, each casting p1 to the entry type
            // that list shows.
            6 ->
                VideopuzzlesSubListFragment
                    .forwardOpenPreviewCallback(
                        this.target as VideopuzzlesSubListFragment,
                        p1 as VideoPuzzleEntry,
                    )
            5 ->
                TranslatesSubListFragment
                    .forwardOpenPreviewCallback(
                        this.target as TranslatesSubListFragment,
                        p1 as TranslatePreview,
                    )
            4 ->
                PodcastSubListFragment
                    .openPreview(
                        this.target as PodcastSubListFragment,
                        p1 as PodcastPreview,
                    )
            3 ->
                ExercisesSubListFragment
                    .openExercisePreview(
                        this.target as ExercisesSubListFragment,
                        p1 as ExercisePreview,
                    )
            2 ->
                DictionaryCollectionsSubListFragment
                    .handleCollectionPreviewClick(
                        this.target as DictionaryCollectionsSubListFragment,
                        p1 as DictionaryCollectionPreview,
                    )
            1 ->
                DialogsSubListFragment
                    .invokeOpenPreviewCallback(
                        this.target as DialogsSubListFragment,
                        p1 as Card,
                    )
            0 ->
                BookSubListFragment
                    .invokeOpenPreviewCallback(
                        this.target as BookSubListFragment,
                        p1 as Book2,
                    )
            else ->
                (
                    this
                        .target as UserProperty
                )
                    .let {
                        // The argument is a String, named userId here, passed with the target
                        // property to the SDK service's setProperty.
                        val userId = p1 as String
                        val observable: Observable<NetworkResponse> =
                            CarrotSdkAccess.getService().carrotLib.setProperty(userId, it)
                        // The returned Observable has each NetworkResponse mapped through the
                        // adapter wrapping this mapper. The mapped Observable is the result of
                        // invoke.
                        val mapper = ResponseMapper(22)
                        observable.map(RxFunctionAdapter(17, mapper))
                    }
        }
}
