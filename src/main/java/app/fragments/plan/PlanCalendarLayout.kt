/*
 * Builds a rounded, elevated card for one course plan. The card holds a title, an optional
 * next-lesson block, a calendar of the plan's registered or finished lessons, a support prompt and
 * a badge showing the remaining lesson balance. `init` creates the inner container and calls each
 * `create*` helper, which adds its view and applies its own horizontal or top and bottom
 * constraints from a fresh clone; `applyHeaderConstraints` then links the pieces vertically.
 * Booking data comes from the `MentorScheduleApi` singleton and is read while the views are built.
 * The two callback fields are read only when a popup opens or a lesson is confirmed, so they can
 * be assigned after construction.
 */
package app.fragments.plan

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Layout
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.api.ApiClient
import app.evsator.CourseExercise
import app.evsator.CoursePlan
import app.evsator.ExerciseStatus
import app.evsator.LessonBookingRecord
import app.evsator.MentorScheduleApi
import app.evsator.ServerClock
import app.billing.AppActions
import app.billing.AppConstants
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.layouts.CachedImageView
import app.layouts.CalendarView
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.plan.CancelIntroLessonPopup
import app.layouts.popups.plan.CancelLessonPopup
import com.puzzleenglish.main.R
import localization.Strings
import constraints.ConstraintHelper.createTextView
import constraints.ConstraintHelper.styleText
import constraints.connectAndGetId
import constraints.constrainSize
import constraints.constrainHorizontally
import constraints.cloneConstraints as initConstraintSet
import constraints.constrainDimensions
import constraints.connectAndGetId as alignTop
import constraints.constrainSizeAndGetId
import constraints.constrainTopAndBottom as constrainVertically
import styling.TextStyler.applyStyle as applyTextStyle
import player.PlayerHolder.parseDate as parseDateMillis
import app.billing.AppUtils.formatTimestamp
import utils.showFragment
import app.ui.util.AbstractDecoder.Companion.getConfig

/**
 * All views are built once in `init` from the plan and the booking state at that moment; nothing
 * in this class rebuilds them later.
 */
