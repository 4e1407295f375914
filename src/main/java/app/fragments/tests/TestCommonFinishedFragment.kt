/*
 * Shows the result screen of a finished level test. initUI first sends a tracking event built from
 * the test result, including a 1 to 5 score per skill, and then requests the user profile while a
 * loader is shown. On success, onDownloadSucceeded picks a recommended course and
 * downloadCompleted builds the screen; on failure, onStartDownloadFailed shows a no-connection
 * view whose retry repeats the same request. The screen is a scrolling column holding the level
 * header with its counters, a bar chart with one bar per choice item and an optional course card,
 * with a fixed pair of actions below it. Tapping the course card loads its lessons with touch
 * disabled, and both of that request's callbacks turn touch back on.
 */
package app.fragments.tests

import android.graphics.Color
import android.view.ViewGroup
import androidx.compose.runtime.zzp
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.CoursePlan
import app.evsator.Level3
import app.evsator.MentorScheduleApi
import app.evsator.TestResult
import app.evsator.ChoiceItem
import app.fragments.BaseFragment
import app.fragments.plan.PersonalPlanStartCourseFragment
import app.layouts.CachedImageView
import app.layouts.CoursePlanHeader
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.billing.AppActions
import app.billing.UserTracking
import app.callbacks2.FontWeight
import app.callbacks2.getColumnSpacing
import app.callbacks2.scaled
import app.callbacks2.setTopCornerRadii
import com.puzzleenglish.main.R
import app.ui.util.AbstractDecoder.Companion.getConfig as session
import core.stackVertically
import utils.addFragment
import utils.addFragmentWithTag
import localization.getString
import utils.popBackStack
import constraints.ConstraintHelper

/**
 * Holds the finished TestResult, which is the source of every tracked value and every label, bar
 * and counter on this screen.
 */
class TestCommonFinishedFragment(private val test: TestResult) : BaseFragment() {
    override val title: String = "test_completed_title".getString()

    override val tabBarVisible: Boolean = false

    override fun initUI() {
        // The email falls back to an empty string when the user has none, and questions_correct is
        // taken from test.level.
        val map = mutableMapOf(
            "status" to "finished",
            "test_name" to test.description,
            "test_type" to "leveltest",
            "email" to (session().user.email ?: ""),
            "questions_correct" to test.level.toString(),
            "questions_total" to test.total.toString()
        )
        // Only ChoiceItem entries count: selected values 1 to 4 pick a skill key, and any other
        // value adds nothing. If two items share a selected value, the later one overwrites the
        // earlier score in the map.
        test.selectedItems?.let { selectedItems ->
            for (selectedItem in selectedItems.filterIsInstance<ChoiceItem>()) {
                val skill = when (selectedItem.selected) {
                    1 -> "skill_listening"
                    2 -> "skill_grammar"
                    3 -> "skill_speaking"
                    4 -> "skill_writing"
                    else -> null
                }
                if (skill != null) {
                    // score from 1 to 5, one step per 20 points
                    var score = selectedItem.order / 20 + 1
                    // For example, order 45 gives 45 / 20 + 1 = 3, and orders 0 to 19 all give 1
                    // because of integer division. Order 100 gives 6, which this clamp lowers to
                    // 5, so any order of 80 or more scores 5.
                    if (score > 5) {
                        score = 5
                    }
                    map[skill] = score.toString()
                }
            }
        }
        // The event is sent before the download starts, so it goes out even when the profile
        // request later fails.
        UserTracking.trackEvent("leveltest", map)
        startDownload()
    }


    /**
     * The loader shown here is removed by whichever callback runs, onDownloadSucceeded or
     * onStartDownloadFailed. The error callback is passed both inside the request object and to
     * getUserProfile itself.
     */
    private fun startDownload() {
        showLoader()
        val api = MentorScheduleApi
        val callback = weakCallback(::onDownloadSucceeded)
        val errorCallback = weakCallback(::onStartDownloadFailed)
        session().getUserProfile(zzp(api, errorCallback, callback, 10), errorCallback)
    }

