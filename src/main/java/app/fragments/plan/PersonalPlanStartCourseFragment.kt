/*
 * Renders the personal plan start screen for either a course plan or a level plan. startDownload
 * fetches data through MentorScheduleApi, stores the selected and the active course, and tells
 * downloadCompleted whether the selected course has exercises. The create*Layout overrides each
 * add one block to the container they are given and return it, or return null to leave it out. The
 * lesson list keeps lessonBlocks, pairs of view and exercise in display order; toggle edits these
 * pairs in place, and updateConstraintSet lays them out along with a green and a gray progress
 * line. For level plans, a one-time LP_LEVEL hint appears after blocking popups close, anchored on
 * phones to a temporary banner.
 */
package app.fragments.plan

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.CourseExercise
import app.evsator.CoursePlan
import app.evsator.ExerciseStatus
import app.evsator.HintId
import app.evsator.LessonHints
import app.evsator.Level3
import app.evsator.MentorScheduleApi
import app.evsator.WeekConfig
import app.billing.AppContext
import app.billing.DeviceInfo
import app.billing.LimitType
import player.PlayerHolder.parseDate as parseDateMillis
import views.addItemsWithDefaults
import helpers.appComponent
import app.callbacks2.getColumnSpacing
import app.callbacks2.cornerRadius
import app.callbacks2.dp
import app.callbacks2.AppTypography.isLandscape
import app.callbacks2.setCornerRadiusAndColor as setRoundedBackground
import app.callbacks2.AppTypography.spacingLarge
import utils.addFragment
import localization.localize
import localization.pluralize
import app.fragments.PersonalPlanStartBaseFragment
import app.fragments.plan.items.ContactManagerLayout
import app.fragments.plan.items.IntroLessonLayout
import app.fragments.plan.items.IntroLessonMaxiLayout
import app.fragments.plan.items.IntroLessonMissedLayout
import app.fragments.plan.items.LessonMaxiLayout
import app.fragments.plan.items.LessonMiniLayout
import app.layouts.CachedImageView
import app.layouts.CircularProgressView
import app.layouts.DividerView
import app.layouts.FilterBar
import app.layouts.LineContainerLayout
import app.layouts.SortSpinnerView
import app.layouts.SpacerView
import app.layouts.popups.HintPopup
import app.layouts.popups.MentorRequestSendedPopup
import app.layouts.popups.NewVersionPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2