@SuppressLint("ViewConstructor")
class PlanCalendarLayout(private val plan: CoursePlan) :
    LineContainerLayout(0, -2) {

    /**
     * The sequence is lazy, so the filter and `computeStatus` run again each time it is iterated:
     * once for the calendar items and again when the next lesson is searched for.
     */
    private val lessons: Sequence<CourseExercise> by lazy {
        plan.exercises.asSequence().filter {
            it.computeStatus() == ExerciseStatus.REGISTERED || it.computeStatus() == ExerciseStatus.FINISHED
        }
    }
    /**
     * Captured once at construction; each "upcoming" check in `createNextLesson` compares against
     * this fixed value rather than the current clock.
     */
    private val timestamp = ServerClock.getInstance().serverTime
    /**
     * Invoked after the student confirms a mentor lesson, and handed to `CancelIntroLessonPopup`.
     */
    var lessonCreatedCallback: (() -> Unit)? = null
    /**
     * Handed to both cancel popups as their `lessonCanceledCallback`.
     */
    var lessonCancelCallback: (()  -> Unit)? = null


    init {
        setBackgroundColor(Color.TRANSPARENT)
        clipChildren = false
        val container = LineContainerLayout().apply {
            setCornerRadiusAndColor(AppTypography.scaled(12), Color.WHITE)
            addElevation()
        }
        addView(container)

        // The order matters: each helper clones the container's current constraints before
        // applying its own, so later clones keep the earlier views' connections. The vertical
        // links that depend on several views are left to `applyHeaderConstraints`.
        val backLayout = createBackLayout(container)
        val lblTextView = createLbl(container)
        val nextLesson = createNextLesson(container)
        val calendarLayout = createCalendarLayout(container)
        val lowerTextView = createSupportLabel(container)

        // This set already holds every child's own connections, so the vertical links below are
        // added on top of them.
        val set = container.initConstraintSet()
        applyHeaderConstraints(nextLesson, calendarLayout, lblTextView, lowerTextView, backLayout, set)
        set.applyTo(container)

        constrainHorizontally(container, AppTypography.scaled(6), 4)
    }

    /**
     * Stacks the views top to bottom: title, next-lesson block if there is one, calendar, support
     * label. On a phone the gaps are 16, 24 and 55 scaled units; on a tablet the first gap is 20.
     * The badge is hung above the support label rather than in the stack.
     */
    private fun applyHeaderConstraints(
        nextLesson: LineContainerLayout?,
        calendarLayout: LineContainerLayout,
        lblTextView: StyledTextView,
        lowerTextView: StyledTextView,
        backLayout: LineContainerLayout,
        set: ConstraintSet
    ) {
        if (nextLesson != null) {
            set.connect(nextLesson.id, ConstraintSet.TOP, lblTextView.id, ConstraintSet.BOTTOM, if (AppConstants.IS_TABLET) AppTypography.scaled(20) else AppTypography.scaled(16))
        }
        // 3 and 4 are `ConstraintSet.TOP` and `BOTTOM`. With no next-lesson block, the calendar
        // attaches directly under the title.
        set.connect(
            calendarLayout.id,
            3,
            (nextLesson ?: lblTextView).id,
            4,
            AppTypography.scaled(24)
        )
        set.connect(
            lowerTextView.id,
            3,
            calendarLayout.id,
            4,
            AppTypography.scaled(55)
        )
        // The badge's BOTTOM (4) sits above the support label's TOP (3), 10 scaled units on a
        // phone and 20 on a tablet, so it overlaps the gap between the calendar and the label.
        set.connect(
            backLayout.id,
            4,
            lowerTextView.id,
            3,
            AppTypography.scaled(if (AppConstants.IS_TABLET) 20 else 10)
        )
        // The end margin is negative, scaled(-6), measured from the parent's end.
        set.connect(backLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(-6))
    }

    private fun createBackLayout(container: LineContainerLayout): LineContainerLayout {
        // Shows the larger of the two balances. For example, 3 paid and 1 intro gives 3; it is not
        // their sum.
        val freeTrialLeft = Math.max(getConfig().userInfo.paidLessonsBalance, getConfig().userInfo.introLessonsBalance)
        val backLayout = LineContainerLayout(-2, AppTypography.scaled(27)).apply {
            val background = CachedImageView(R.drawable.ic_discount_back_long)
            addView(background)

            // Reads as a plural-aware "left" word, the number, then a plural-aware "lessons" word,
            // ending with a space. Both plural forms are chosen from the same count.
            val backText = StyledTextView(
                "${Strings.plural(freeTrialLeft, "lessons_left_plural")} $freeTrialLeft ${Strings.plural(freeTrialLeft, "lessons_plural")} ", FontWeight.BOLD
            ).apply {
                setTextSize(12f)
                hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
                setTextColor(Color.WHITE)
            }

            addView(backText)

            val set = ConstraintSet()
            set.clone(this)
            set.connect(backText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(2))
            // Horizontally centred with bias 0.5 between the parent's start, with a scaled(4)
            // margin, and its end; vertically only the top is pinned, 2 scaled units down.
            set.center(backText.id, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(4), ConstraintSet.PARENT_ID, ConstraintSet.END, 0, 0.5f)
            set.applyTo(this)
        }
        container.addView(backLayout)
        return backLayout
    }

    private fun createCalendarLayout(container: LineContainerLayout): CalendarView {
        // Each item pairs an assignment date with a click action; lessons without an assignment
        // get an empty date string.
        val lessonList = lessons.map { buildLessonItem(it) }
        val calendarLayout = CalendarView(lessonList)
        container.addView(calendarLayout)
        val set = ConstraintSet()
        set.clone(container)
        set.connect(calendarLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
        set.connect(calendarLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
        set.applyTo(container)
        return calendarLayout
    }

    private fun createLbl(container: LineContainerLayout): StyledTextView {
        val lblTextView = StyledTextView(Strings.localize("lessons_with_mentor"), FontWeight.MEDIUM).apply {
            applyTextStyle(if (AppConstants.IS_TABLET) 24f else 22f, 2, this, "#111111")
        }
        container.addView(lblTextView)
        val set = ConstraintSet()
        set.clone(container)
        set.connect(lblTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
        set.connect(lblTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
        set.connect(lblTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(20))
        set.constrainSize(lblTextView, 0, -2)
        set.applyTo(container)
        return lblTextView
    }

    private fun createNextLesson(container: LineContainerLayout): LineContainerLayout? {
        // Any exercise in the plan can match here, not only those kept in `lessons`.
        val exercise = plan.exercises.firstOrNull { it.isAtThreshold() }
        // This snapshot is the booking later handed to the cancel popups; the status and
        // confirmation checks below call `currentBooking()` again.
        val currentBooking = MentorScheduleApi.getInstance().currentBooking()
        var nextExercise: CourseExercise? = null
        // Picks the first lesson whose assignment date is after `timestamp`. Elvis binds tighter
        // than `>`, so a lesson without an assignment compares as 0L against `timestamp`.
        var startDate: String = lessons.firstOrNull {
            it.assignment?.let {
                parseDateMillis(
                    it.date,
                    "yyyy-MM-dd HH:mm:ss"
                )
            } ?: 0L > timestamp
        }.let {
            // Records the chosen lesson as a side effect; the block's value becomes the label
            // text, empty when none was found.
            nextExercise = it
            it?.displayName.orEmpty()
        }

        var withMentor = false

        // An assigned mentor booking takes precedence over the next upcoming lesson
        if (exercise != null && currentBooking != null && MentorScheduleApi.getInstance()
                .currentBooking()?.status == "assigned"
        ) {
            withMentor = true
            startDate = formatTimestamp(currentBooking.date)
            nextExercise = exercise
        }

        // No upcoming lesson and no assigned mentor booking means no next-lesson block;
        // `applyHeaderConstraints` then links the calendar to the title.
        if (nextExercise == null) return null

        val nextLesson = LineContainerLayout(0, -2).apply {
            // `nextExercise` is a captured `var`, so the listener sees the value it holds after
            // the branch above. In the mentor case `openLessonDetails` does nothing.
            setOnClickListener { openLessonDetails(withMentor, this@PlanCalendarLayout, nextExercise, it) }
        }
        container.addView(nextLesson)

        val lblTextView = StyledTextView(Strings.localize("next_lesson_with_mentor").withSuffix(":")).apply {
            textSize = if (AppConstants.IS_TABLET) 16f else 14f
            setTextColor(Color.parseColor("#878787"))
        }

        nextLesson.addView(lblTextView)

        val startDateTextView = StyledTextView(startDate, FontWeight.MEDIUM).apply {
            textSize = 20f
            setTextColor(Color.parseColor("#111111"))
        }

        nextLesson.addView(startDateTextView)

        val cancelTextView = StyledTextView(Strings.localize("cancel")).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#3E59B9"))
            // INVISIBLE rather than GONE keeps the label's space, so the "confirmed" text
            // constrained after it stays in the same place.
            visibility = if (withMentor) View.INVISIBLE else View.VISIBLE
            setOnClickListener {
                // Only reachable while the label is visible, that is when `withMentor` is false,
                // so in practice the lesson's own assignment is passed.
                val finalBooking = if (withMentor) {
                    currentBooking
                } else {
                    nextExercise?.assignment
                }

                if (finalBooking != null) {
                    PopupManager_getInstance()
                        .showPopup(CancelLessonPopup(finalBooking).apply {
                            // Read when the label is clicked, so a callback assigned after
                            // construction is still used.
                            lessonCanceledCallback = lessonCancelCallback
                        })
                }
            }
        }

        nextLesson.addView(cancelTextView)

        var confirmLayout: LineContainerLayout? = null

        val confirmedTextView = StyledTextView(Strings.localize("confirmed"), FontWeight.MEDIUM).apply {
            styleText(this, if (AppConstants.IS_TABLET) 16f else 14f, "#3CBB5F", nextLesson, this)
            // Starts visible only when the booking already has `studentComeConfirmation == 1`;
            // otherwise `onLessonConfirmed` shows it later.
            updateConfirmLblVisibility(withMentor, this)
        }

        if (withMentor) {
            val booking = MentorScheduleApi.getInstance().currentBooking()
            // Yes/no buttons are shown until the booking is confirmed
            if (!(booking != null && booking.studentComeConfirmation != null && booking.studentComeConfirmation == 1)) {
                // The row gets its position from the `confirmLayout != null` block further down,
                // using the same `set` as the rest of the next-lesson block.
                confirmLayout = createRow(nextLesson)
                val spacer = SpacerView2(0.5f)
                confirmLayout.addView(spacer)
                val yesButton = createButton(confirmLayout, Strings.localize("confirm_btn_yes"), Color.parseColor("#3CBB5F"))
                val noButton = createButton(confirmLayout, Strings.localize("confirm_btn_no"), Color.parseColor("#E34034"))
                val confirmSet = ConstraintSet()
                confirmSet.clone(confirmLayout)
                // Confirming hides this row and reveals the "confirmed" label in place of the
                // buttons.
                val yesButtonClickListener = View.OnClickListener {
                    onLessonConfirmed(
                        confirmedTextView,
                        nextLesson,
                        confirmLayout,
                        this,
                        it
                    )
                }
                yesButton.setOnClickListener(yesButtonClickListener)

                // `withMentor` is only true when `currentBooking` was non-null, so the `booking!!`
                // in `showIntroLessonCancelPopup` holds for this caller.
                val noButtonClickListener = View.OnClickListener {
                    showIntroLessonCancelPopup(
                        nextExercise,
                        currentBooking,
                        this,
                        it
                    )
                }
                noButton.setOnClickListener(noButtonClickListener)
                // The yes button's END and the no button's START are each 10 scaled units from the
                // spacer, which separates the two buttons.
                confirmSet.connect(yesButton.connectAndGetId(confirmSet, 6, 0, 6), ConstraintSet.END, spacer.id, ConstraintSet.START, AppTypography.scaled(10))
                confirmSet.setVisibility(yesButton.id, View.VISIBLE)

                confirmSet.connect(noButton.id, ConstraintSet.START, spacer.id, ConstraintSet.END, AppTypography.scaled(10))
                confirmSet.setVisibility(noButton.connectAndGetId(confirmSet, 7, 0, 7), View.VISIBLE)

                confirmSet.applyTo(confirmLayout)
            }
        }
        // The layout is: the title at top-left with a 20 margin, the date to its right and centred
        // on it, the cancel label under the title, the "confirmed" text after cancel, and the
        // yes/no row below.
        val set = nextLesson.initConstraintSet()
        set.connect(lblTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
        set.constrainDimensions(lblTextView.alignTop(set, 3, 0, 3), -2, -2, lblTextView)
        set.connect(startDateTextView.id, ConstraintSet.START, lblTextView.id, ConstraintSet.END, AppTypography.scaled(2))
        set.centerVertically(startDateTextView.id, lblTextView.id, ConstraintSet.TOP, 0, lblTextView.id, ConstraintSet.BOTTOM, 0, 0.5f)
        set.connect(cancelTextView.id, ConstraintSet.START,  lblTextView.id, ConstraintSet.START)

        set.connect(cancelTextView.id, ConstraintSet.TOP, lblTextView.id, ConstraintSet.BOTTOM, AppTypography.scaled(if (AppConstants.IS_TABLET) 10 else 8 ))

        // The id returned here gets its START (6) linked to the cancel label's END (7), with 12
        // scaled units on a phone and 16 on a tablet.
        set.connect(cancelTextView.constrainSizeAndGetId(set, -2, -2, confirmedTextView), 6, cancelTextView.id, 7,
            if (AppConstants.IS_TABLET) AppTypography.scaled(16) else AppTypography.scaled(12))

        // Top and bottom are both tied to the cancel label, so the two labels share a vertical
        // centre even when their text sizes differ.
        set.connect(confirmedTextView.id, ConstraintSet.TOP, cancelTextView.id, ConstraintSet.TOP)
        set.connect(confirmedTextView.id, ConstraintSet.BOTTOM, cancelTextView.id, ConstraintSet.BOTTOM)
        set.constrainSize(confirmedTextView, -2, -2)

        // Only set when the yes/no row was created, that is for an unconfirmed mentor booking.
        if (confirmLayout != null) {
            set.connect(confirmLayout.id, ConstraintSet.START, lblTextView.id, ConstraintSet.START)
            set.connect(confirmLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
            set.connect(confirmLayout.id, ConstraintSet.TOP, cancelTextView.id, ConstraintSet.BOTTOM, if (AppConstants.IS_TABLET) AppTypography.scaled(24) else AppTypography.scaled(16))
            set.setVisibility(confirmLayout.id, View.VISIBLE)
        }

        set.applyTo(nextLesson)
        return nextLesson
    }

    /** The yes/no row under the next lesson: added to [parent]; its width comes from the constraints the block sets (start to the title, end to the parent), its height wraps the buttons. */
    private fun createRow(parent: LineContainerLayout): LineContainerLayout {
        val row = LineContainerLayout(0, -2)
        parent.addView(row)
        return row
    }

    /**
     * The button's height is scaled(48); its width comes from the constraints the caller sets. It
     * has a white fill with a 1-scaled-unit outline, and the text uses the same colour as the
     * outline.
     */
    private fun createButton(parent: LineContainerLayout, text: String, color: Int): LineContainerLayout {
        val button = LineContainerLayout(0, AppTypography.scaled(48)).apply {
            setStrokeBackground(AppTypography.textScale, Color.WHITE, AppTypography.scaled(1), color)
        }
        parent.addView(button)

        val buttonText = createTextView(text, 20f).apply {
            setTextColor(color)
        }
        button.addView(buttonText)

        button.constrainVertically(buttonText)

        return button
    }

    /**
     * Visible only for a mentor booking whose `studentComeConfirmation` equals 1. A missing
     * booking, a null value or any other number hides the label but keeps its space.
     */
    private fun updateConfirmLblVisibility(withMentor: Boolean, confirmedTextView: StyledTextView) {
        if (withMentor) {
            val booking = MentorScheduleApi.getInstance().currentBooking()
            if (booking != null) {
                val confirmStatus = booking.studentComeConfirmation
                if (confirmStatus != null && confirmStatus == 1) {
                    confirmedTextView.visibility = View.VISIBLE
                    return
                }
            }
        }
        confirmedTextView.visibility = View.INVISIBLE
    }


    /**
     * Two spans of the same size and colour, regular then bold. Tapping anywhere on the label
     * opens support.
     */
    private fun createSupportLabel(container: LineContainerLayout): StyledTextView {

        val dimmedText = Color.parseColor("#111111")
        val lowerTextView = StyledTextView().apply {
            spannableText = arrayOf(
                TextSpannableSubstring(
                    Strings.localize("mentor_questions_number_v2").withSuffix(": "),
                    FontSpan(FontWeight.REGULAR, 16),
                    dimmedText
                ),
                TextSpannableSubstring(
                    Strings.localize("mentor_questions_number_part2"),
                    FontSpan(FontWeight.BOLD, 16),
                    dimmedText
                )
            )
            setOnClickListener { Strings.openSupport() }
        }

        container.addView(lowerTextView)
        val set = ConstraintSet()
        set.clone(container)
        set.connect(lowerTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
        set.connect(lowerTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
        // Pinned to the container's bottom; the rest of the stack hangs above it through
        // `applyHeaderConstraints`.
        set.connect(lowerTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(20))
        set.setVisibility(lowerTextView.id, View.VISIBLE)
        set.applyTo(container)

        return lowerTextView
    }

    /**
     * Used as a calendar entry: the first value is the raw assignment date, empty when there is
     * none, and the second opens the lesson screen.
     */
    private fun buildLessonItem(exercise: CourseExercise): Pair<String, () -> Unit> {
        return Pair(
            exercise.assignment?.date.orEmpty(),
            { openCourseLesson(this, exercise) }
        )
    }

    companion object {
        /**
         * Opens the lesson screen only for a plain next lesson. With a mentor booking, or with no
         * exercise, a tap does nothing; `view` is not read.
         */
        fun openLessonDetails(
            withMentor: Boolean, layout: PlanCalendarLayout, nextExercise: CourseExercise?, view: View?
        ) {
            if (!withMentor && nextExercise != null) {
                AppActions.activity?.supportFragmentManager?.showFragment(
                        PersonalPlanCourseLessonFragment(
                            layout.plan.lowerCaseSlug,
                            nextExercise.exerciseId,
                            nextExercise.title
                        ),
                        true
                    )
            }
        }

        /**
         * Same screen as `openLessonDetails`, but shown with no conditions, for calendar entries.
         */
        fun openCourseLesson(layout: PlanCalendarLayout, exercise: CourseExercise) {
            AppActions.activity!!.supportFragmentManager.showFragment(
                PersonalPlanCourseLessonFragment(
                    layout.plan.lowerCaseSlug,
                    exercise.exerciseId,
                    exercise.title
                ),
                true
            )
        }

        /**
         * The popup receives both callbacks, read from the layout when the popup opens.
         */
        fun showIntroLessonCancelPopup(
            exercise: CourseExercise?,
            booking: LessonBookingRecord?,
            layout: PlanCalendarLayout,
            view: View?
        ) {
            PopupManager_getInstance()
                .showPopup(
                    CancelIntroLessonPopup(
                        Pair(exercise, booking!!)
                    ).apply {
                        lessonCreatedCallback = layout.lessonCreatedCallback
                        lessonCanceledCallback = layout.lessonCancelCallback
                    })
        }

        /**
         * The screen updates first: the label is shown and the button row is removed, whatever the
         * request later does. If the current booking or its `lessonId` is null, no request is
         * sent, but the label still shows and the callback still runs.
         */
        fun onLessonConfirmed(
            confirmedText: StyledTextView,
            nextLesson: LineContainerLayout,
            confirmLayout: LineContainerLayout?,
            planCalendarLayout: PlanCalendarLayout,
            unused: View
        ) {
            confirmedText.visibility = View.VISIBLE
            nextLesson.removeView(confirmLayout)
            // The body is an empty string and the response lambda is empty, so the result of the
            // request is not checked here.
            MentorScheduleApi.getInstance().currentBooking()?.lessonId?.let {
                ApiClient(7).postJsonDefault(
                    "/mentors/student/lessons/$it/confirm",
                    ""
                ) {}
            }
            // Notifies the host right after the request is started, not when it completes.
            planCalendarLayout.lessonCreatedCallback?.invoke()
        }
    }
}