    /**
     * Runs only after the profile request succeeds. When course is null, no course card is built
     * and the stack holds just the header and the chart.
     */
    private fun downloadCompleted(course: CoursePlan?) {
        val contentScroll = ScrollContainer()
        layout.addView(contentScroll)

        // The scroll content grows with its children.
        val contentView = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        contentScroll.addView(contentView)

        val headerView = createTopLayout(contentView)

        val counterView = createLevelLayout(contentView)

        // The order of this list sets the top-to-bottom order that stackVertically gives the
        // sections.
        val views = mutableListOf(headerView, counterView)

        val courseView = createCourseLayout(contentView, course)
        if (courseView != null) {
            views += courseView
        }

        stackVertically(
            views,
            contentView,
            topMargin = 24.scaled,
            bottomMargin = 24.scaled,
            height = 30.scaled
        )
        // Cloning takes in the constraints that stackVertically has just set, so this pass only
        // adds horizontal centring and keeps the vertical stack.
        ConstraintSet().apply {
            clone(contentView)
            for (view in views) {
                centerHorizontally(view.id, ConstraintSet.PARENT_ID)
            }
        }
            .applyTo(contentView)

        // The button opens the list of answers, and the tappable label opens the test again.
        val contentButtonsView = LabeledButtonView(
            buttonText = "test_show_result".getString(),
            initialLabelText = "test_repeat".getString()
        )
        contentButtonsView.buttonTapCallback = { openFinishedList() }
        contentButtonsView.labelTapCallback = { openTestWork() }
        layout.addView(contentButtonsView)

        val rootLayout = layout
        if (rootLayout != null) {
            // The scroll view is linked to the buttons view and given a match-constraint height,
            // so it fills the space the constraints leave above the buttons. The buttons are
            // pinned to the parent's bottom.
            ConstraintSet().apply {
                clone(rootLayout)
                connect(
                    ConstraintHelper.connectAndGetId(contentScroll, this, 3, 0, 3),
                    4,
                    contentButtonsView.id,
                    3
                )
                constrainHeight(contentScroll.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(contentButtonsView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
                .applyTo(rootLayout)
        }
    }

    /**
     * Stacks a level caption, the bold level name and the counters, all centred. The gap is 6
     * scaled under the caption and 24 scaled above the counters.
     */
    private fun createTopLayout(parent: LineContainerLayout): LineContainerLayout {
        val topContainer = ConstraintHelper.addLineContainer(-2, -2, null, 4, parent)

        val levelTextView = StyledTextView("english_test_level".getString())
        ConstraintHelper.styleText(18f, 4, levelTextView, "#111111")
        topContainer.addView(levelTextView)

        val levelNameTextView = StyledTextView(
            text = "${test.report?.levelCode} (${test.report?.levelDescription})",
            font = FontWeight.BOLD
        )
        ConstraintHelper.styleText(28f, 4, levelNameTextView, "#111111")
        topContainer.addView(levelNameTextView)

        // The counters are created and added here, before the ConstraintSet is cloned, so that
        // their id exists when the constraints below refer to it.
        val levelCounterContainer = createCounterContainer(topContainer)

        val levelTextViewId = levelTextView.id
        val levelNameTextViewId = levelNameTextView.id
        val levelCounterContainerId = levelCounterContainer.id

        ConstraintSet()
            .apply {
                clone(topContainer)
                centerHorizontally(ConstraintHelper.connectAndGetId(3, 0, 3, this, levelTextView), ConstraintSet.PARENT_ID)
                connect(levelNameTextViewId, ConstraintSet.TOP, levelTextViewId, ConstraintSet.BOTTOM, 6.scaled)
                centerHorizontally(levelNameTextViewId, ConstraintSet.PARENT_ID)
                connect(levelCounterContainerId, ConstraintSet.TOP, levelNameTextViewId, ConstraintSet.BOTTOM, 24.scaled)
                centerHorizontally(levelCounterContainerId, ConstraintSet.PARENT_ID)
            }
            .applyTo(topContainer)

        return topContainer
    }

    /**
     * The chart has a fixed height of 300 scaled. When selectedItems is null, the container comes
     * back empty but still takes up that height in the stack.
     */
    private fun createLevelLayout(parent: LineContainerLayout): LineContainerLayout {
        val levelContainer = LineContainerLayout(height = 300.scaled)
        parent.addView(levelContainer)

        test.selectedItems?.let { selectedItems ->
            val levels = mutableListOf<LineContainerLayout>()

            for (selectedItem in selectedItems.filterIsInstance<ChoiceItem>()) {
                // Each bar column is 36 scaled wide and has a light background with rounded top
                // corners. Its height is set later by the constraints in levelContainer.
                val levelItemContainerLayout = LineContainerLayout(width = 36.scaled)
                levelItemContainerLayout.setTopCornerRadii(2.scaled, Color.parseColor("#F3F7FC"))
                levelContainer.addView(levelItemContainerLayout)
                levels += levelItemContainerLayout

                val progressView = LineContainerLayout()
                progressView.setBackgroundColor(Color.parseColor("#3CBB5F"))
                levelItemContainerLayout.addView(progressView)
                ConstraintSet().apply {
                    clone(levelItemContainerLayout)
                    connect(progressView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(progressView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    constrainHeight(progressView.id, ConstraintSet.MATCH_CONSTRAINT)
                    // The fill covers order / 100 of the bar, so an order of 45 fills 45 percent
                    // of it. A vertical bias of 1 keeps the fill against the bar's bottom.
                    constrainPercentHeight(progressView.id, selectedItem.order / 100f)
                    setVerticalBias(progressView.id, 1f)
                }
                    .applyTo(levelItemContainerLayout)
                if (selectedItem.order == 0) {
                    progressView.visibility = 4
                }

                val levelNameTextView = StyledTextView(selectedItem.text)
                ConstraintHelper.styleText(levelNameTextView, 12f, "#111111", levelContainer, levelNameTextView)
                // Selected values outside 1 to 4 keep the first layer image, so every bar has an
                // image. The tracking loop in initUI, by contrast, skips such items.
                var drawableId = R.drawable.img_test_layer_1
                when (selectedItem.selected) {
                    1 -> {
                        drawableId = R.drawable.img_test_layer_1
                    }
                    2 -> {
                        drawableId = R.drawable.img_test_layer_2
                    }
                    3 -> {
                        drawableId = R.drawable.img_test_layer_3
                    }
                    4 -> {
                        drawableId = R.drawable.img_test_layer_4
                    }
                }
                val levelImageContainer =
                    ConstraintHelper.createImageView(drawableId, true, null, 4, levelContainer)

                // Below each bar, from the bottom up, sit the label, then the image 8 scaled above
                // it, then the bar's bottom one column spacing above the image, all centred on the
                // bar. The bar's match-constraint height lets it stretch up to the parent top,
                // which is tied after this loop.
                ConstraintSet().apply {
                    clone(levelContainer)
                    centerHorizontally(
                        ConstraintHelper.connectAndGetId(4, 0, 4, this, levelNameTextView),
                        levelItemContainerLayout.id
                    )
                    connect(levelImageContainer.id, ConstraintSet.BOTTOM, levelNameTextView.id, ConstraintSet.TOP, 8.scaled)
                    centerHorizontally(levelImageContainer.id, levelItemContainerLayout.id)
                    connect(levelItemContainerLayout.id, ConstraintSet.BOTTOM, levelImageContainer.id, ConstraintSet.TOP, getColumnSpacing())
                    constrainHeight(levelItemContainerLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                    .applyTo(levelContainer)
            }

            val levelIds = levels.map { it.id }
            val levelIdsIntArray = levelIds.toIntArray()
            // The code stops before drawing the axis when no ChoiceItem was found, because first()
            // and last() below throw on an empty array.
            if (levelIdsIntArray.isEmpty()) return@let

            val horizontalLine = LineContainerLayout(height = 2.scaled)
            horizontalLine.setBackgroundColor(Color.parseColor("#DEDEDE"))
            levelContainer.addView(horizontalLine)

            // Two transparent spacers, each one column spacing wide, sit just outside the first
            // and the last bar. The axis line runs between their outer edges, so it reaches one
            // column spacing past the outer bars.
            val leftColumnLine = LineContainerLayout(width = getColumnSpacing())
            leftColumnLine.setBackgroundColor(Color.TRANSPARENT)
            levelContainer.addView(leftColumnLine)

            val rightColumnLine = LineContainerLayout(width = getColumnSpacing())
            rightColumnLine.setBackgroundColor(Color.TRANSPARENT)
            levelContainer.addView(rightColumnLine)

            val horizontalLineId = horizontalLine.id
            val leftColumnId = leftColumnLine.id
            val rightColumnId = rightColumnLine.id

            ConstraintSet()
                .apply {
                    clone(levelContainer)
                    // All bars are linked into a single horizontal chain. Each bar also gets its
                    // top tied to the parent top and 24 scaled margins, which completes the
                    // vertical span started inside the loop.
                    createHorizontalChain(0, 1, 0, 2, levelIdsIntArray, null, 2)
                    for (levelId in levelIdsIntArray) {
                        connect(levelId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                        setMargin(levelId, 6, 24.scaled)
                        setMargin(levelId, 7, 24.scaled)
                    }
                    connect(leftColumnId, ConstraintSet.END, levelIdsIntArray.first(), ConstraintSet.START)
                    connect(rightColumnId, ConstraintSet.START, levelIdsIntArray.last(), ConstraintSet.END)
                    connect(horizontalLineId, ConstraintSet.START, leftColumnId, ConstraintSet.START)
                    connect(horizontalLineId, ConstraintSet.END, rightColumnId, ConstraintSet.END)
                    // The axis line sits under the first bar's bottom, which is the edge just
                    // above that bar's image.
                    connect(horizontalLineId, ConstraintSet.TOP, levelIdsIntArray.first(), ConstraintSet.BOTTOM)
                    constrainWidth(horizontalLineId, ConstraintSet.MATCH_CONSTRAINT)
                }
                .applyTo(levelContainer)
        }

        return levelContainer
    }

    /**
     * The error count is the report's duration minus test.level. For example, a level of 12 and a
     * duration of 20 show 12 correct and 8 errors.
     */
    private fun createCounterContainer(
        parent: LineContainerLayout
    ): LineContainerLayout {
        val counterContainer =
            ConstraintHelper.addLineContainer(-2, -2, null, 4, parent)
        val correctCount = test.level
        val incorrectCount = (test.report?.duration ?: 0) - test.level
        val correctCountLabel =
            createCounter(counterContainer, "gramotey_correct".getString(), true, correctCount)

        val incorrectCountLabel =
            createCounter(counterContainer, "gramotey_errors".getString(), false, incorrectCount)
        ConstraintSet().apply {
            clone(counterContainer)
            connect(correctCountLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(incorrectCountLabel.id, ConstraintSet.START, correctCountLabel.id, ConstraintSet.END, 24.scaled)
        }
            .applyTo(counterContainer)
        return counterContainer
    }

    /**
     * Builds one counter, made of an icon and a text reading the label followed by the count.
     * Green is used for correct answers and red for errors, and both parts are centred vertically.
     */
    private fun createCounter(
        parent: LineContainerLayout,
        text: String,
        isCorrect: Boolean,
        count: Int
    ): LineContainerLayout {
        val counterContainer = ConstraintHelper.addLineContainer(-2, -2, null, 4, parent)
        val imageView = CachedImageView(
            if (isCorrect) {
                R.drawable.ic_danetka_correct_counter
            } else {
                R.drawable.ic_danetka_incorrect_counter
            }
        )
        counterContainer.addView(imageView)
        val textView = StyledTextView("$text $count")
            .apply {
                setTextSize(18f)
                setTextColor(Color.parseColor(if (isCorrect) "#3CBB5F" else "#E34034"))
            }
        counterContainer.addView(textView)
        ConstraintSet().apply {
            clone(counterContainer)
            centerVertically(ConstraintHelper.connectAndGetId(imageView, this, 6, 0, 6), ConstraintSet.PARENT_ID)
            connect(textView.id, ConstraintSet.START, imageView.id, ConstraintSet.END, 10.scaled)
            centerVertically(ConstraintHelper.connectAndGetId(7, 0, 7, this, textView), ConstraintSet.PARENT_ID)
        }
            .applyTo(counterContainer)
        return counterContainer
    }

    /**
     * Returns null when there is no course, which downloadCompleted takes as the signal to leave
     * the card out.
     */
    private fun createCourseLayout(
        parent: LineContainerLayout,
        course: CoursePlan?
    ): LineContainerLayout? {
        return course?.let { course ->
            val courseContainer = ConstraintHelper.addLineContainer(0, -2, null, 5, parent)

            val titleView = StyledTextView(
                text = "recommended_course".getString(),
                font = FontWeight.MEDIUM
            ).apply {
                setTextSize(20f)
                setTextColor(Color.parseColor("#111111"))
            }
            courseContainer.addView(titleView)

            val courseHeaderView = CoursePlanHeader(course, true)
            courseHeaderView.setOnClickListener { loadCourse(course) }
            courseContainer.addView(courseHeaderView)

            ConstraintSet().apply {
                clone(courseContainer)
                // On tablets, the title is a fixed 500 scaled wide and centred. On phones, it
                // stretches across the container with one column spacing on each side.
                if (tablet) {
                    constrainWidth(titleView.id, 500.scaled)
                    centerHorizontally(titleView.id, ConstraintSet.PARENT_ID)
                } else {
                    connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getColumnSpacing())
                    connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getColumnSpacing())
                    constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)
                }
                connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

                // The header copies the title's horizontal edges and sits 20 scaled below it. Its
                // bottom is tied to the parent, so the container's height covers both views.
                connect(courseHeaderView.id, ConstraintSet.START, titleView.id, ConstraintSet.START)
                connect(courseHeaderView.id, ConstraintSet.END, titleView.id, ConstraintSet.END)
                connect(courseHeaderView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 20.scaled)
                connect(courseHeaderView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                constrainWidth(courseHeaderView.id, ConstraintSet.MATCH_CONSTRAINT)
            }
                .applyTo(courseContainer)

            return courseContainer
        }
    }

    /**
     * Touch stays disabled until openCourse or onCourseLoadFailed turns it back on, and each of
     * them also removes the loader. The course is identified to the request by its lowerCaseSlug.
     */
    private fun loadCourse(course: CoursePlan) {
        AppActions.activity?.touchEnabled = false
        showLoader()
        MentorScheduleApi.loadLessons<List<*>, String>(
            this,
            weakCallback(::openCourse),
            weakCallback(::onCourseLoadFailed),
            course.lowerCaseSlug
        )
    }

    private fun openTestWork() {
        this.requireActivity().supportFragmentManager.addFragment(
            TestWorkFragment(
                this.test.description,
                this.test.code
            ), true, 1
        )
    }

    /**
     * Passed as the retry action of the no-connection view, so each retry repeats the full profile
     * request and shows the loader again.
     */
    private fun retryDownload() {
        startDownload()
    }

    private fun downloadError() {
        showNoConnection { retryDownload() }
    }

    private fun openFinishedList() {
        this.requireActivity().supportFragmentManager.addFragment(
            TestFinishedListFragment(
                this.test
            ), true, 1
        )
    }

    private fun onDownloadSucceeded(response: Pair<List<CoursePlan>, *>) {
        val courses = response.first
        val levelCode = test.report?.levelCode ?: ""
        // The course whose slug matches the report's level code, ignoring case, is recommended. If
        // none matches, the last course is used, or no course when the list is empty.
        var recommendedCourse = (
            courses.firstOrNull {
                it.lowerCaseSlug.equals(levelCode, ignoreCase = true)
            }
                ?: courses.lastOrNull()
        )
        removeLoader()
        downloadCompleted(recommendedCourse)
    }

    /**
     * The steps run in this order: restore touch and the loader, pop this screen off the back
     * stack, select the bottom-navigation item tagged "1", and add the plan fragment under that
     * same tag.
     */
    private fun openCourse(lessons: Any?) {
        AppActions.activity?.touchEnabled = true
        removeLoader()
        requireActivity().supportFragmentManager.popBackStack(false, 1)

        AppActions.activity?.bottomNavigationView?.setSelectedMenuItemByTag("1")
        requireActivity().supportFragmentManager
            .addFragmentWithTag(
                PersonalPlanStartCourseFragment(
                    Level3.LEVEL
                ),
                "1"
            )
    }

    /**
     * The error text is not used. Touch is restored and the loader removed, so the user stays on
     * this screen and can tap the card again.
     */
    private fun onCourseLoadFailed(error: String) {
        AppActions.activity?.touchEnabled = true
        removeLoader()
    }

    /**
     * The loader is removed before the no-connection view appears, and its retry goes back through
     * startDownload.
     */
    private fun onStartDownloadFailed() {
        removeLoader()
        downloadError()
    }
}