class PersonalPlanStartCourseFragment(
    planType: Level3,
) : PersonalPlanStartBaseFragment(planType) {

    /**
     * The course whose lessons, calendar and filter selection are shown. The filter bar changes it
     * without a reload, and startDownload keeps it across reloads by matching lowerCaseSlug,
     * otherwise falling back to the first loaded course. createCalendarLayout,
     * createCourseFilterLayout and toggle dereference it with !!, so they expect a course to be
     * loaded.
     */
    private var currentPlanCourse: CoursePlan? = null
    /**
     * Courses loaded for a COURSE plan, each paired with a string, and handed as they are to
     * FilterBar. It stays null on LEVEL plans, so the filter bar is left out there.
     */
    private var planCourses: List<Pair<String, CoursePlan>>? = null
    /**
     * For COURSE plans this is always the first loaded course, whatever the filter selects, and
     * for LEVEL plans it is the level plan. courseTitle, courseSubtitle and courseProgress read
     * only this one.
     */
    private var userActivePlanCourse: CoursePlan? = null

    /**
     * Assigned in createCourseElementsLayout together with the two lines. toggle and
     * updateConstraintSet use them, so they may only run after that method has built the list at
     * least once.
     */
    private lateinit var lessonsContainer: LineContainerLayout
    private lateinit var greenLine: DividerView
    private lateinit var grayLine: DividerView

    /**
     * Empty string until a course has been loaded.
     */
    override val courseTitle: String get() = userActivePlanCourse?.key ?: ""

    /**
     * Joins five pieces with spaces: the progress label, the level reached, the plural form chosen
     * for that level, the out-of label and the exercise count. With level 3 and 10 exercises the
     * numbers read 3 and 10; a missing progress counts as level 0.
     */
    override val courseSubtitle: String get() {
        val course = userActivePlanCourse ?: return ""
        return ("${localize("plan_course_progress")} " +
                "${course.progress?.level ?: 0} " +
                "${pluralize(course.progress?.level ?: 0, "lessons_plural")} " +
                "${localize("out_of")} "+
                "${course.exercises.size}")
    }

    /**
     * Percentage for the progress circle. It is null with no active course, 100 once progress is
     * done, and otherwise level divided by the version field, truncated. Example: level 3 and
     * version 8 give 3 / 8 * 100 = 37.5, shown as 37. A missing progress, or a version that is
     * null or not positive, gives 0.
     */
    override val courseProgress: Int? get() {
        val course = userActivePlanCourse ?: return null
        val totalCount = course.version
        return if (course.progress?.done == true) {
            100
        } else if (course.progress != null && totalCount != null && totalCount > 0) {
            (course.progress!!.level.toFloat() / totalCount.toFloat() * 100f).toInt()
        } else {
            0
        }
    }

    /**
     * Chosen in the sort spinner; it outlives rebuilds and reloads, so the list keeps its order
     * after startDownload.
     */
    private var currentSort: LessonsSort = LessonsSort.BY_NUMBER
    /**
     * The spinner maps its selected index onto these entries by position, so the entry order must
     * match the order of its two labels.
     */
    enum class LessonsSort {
        BY_NUMBER,
        BY_MENTOR_DATE,
    }

    /**
     * Each rendered block with the exercise it shows, in top-to-bottom order; an intro block, when
     * present, comes first. It is cleared on every rebuild, and toggle replaces entries at their
     * index, so the order survives swaps between mini and maxi blocks.
     */
    private val lessonBlocks = mutableListOf<Pair<LineContainerLayout, CourseExercise>>()
    /**
     * The exercise last rendered as a maxi block, set by createCurrentLessonBlock. It survives
     * rebuilds, so after a reload the block with the same exerciseId opens as maxi again; while it
     * is null, bonus exercises are picked instead.
     */
    private var currentUILesson: CourseExercise? = null

    /**
     * On a level plan whose LP_LEVEL hint is not yet dismissed, the top banner is removed up
     * front; the hint's finish callback in showPlanLevelHint adds it back with addTopBanner.
     */
    override fun initUI() {
        super.initUI()
        if (planType == Level3.LEVEL) {
            if (!LessonHints.isHintDismissed(HintId.LP_LEVEL)) {
                removeTopBanner(true)
            }
        }
    }

    /**
     * Runs only for level plans while the fragment is active. With no popups it shows the hint at
     * once. If the top popup is an onboarding or new-version popup, the hint waits for it to
     * close; any other popup on top means no hint this time.
     */
    override fun showHint() {
        if (planType == Level3.LEVEL && active) {
            if (PopupManager_getInstance().popups.isNotEmpty()) {
                val lastPopup = PopupManager_getInstance().popups.lastOrNull()
                if (lastPopup is MasterOfEnglishPopupV2 || lastPopup is NewVersionPopup) {
                    // Show the hint once the onboarding popup is closed
                    lastPopup?.setCloseCallback {
                        // 300 ms after the popup closes, the stack is checked again. If a
                        // mentor-request popup is now on top, it gets its own close hook, and the
                        // hint waits for that popup as well.
                        layout.postDelayed({
                            val topPopup = PopupManager_getInstance().popups.lastOrNull()
                            if (topPopup is MentorRequestSendedPopup) {
                                layout.postDelayed({ setMentorPopupCloseCallback(topPopup) }, 300L)
                            } else {
                                showPlanLevelHint()
                            }
                            // Cleared after the first close, so the deferred hint is scheduled
                            // only once.
                            lastPopup.setCloseCallback(null)
                        }, 300L)
                    }
                    return
                }
            } else {
                showPlanLevelHint()
            }
        }
    }

    /**
     * Shown only when a manager is assigned in the lesson state; returning null leaves the block
     * out.
     */
    override fun createContactManagerLayout(viewLayout: LineContainerLayout): LineContainerLayout? {
        if (MentorScheduleApi.lessonState.isManagerAssigned()) {
            val contactLayout = ContactManagerLayout()
            viewLayout.addView(contactLayout)
            return contactLayout
        }
        return null
    }

    /**
     * Chooses between two intro blocks. The compact IntroLessonLayout, built from the current
     * booking, needs an exercise at the threshold, an existing booking whose status is neither
     * missed nor canceled, and no assigned manager. In every other case the maxi block is used,
     * and creating or buying a lesson from it reloads the screen through startDownload.
     */
    private fun createIntroLessonBlock(viewLayout: LineContainerLayout, exercise: CourseExercise): LineContainerLayout {
        val targetLayout: LineContainerLayout
        val isMissed = MentorScheduleApi.lessonState.currentBooking()?.status == "missed"
        val isCancelled = MentorScheduleApi.lessonState.currentBooking()?.status == "canceled"
        val isManagerAssigned = MentorScheduleApi.lessonState.isManagerAssigned()
        if (exercise.isAtThreshold() &&
            (if (exercise.isAtThreshold()) MentorScheduleApi.lessonState.currentBooking() else null) != null &&
            !isMissed && !isCancelled && !isManagerAssigned
        ) {
            // The booking passed here was already checked for null in the condition above.
            val introLessonLayout = IntroLessonLayout(
                (if (exercise.isAtThreshold()) MentorScheduleApi.lessonState.currentBooking() else null)!!
            )
            targetLayout = introLessonLayout
        } else {
            val introLessonLayout = IntroLessonMaxiLayout(exercise)
            introLessonLayout.lessonCreatedCallback = {
                startDownload()
            }
            introLessonLayout.buyCompletedCallback = {
                startDownload()
            }
            targetLayout = introLessonLayout
        }
        viewLayout.addView(targetLayout)
        return targetLayout
    }

    /**
     * Shown only when the current booking's status is missed or canceled. It receives the first
     * exercise at the threshold in the selected course, or null if there is none, and booking a
     * new lesson from it reloads the data.
     */
    override fun createIntroLessonMissedLayout(viewLayout: LineContainerLayout): LineContainerLayout? {
        val isMissed = MentorScheduleApi.lessonState.currentBooking()?.status == "missed"
        val isCancelled = MentorScheduleApi.lessonState.currentBooking()?.status == "canceled"
        if (isMissed || isCancelled) {
            val introMissedLayout = IntroLessonMissedLayout(currentPlanCourse?.exercises?.firstOrNull { it.isAtThreshold() })
            introMissedLayout.lessonCreatedCallback = {
                startDownload()
            }
            viewLayout.addView(introMissedLayout)
            return introMissedLayout
        } else {
            return null
        }
    }

    override fun createDaySwitcherLayout(viewLayout: LineContainerLayout): LineContainerLayout? {
        // Invisible block
        return null
    }

    /**
     * Needs a selected course (!!). Booking or cancelling a lesson in the calendar calls
     * startDownload, so the plan is fetched again.
     */
    override fun createCalendarLayout(viewLayout: LineContainerLayout): LineContainerLayout {
        val calendarLayout = PlanCalendarLayout(currentPlanCourse!!)
        calendarLayout.lessonCreatedCallback = {
            startDownload()
        }
        calendarLayout.lessonCancelCallback = {
            startDownload()
        }
        viewLayout.addView(calendarLayout)
        return calendarLayout
    }

    /**
     * This screen supplies no week configuration.
     */
    override val planParams: WeekConfig?
        get() = null

    override fun createCourseFilterLayout(viewLayout: LineContainerLayout): LineContainerLayout? {
        // The bar is hidden for zero or one course, and for a level plan, which loads no course list.
        if ((planCourses?.size ?: 0) <= 1) {
            return null
        }
        // The horizontal inset is spacingLarge on tablets and 24dp on phones.
        val filterBar = FilterBar(
            if (tablet) { spacingLarge() } else { dp(24) },
            planCourses!!,
            true
        )
        filterBar.setBackgroundColor(Color.TRANSPARENT)
        // The bar starts with the selected course marked active.
        filterBar.setActiveFilters(listOf(currentPlanCourse!!))
        // A change takes the first selected entry as the new course and rebuilds through
        // downloadCompleted with no network request, passing whether that course has exercises.
        filterBar.setOnChangeFilterListener { course ->
            currentPlanCourse = course.first() as CoursePlan?
            downloadCompleted(!currentPlanCourse?.exercises.isNullOrEmpty())
        }
        viewLayout.addView(filterBar)
        return filterBar
    }

    /**
     * The spinner starts on the index of currentSort, and the labels are listed in LessonsSort
     * entry order, with BY_NUMBER first.
     */
    override fun createCourseSortLayout(viewLayout: LineContainerLayout): LineContainerLayout? {
        val sortValues = LessonsSort.entries.toTypedArray()
        val sortItem = (sortValues.indexOf(currentSort))
        val spinnerView = SortSpinnerView(sortItem, listOf("по номеру урока", "по дате назначенного урока"))
        spinnerView.setSortSelectedCallback { index ->
            val sortItem = sortValues.getOrNull(index)
            // Unknown indexes and reselecting the current sort are ignored, so no rebuild happens.
            if (sortItem == null || currentSort == sortItem) {
                return@setSortSelectedCallback
            }
            // New sort type => reorder lessons
            currentSort = sortItem
            // Passes true whatever the course holds, so the list is rebuilt in the new order from
            // data that is already loaded.
            downloadCompleted(true)
        }
        viewLayout.addView(spinnerView)
        return spinnerView
    }

    override fun createCourseElementsLayout(viewLayout: LineContainerLayout): LineContainerLayout {
        // Every rebuild starts from an empty list; old blocks are not reused.
        lessonBlocks.clear()
        lessonsContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundColor(Color.parseColor("#F3F7FC"))
            clipToOutline = true
        }
        viewLayout.addView(lessonsContainer)
        // Green line
        greenLine = DividerView(Color.parseColor("#3CBB5F"), 2).apply {
            lessonsContainer.addView(this)
        }
        // Gray line
        grayLine = DividerView(Color.parseColor("#DEDEDE"), 2).apply {
            lessonsContainer.addView(this)
        }
        // BY_NUMBER => plan exercise list as is
        // BY_MENTOR_DATE => assigned, not cancelled lessons sorted by assignment date
        val planCourseLessons = when (currentSort) {
            LessonsSort.BY_NUMBER -> currentPlanCourse?.exercises
            LessonsSort.BY_MENTOR_DATE -> {
                // Exercises without an assignment are left out of this order. The rest, minus
                // cancelled ones, are sorted ascending by assignment time parsed as yyyy-MM-dd
                // HH:mm:ss, so the earliest assigned lesson comes first.
                val groupedExercises = currentPlanCourse?.exercises?.partition { it.assignment != null }
                val assignedExercises = groupedExercises?.first
                    ?.filter { it.computeStatus() != ExerciseStatus.CANCELLED }
                    ?.sortedBy {
                        val assignment = it.assignment
                        if (assignment != null) parseDateMillis(assignment.date, "yyyy-MM-dd HH:mm:ss") else 0L
                    }
                    ?.toList()
                    ?: emptyList()
                assignedExercises + emptyList()
            }
        }
        // With one lesson there is no span to draw. With none, lessonBlocks stays empty and
        // updateConstraintSet returns before placing the lines.
        if (planCourseLessons != null && planCourseLessons.size == 1) {
            // Hide lines
            greenLine.visibility = View.INVISIBLE
            grayLine.visibility = View.INVISIBLE
        }
        // The first exercise at the threshold also gets an intro block at the top; the loop below
        // renders that same exercise again as an ordinary block.
        planCourseLessons?.firstOrNull { it.isAtThreshold() }?.let { mentorLesson ->
            val lessonBlock = createIntroLessonBlock(lessonsContainer, mentorLesson)
            lessonBlocks.add(Pair(lessonBlock, mentorLesson))
        }
        // currentUILesson is read again on each pass. Example with it null and exercises A, bonus
        // B and bonus C: A becomes mini; B becomes maxi and sets currentUILesson; C is then
        // compared by exerciseId, differs, and becomes mini. If currentUILesson names an exercise
        // missing from this course, every block is mini.
        planCourseLessons?.forEach { exercise ->
            currentUILesson?.let { currentLesson ->
                if (currentLesson.exerciseId == exercise.exerciseId) {
                    // Current lesson maxi block
                    createCurrentLessonBlock(lessonsContainer, exercise).also {
                        lessonBlocks.add(Pair(it, exercise))
                    }
                } else {
                    // Simple min block
                    createLessonBlock(lessonsContainer, exercise).also {
                        lessonBlocks.add(Pair(it, exercise))
                    }
                }
            } ?: run {
                if (exercise.isBonus) {
                    // Current lesson maxi block
                    createCurrentLessonBlock(lessonsContainer, exercise).also {
                        lessonBlocks.add(Pair(it, exercise))
                    }
                } else {
                    // Simple min block
                    createLessonBlock(lessonsContainer, exercise).also {
                        lessonBlocks.add(Pair(it, exercise))
                    }
                }
            }
        }
        // Blocks get their positions, and the lines their span, only here, after all blocks have
        // been added.
        updateConstraintSet()
        return lessonsContainer
    }

    /**
     * Records the exercise as currentUILesson, which both the loop in createCourseElementsLayout
     * and the next rebuild read. Creating or buying a lesson from this block reloads the data, and
     * a click goes to the maxi branch of toggle.
     */
    private fun createCurrentLessonBlock(viewLayout: LineContainerLayout, exercise: CourseExercise): LineContainerLayout {
        currentUILesson = exercise
        val lessonBlock = LessonMaxiLayout(exercise).apply {
            lessonCreatedCallback = {
                startDownload()
            }
            buyCompletedCallback = {
                startDownload()
            }
            setOnClickListener {
                toggle(this, exercise)
            }
        }
        viewLayout.addView(lessonBlock)
        return lessonBlock
    }

    /**
     * Mini blocks carry no callbacks; a click sends them to toggle, which expands them.
     */
    private fun createLessonBlock(viewLayout: LineContainerLayout, exercise: CourseExercise): LineContainerLayout {
        val lessonBlock = LessonMiniLayout(exercise).apply {
            setOnClickListener {
                toggle(this, exercise)
            }
        }
        viewLayout.addView(lessonBlock)
        return lessonBlock
    }

    /**
     * A mini click turns each non-intro maxi block back into a mini block and the clicked block
     * into a maxi block, keeping each entry's index in lessonBlocks. Any other block type counts
     * as a maxi click.
     */
    fun toggle(blockView: LineContainerLayout, exercise: CourseExercise) {
        if (blockView is LessonMiniLayout) {
            // [Mini block click]
            // - turn the opened maxi blocks back into mini blocks
            val oldMaxiViews = lessonBlocks.filter { lessonBlock ->
                lessonBlock.first is LessonMaxiLayout && lessonBlock.first !is IntroLessonMaxiLayout
            }
            // Each new view goes to the end of the container's children; its vertical place comes
            // from its index in lessonBlocks once updateConstraintSet runs.
            oldMaxiViews.forEach { maxiView ->
                val index = lessonBlocks.indexOfFirst {
                    it.first == maxiView.first
                }
                if (index != -1) {
                    lessonsContainer.removeView(maxiView.first)
                    val minView = createLessonBlock(lessonsContainer, maxiView.second)
                    lessonBlocks[index] = Pair(minView, maxiView.second)
                }
            }
            // - make maxi from min block.
            val index = lessonBlocks.indexOfFirst { it.first == blockView }
            if (index != -1) {
                lessonsContainer.removeView(blockView)
                // createCurrentLessonBlock also moves currentUILesson to this exercise, so the
                // choice survives the next rebuild.
                val maxiView = createCurrentLessonBlock(lessonsContainer, exercise)
                lessonBlocks[index] = Pair(maxiView, exercise)
            }
            updateConstraintSet()
        } else {
            // [Maxi block click]
            if (exercise.isBonusOrAvailable) {
                // - open [PersonalPlanCourseLessonFragment]
                val fragment = PersonalPlanCourseLessonFragment(
                    currentPlanCourse!!.lowerCaseSlug,
                    exercise.exerciseId,
                    exercise.title
                )
                // Bonus or available exercises open their lesson screen, keyed by the selected
                // course's lowerCaseSlug plus the exercise id and title.
                requireActivity().supportFragmentManager.addFragment(fragment, true)
            } else {
                // - Show shop popup
                val shopPopup = ShopPopup(LimitType.PLAN)
                // Any other exercise offers the plan-limit shop, and a completed purchase reloads
                // the plan through startDownload.
                shopPopup.setBuyCallback {
                    startDownload()
                }
                PopupManager_getInstance().showPopup(shopPopup)
            }
        }
    }

    /**
     * Lays out in three steps. First, each block is pinned to both parent edges, with column
     * spacing on phones and 0 on tablets, and given match-constraint width. Next,
     * addItemsWithDefaults stacks the blocks in lessonBlocks order, 28dp apart. Finally, the two
     * lines are anchored to those blocks.
     */
    private fun updateConstraintSet() {
        val exBlockViews = lessonBlocks.map { it.first }
        // - update blocks
        ConstraintSet().apply {
            clone(lessonsContainer)
            exBlockViews.forEach { lesson ->
                // - H pos
                connect(lesson.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, if (tablet) 0 else getColumnSpacing())
                connect(lesson.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, if (tablet) 0 else getColumnSpacing())
                // - W width spreading
                constrainWidth(lesson.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            applyTo(lessonsContainer)
        }
        // - V pos one below another
        exBlockViews.addItemsWithDefaults(
            lessonsContainer,
            spacing = dp(28)
        )
        // The center is the first bonus block, or the top block when there is none, in which case
        // the green line spans only the first block. All three are null only when there are no
        // blocks, and then the lines are left untouched.
        val topView = lessonBlocks.firstOrNull()?.first
        val centerView = lessonBlocks.firstOrNull { it.second.isBonus }?.first ?: topView
        val bottomView = lessonBlocks.lastOrNull()?.first
        if (topView == null || centerView == null || bottomView == null) {
            return
        }
        val topSpacing = dp(10)
        // Example on a phone: both lines sit 38dp from the start edge, the gray one aligned to the
        // green one's start. The green line starts 10dp below the first block's top and ends 10dp
        // above the center block's bottom. The gray line starts 10dp below the center block's top
        // and is tied to the last block's top with a -10dp margin.
        val bottomSpacing = dp(if (tablet) 30 else 38)
        // - update lines
        ConstraintSet().apply {
            clone(lessonsContainer)
            // - Green line
            greenLine.also { green ->
                // - H pos
                connect(green.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, bottomSpacing)
                // - Top to top first lesson view
                connect(green.id, ConstraintSet.TOP, topView.id, ConstraintSet.TOP, topSpacing)
                // - Bottom to bottom current lesson
                connect(green.id, ConstraintSet.BOTTOM, centerView.id, ConstraintSet.BOTTOM, topSpacing)
                // - W width
                constrainWidth(green.id, dp(4))
                // - H matchParent
                constrainHeight(green.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            // - Gray line
            grayLine.also { gray ->
                // - H pos
                connect(gray.id, ConstraintSet.START, greenLine.id, ConstraintSet.START)
                // - Top to top current lesson
                connect(gray.id, ConstraintSet.TOP, centerView.id, ConstraintSet.TOP, topSpacing)
                // - Bottom to top last lesson view
                connect(gray.id, ConstraintSet.BOTTOM, bottomView.id, ConstraintSet.TOP, -topSpacing)
                // - W width
                constrainWidth(gray.id, dp(4))
                // - H matchParent
                constrainHeight(gray.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            applyTo(lessonsContainer)
        }
    }

    /**
     * Shows the LP_LEVEL hint once and skips it when already dismissed. On tablets the activity
     * orientation is fixed first. On phones a temporary banner is laid over courseInfoLayout to
     * serve as the anchor; it holds the title, the subtitle and, when courseProgress is non-null,
     * a progress circle.
     */
    private fun showPlanLevelHint() {
        if (!LessonHints.isHintDismissed(HintId.LP_LEVEL)) {
            var bannerView: LineContainerLayout? = null
            var bannerImageView: CachedImageView? = null
            if (tablet) {
                // Locks to portrait or landscape according to the current orientation, so the
                // screen does not rotate while the hint runs.
                AppContext.currentActivity?.requestedOrientation = if (!isLandscape()) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            if (!tablet) {
                // - add banner layout
                val banner = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
                bannerView = banner
                setRoundedBackground(banner, cornerRadius(), backgroundColor)
                mainContainer?.addView(banner)
                // - left text content
                val leftLayout = createCourseTextInfoLayout(banner, courseTitle, courseSubtitle)
                var circularProgress: CircularProgressView? = null
                // - right progress
                courseProgress?.let { progress ->
                    circularProgress = CircularProgressView(dp(48)).also {
                        it.setProgress(progress)
                        it.markComplete()
                        it.setTextSize(if (DeviceInfo.isTablet) 16f else 14f)
                        banner.addView(it)
                    }
                }
                bannerView?.let { root ->
                    ConstraintSet().apply {
                        // The text is pinned to all four parent edges. When a progress circle
                        // exists, its end is re-pinned to the circle's start, which replaces the
                        // parent-end constraint and leaves one column spacing between them.
                        clone(root)
                        // - left text content
                        connect(leftLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, dp(8))
                        connect(leftLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(8))
                        connect(leftLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, dp(8))
                        connect(leftLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, dp(8))
                        constrainWidth(leftLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                        constrainHeight(leftLayout.id, ConstraintSet.WRAP_CONTENT)
                        // - right progress
                        circularProgress?.let { progress ->
                            connect(leftLayout.id, ConstraintSet.END, progress.id, ConstraintSet.START, getColumnSpacing())
                            connect(progress.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, dp(8))
                            connect(progress.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                            connect(progress.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                        }
                        applyTo(root)
                    }
                }
                // Place the banner over the course info block
                mainContainer?.let { container ->
                    ConstraintSet().apply {
                        clone(container)
                        bannerView?.let { banner ->
                            connect(banner.id, ConstraintSet.START, courseInfoLayout.id, ConstraintSet.START, getColumnSpacing())
                            connect(banner.id, ConstraintSet.END, courseInfoLayout.id, ConstraintSet.END, getColumnSpacing())
                            connect(banner.id, ConstraintSet.TOP, courseInfoLayout.id, ConstraintSet.TOP, -getColumnSpacing())
                            connect(banner.id, ConstraintSet.BOTTOM, courseInfoLayout.id, ConstraintSet.BOTTOM, -getColumnSpacing())
                            constrainWidth(banner.id, ConstraintSet.MATCH_CONSTRAINT)
                            constrainHeight(banner.id, ConstraintSet.WRAP_CONTENT)
                        }
                        applyTo(container)
                    }
                }
            }
            // Anchor for the second step: the info block on tablets, the temporary banner on
            // phones.
            val anchorView = if (tablet) {
                courseInfoLayout
            } else {
                bannerView
            }
            // True for left-to-right locales; it decides whether the anchor step scrolls or hides
            // views, and which block the lessons step targets.
            val isLeftSelector = !appComponent().locale.isRtl()
            showHint(
                HintId.LP_LEVEL,
                {
                    // The steps are built when the hint starts, and the top banner is removed
                    // again here.
                    removeTopBanner(true)
                    val introStep = HintPopup.Step()
                    // On tablets and phones with left-to-right locales, the scroll view moves down
                    // to the lessons list, with phones adding one column spacing. On right-to-left
                    // phones the header views are hidden instead, and on right-to-left tablets
                    // nothing changes.
                    val anchorStep = HintPopup.Step(
                        view = anchorView,
                        highlightViews = listOf(anchorView),
                        action = {
                            if (tablet) {
                                if (isLeftSelector) {
                                    mainScrollView?.scrollTo(0, lessonsContainer.y.toInt())
                                }
                            } else if (isLeftSelector) {
                                mainScrollView?.scrollTo(0, lessonsContainer.y.toInt() + getColumnSpacing())
                            } else {
                                userNameLbl?.visibility = View.GONE
                                courseInfoLayout.visibility = View.GONE
                                calendarLayout?.visibility = View.GONE
                                courseFilterLayout?.visibility = View.GONE
                                courseSortLayout?.visibility = View.GONE
                            }
                        }
                    )
                    // Phones point the lessons step at no view; tablets use the second block for
                    // left-to-right locales and the first for right-to-left. Its action shows
                    // again the header views the anchor step may have hidden.
                    val lessonStepView = if (tablet) {
                        if (isLeftSelector) {
                            lessonBlocks.getOrNull(1)?.first
                        } else {
                            lessonBlocks.first().first
                        }
                    } else {
                        null
                    }
                    val lessonsStep = HintPopup.Step(
                        view = lessonStepView,
                        topClean = 0,
                        action = {
                            userNameLbl?.visibility = View.VISIBLE
                            courseInfoLayout.visibility = View.VISIBLE
                            calendarLayout?.visibility = View.VISIBLE
                            courseFilterLayout?.visibility = View.VISIBLE
                            courseSortLayout?.visibility = View.VISIBLE
                        }
                    )
                    val lastStep = HintPopup.Step(
                        view = lessonBlocks.firstOrNull()?.first,
                        isLeftSelector = isLeftSelector,
                        isLast = true
                    )
                    // Without blocks, a fresh SpacerView stands in; a view that has not been laid
                    // out has height 0, so topClean becomes dp(48). With a first block 120 pixels
                    // tall it would be dp(48) plus 120.
                    val firstLessonView = lessonBlocks.firstOrNull()?.first ?: SpacerView()
                    lastStep.topClean = dp(48) + firstLessonView.height
                    // Steps run in this order: intro, anchor, lessons, last.
                    listOf(introStep, anchorStep, lessonsStep, lastStep)
                }
            ) {
                // - remove views and back visuals
                bannerView?.let {
                    // Finish callback: drops the temporary banner, puts back the top banner
                    // removed earlier and scrolls to the top.
                    mainContainer?.removeView(it)
                }
                bannerView = null
                bannerImageView?.let {
                    mainContainer?.removeView(it)
                }
                bannerImageView = null
                addTopBanner()
                mainScrollView?.scrollTo(0, 0)
            }
        }
    }

    /**
     * Reloads the screen's data after the base class's own startDownload. COURSE and LEVEL plans
     * use different requests, and a CUSTOM plan loads nothing here.
     */
    override fun startDownload() {
        super.startDownload()
        when (planType) {
            Level3.COURSE -> {
                MentorScheduleApi.loadLessons(
                    context = this,
                    callback = weakCallback { courses: List<Pair<String, CoursePlan>> ->
                        planCourses = courses
                        // The active course is always the first one loaded.
                        userActivePlanCourse = courses.firstOrNull()?.second
                        if (currentPlanCourse == null) {
                            // First set default plan
                            currentPlanCourse = courses.firstOrNull()?.second
                        } else {
                            // Keeps the user's filter choice across reloads. For example, with the
                            // second course selected, a reload after booking finds it again by
                            // lowerCaseSlug; if that course is gone, the first course is used.
                            currentPlanCourse = planCourses?.firstOrNull {
                                it.second.lowerCaseSlug == currentPlanCourse?.lowerCaseSlug
                            }?.second ?: courses.firstOrNull()?.second
                        }
                        // False when the selected course is missing or has no exercises.
                        downloadCompleted(
                            !currentPlanCourse?.exercises.isNullOrEmpty()
                        )
                    },
                    errorCallback = weakCallback { _: String ->
                        downloadError()
                    },
                    preloadedData = null
                )
            }
            Level3.LEVEL -> {
                // A level plan arrives as a single plan, so it becomes both the active and the
                // selected course, and no course list is kept.
                val success = weakCallback { plan: CoursePlan ->
                    userActivePlanCourse = plan
                    currentPlanCourse = plan
                    downloadCompleted(plan.exercises.isNotEmpty())
                }
                val failure = weakCallback {
                    downloadError()
                }
                MentorScheduleApi.createCustomPlan(
                    callback = success,
                    errorCallback = failure
                )
            }
            // A custom plan has its own start screen (PersonalPlanStartCustomFragment).
            Level3.CUSTOM -> {}
        }
    }

    /**
     * Defers the level hint until the mentor-request popup closes. The hint is skipped if the
     * fragment is no longer active, and the hook is cleared so it fires only once.
     */
    private fun setMentorPopupCloseCallback(popup: MentorRequestSendedPopup) {
        popup.setCloseCallback {
            if (active) {
                showPlanLevelHint()
            }
            popup.setCloseCallback(null)
        }
    }
}
