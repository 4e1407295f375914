/*
 * Builds a list row for a teacher lesson. The row is a white, rounded, elevated card holding a
 * title, a clock or a progress bar with a minute count, an interactive description, an error tally
 * and a three-icon rating. A "words" heading follows the card when the lesson has words. initUI
 * calls createContent, which adds the card to this view and calls the create helpers; each helper
 * adds its views to the card before createContent clones a ConstraintSet from the card and
 * positions everything. Each method casts the shared data to TeacherLesson, and
 * AppConstants.IS_TABLET switches text sizes, gaps and the rating position.
 */
package app.layouts.PERecyclerViewItems

import text.StringFormatter
import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.TeacherLesson
import app.layouts.CachedImageView
import app.layouts.HorizontalProgressBar
import app.layouts.InteractiveTextView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor
import app.billing.AppConstants

import constraints.applyListConstraints
import constraints.ConstraintHelper
import kotlin.math.roundToInt
import localization.Strings
import com.puzzleenglish.main.R

/**
 * Every method casts data with "as TeacherLesson", so building the row with any other data type
 * throws ClassCastException when the UI is built.
 */
@Keep
class TeacherLessonInfoViewItem(
        data: Any,
        tapCallback: Any,
        cellContainer: LineContainerLayout?,
        recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(
        data,
        tapCallback,
        cellContainer,
        recyclerView
) {

    /**
     * Sets the row to full width and content height, and makes the host cell transparent. The cell
     * has clipChildren off, so children, such as the elevated card, may draw past their own
     * bounds.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        cellContainer?.setBackgroundColor(Color.TRANSPARENT)
        cellContainer?.clipChildren = false
    }

    /**
     * Adds the card to this view, fills it through the helpers, then lays it out. The
     * ConstraintSet is cloned only after every child is added, so the clone sees all their ids. In
     * connect calls, target id 0 is ConstraintSet.PARENT_ID, meaning the card itself.
     */
    private fun createContent(): LineContainerLayout {
        val teacherLesson = data as TeacherLesson
        // Side inset in unscaled units, 30 on tablets and 16 on phones, passed through
        // AppTypography.scaled before use.
        val activityHorizontalPadding = if (AppConstants.IS_TABLET) 30 else 16
        val horizontalPadding = AppTypography.scaled(activityHorizontalPadding)

        val container = LineContainerLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        container.setCornerRadiusAndColor(AppTypography.cornerRadiusUnit * 2, Color.WHITE)

        container.addElevation()
        addView(container)
        val titleLbl = StyledTextView(Strings.localized("teacher_lesson_title"), FontWeight.MEDIUM)
        ConstraintHelper.styleText(
                titleLbl,
                if (AppConstants.IS_TABLET) 24f else 20f, "#111111", container,
                titleLbl
        )

        // progressBarLayout gets createGrayTimerLayout's result and levelLayout gets
        // createProgressBarLayout's result. Because of the duration ranges, at most one of them is
        // non-null.
        val progressBarLayout: LineContainerLayout? = createGrayTimerLayout(container)
        val levelLayout: LineContainerLayout? = createProgressBarLayout(container)

        val descLbl = InteractiveTextView("")
        descLbl.setFont(FontWeight.REGULAR)
        descLbl.setTextSize(if (AppConstants.IS_TABLET) 18f else 16f)
        descLbl.setTextColor(Color.parseColor("#111111"))
        descLbl.setInteractiveText(teacherLesson.description)
        container.addView(descLbl)

        val errorLbl = createErrorLbl(container)
        val rateLayout = createRateLayout(container)

        val constraintSet = ConstraintSet().apply { clone(container) }
        constraintSet.connect(titleLbl.id, ConstraintSet.START, 0, ConstraintSet.START, horizontalPadding)
        constraintSet.connect(titleLbl.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, if (AppConstants.IS_TABLET) AppTypography.scaled(24) else AppTypography.scaled(20))
        constraintSet.constrainWidth(titleLbl.id, ConstraintSet.MATCH_CONSTRAINT)
        // With the clock shown, the title ends at the clock's start, so a long title wraps instead
        // of running under it; otherwise the title runs to the card's padded end.
        if (progressBarLayout != null) {
            constraintSet.connect(progressBarLayout.id, ConstraintSet.END, 0, ConstraintSet.END, horizontalPadding)
            constraintSet.connect(progressBarLayout.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, if (AppConstants.IS_TABLET) AppTypography.scaled(27) else AppTypography.scaled(24))
            constraintSet.connect(
                    titleLbl.id, ConstraintSet.END,
                    progressBarLayout.id, ConstraintSet.START,
                    AppTypography.columnSpacing)
        } else {
            constraintSet.connect(titleLbl.id, ConstraintSet.END, 0, ConstraintSet.END, horizontalPadding)
        }
        // The progress row sits between title and description at full padded width. Without it,
        // the description hangs directly under the title. For example, a duration of 150 gives
        // neither optional row, and the description follows the title by a scaled 12 (14 on
        // tablets).
        if (levelLayout != null) {
            constraintSet.connect(levelLayout.id, ConstraintSet.START, 0, ConstraintSet.START, horizontalPadding)
            constraintSet.connect(levelLayout.id, ConstraintSet.END, 0, ConstraintSet.END, horizontalPadding)
            constraintSet.connect(levelLayout.id, ConstraintSet.TOP, titleLbl.id, ConstraintSet.BOTTOM,
                    if (AppConstants.IS_TABLET) AppTypography.scaled(14) else AppTypography.scaled(8))
            constraintSet.constrainWidth(levelLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.connect(
                    descLbl.id, ConstraintSet.TOP,
                    levelLayout.id, ConstraintSet.BOTTOM,
                    if (AppConstants.IS_TABLET) AppTypography.scaled(20) else AppTypography.scaled(14))
        } else {
            constraintSet.connect(descLbl.id, ConstraintSet.TOP, titleLbl.id, ConstraintSet.BOTTOM, AppTypography.scaled(if (AppConstants.IS_TABLET) 14 else 12))
        }

        constraintSet.connect(descLbl.id, ConstraintSet.START, 0, ConstraintSet.START, horizontalPadding)
        constraintSet.connect(descLbl.id, ConstraintSet.END, 0, ConstraintSet.END, horizontalPadding)
        constraintSet.constrainWidth(descLbl.id, ConstraintSet.MATCH_CONSTRAINT)


        // The error label shares the title's start edge and is vertically centred on the rating
        // row, so the rating row alone decides this line's vertical position.
        constraintSet.connect(errorLbl.id, ConstraintSet.START, titleLbl.id, ConstraintSet.START)
        constraintSet.centerVertically(errorLbl.id, rateLayout.id)
        // On tablets the rating follows the error text 30 scaled units to its right; on phones it
        // is pinned to the card's padded end.
        if (AppConstants.IS_TABLET)
            constraintSet.connect(
                    rateLayout.id,
                    ConstraintSet.START,
                    errorLbl.id,
                    ConstraintSet.END,
                    AppTypography.scaled(30)
            )
        else
            constraintSet.connect(
                    rateLayout.id,
                    ConstraintSet.END,
                    0,
                    ConstraintSet.END,
                    horizontalPadding
            )
        constraintSet.connect(rateLayout.id, ConstraintSet.TOP, descLbl.id, ConstraintSet.BOTTOM, if (AppConstants.IS_TABLET) AppTypography.scaled(24) else AppTypography.scaled(18))
        // This bottom link to the card, together with the top link to the description, gives the
        // wrap-content card its height.
        constraintSet.connect(rateLayout.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, AppTypography.scaled(24))

        constraintSet.applyTo(container)
        return container
    }

    /**
     * Builds the label "<errors>: N <out_of> T", where T is the total test count across all linked
     * knowledge items and N is the estimated number failed.
     */
    private fun createErrorLbl(container: LineContainerLayout): StyledTextView {
        val teacherLesson = data as TeacherLesson
        var errorCount = 0
        val errors = Strings.localized("gramotey_errors")
        for (knowledge in teacherLesson.linkKnowledge()) {
            // Scores above 1 are percentages, the rest are fractions
            val score = knowledge.completedRank?.let { if (it > 1f) it / 100f else it }
            // Missed share times test count, truncated. For example, rank 50 becomes 0.5, and with
            // 4 tests it adds (1 - 0.5) * 4 = 2. A null rank adds 0, a null test list counts as 0
            // tests, and a rank of exactly 1 adds 0.
            errorCount += if (score != null) ((1f - score) * (knowledge.tests?.size ?: 0)).toInt() else 0
        }
        // With 2 errors out of 4 tests this yields the errors text, ": 2 ", the out_of text, then
        // " 4".
        val title = StringBuilderUtils.appendAndToString(
            StringBuilder().append(errors).append(": ").append(errorCount).append(" ").append(Strings.localized("out_of")),
            " ",
            teacherLesson.linkKnowledge().sumOf { it.tests?.size ?: 0 })
        val errorLbl = StyledTextView(title)
        ConstraintHelper.styleText(
                errorLbl,
                if (AppConstants.IS_TABLET) 16f else 14f, "#878787", container,
                errorLbl
        )
        return errorLbl
    }

    /**
     * Shown only when the lesson duration is 0 or 100, with a missing lessonInfo or duration
     * treated as 0; any other value returns null. The row is a grey clock icon followed by a
     * minute count.
     */
    private fun createGrayTimerLayout(container: LineContainerLayout): LineContainerLayout? {
        val teacherLesson = data as TeacherLesson
        if ((teacherLesson.lessonInfo?.duration ?: 0) != 0 && (teacherLesson.lessonInfo?.duration ?: 0) != 100) return null
        val subTitleInfo = ConstraintHelper.addLineContainer(
                ConstraintSet.WRAP_CONTENT,
                ConstraintSet.WRAP_CONTENT,
                null,
                4,
                container)
        val timeIcon = CachedImageView(R.drawable.ic_clock)
        timeIcon.setColorFilter(Color.parseColor("#878787"))
        subTitleInfo.addView(timeIcon)
        // Minutes are the lesson's level divided by 60 with integer division, so a level of 150
        // shows 2, and the plural form of the unit is chosen for that number.
        val minutes = teacherLesson.level / 60
        val intervalLbl = StyledTextView(StringFormatter.concat(minutes, " ", Strings.localizedPlural(minutes, "minutes_plural")))
        val intervalLblConstraintSet = ConstraintHelper.styleText(
                intervalLbl,
                if (AppConstants.IS_TABLET) 16f else 14f, "#878787", subTitleInfo,
                intervalLbl
        )
        // Cloning replaces whatever styleText put in the set with the current state of
        // subTitleInfo, which by now holds both the icon and the label.
        intervalLblConstraintSet.clone(subTitleInfo)
        intervalLblConstraintSet.centerVertically(
                ConstraintHelper.connectAndGetId(
                        timeIcon,
                        intervalLblConstraintSet,
                        ConstraintSet.START,
                        0,
                        ConstraintSet.START
                ), 0
        )
        val intervalLblId = ConstraintHelper.constrainHeightDp(
                20,
                ConstraintHelper.constrainWidth(timeIcon, 20, timeIcon.id, intervalLblConstraintSet),
                intervalLblConstraintSet,
                intervalLbl
        )
        // The label starts a small scaled gap after the icon and is centred vertically in the row.
        intervalLblConstraintSet.connect(intervalLblId,
                ConstraintSet.START,
                timeIcon.id,
                ConstraintSet.END,
                if (AppConstants.IS_TABLET) AppTypography.scaled(6) else AppTypography.scaled(4))
        intervalLblConstraintSet.centerVertically(intervalLbl.id, 0)
        intervalLblConstraintSet.applyTo(subTitleInfo)
        return subTitleInfo
    }

    /**
     * Shown only for durations from 1 to 99, read as a percentage. The row is a grey bar that
     * stretches up to a minute label at the right edge.
     */
    private fun createProgressBarLayout(container: LineContainerLayout): LineContainerLayout? {
        val teacherLesson = data as TeacherLesson
        if ((teacherLesson.lessonInfo?.duration ?: 0) !in 1..99) return null
        // Width 0 is ConstraintSet.MATCH_CONSTRAINT; createContent later stretches this row
        // between the card's padded edges.
        val subTitleInfo = ConstraintHelper.addLineContainer(
                0,
                ConstraintSet.WRAP_CONTENT,
                null,
                5,
                container)
        val progressBarHeight = AppTypography.scaled(6)
        val levelProgressBar = HorizontalProgressBar(
                Color.parseColor("#EEEEEE"),
                Color.TRANSPARENT
        )
        // A corner radius of half the bar's height gives fully round ends.
        levelProgressBar.setRounded(progressBarHeight / 2f)
        // The duration becomes the bar's progress value; a duration of 40 gives 40 / 100 * 100 =
        // 40.
        levelProgressBar.setProgress(((teacherLesson.lessonInfo?.duration ?: 0).toFloat() / 100 * 100f).toInt())

        subTitleInfo.addView(levelProgressBar)

        val minutes = teacherLesson.level / 60
        val levelLbl = StyledTextView(StringFormatter.concat(minutes, " ", Strings.localizedPlural(minutes, "minutes_plural")))
        val levelLblConstraintSet = ConstraintHelper.styleText(
                levelLbl,
                if (AppConstants.IS_TABLET) 16f else 14f, "#111111", subTitleInfo,
                levelLbl
        )

        levelLblConstraintSet.clone(subTitleInfo)

        levelLblConstraintSet.connect(
                levelProgressBar.id,
                ConstraintSet.START,
                0,
                ConstraintSet.START
        )
        // The bar runs from the row's start to a scaled gap before the label. With width
        // MATCH_CONSTRAINT it takes whatever space the label leaves.
        levelLblConstraintSet.connect(
                levelProgressBar.id,
                ConstraintSet.END,
                levelLbl.id,
                ConstraintSet.START,
                if (AppConstants.IS_TABLET) AppTypography.scaled(12) else AppTypography.scaled(10)
        )

        levelLblConstraintSet.centerVertically(levelProgressBar.id, 0)
        levelLblConstraintSet.constrainWidth(levelProgressBar.id, ConstraintSet.MATCH_CONSTRAINT)
        levelLblConstraintSet.constrainHeight(levelProgressBar.id, progressBarHeight)

        // The label is pinned to the row's end and centred vertically, which fixes the right edge
        // the bar stretches to.
        levelLblConstraintSet.centerVertically(
                ConstraintHelper.connectAndGetId(
                        ConstraintSet.END,
                        0,
                        ConstraintSet.END,
                        levelLblConstraintSet,
                        levelLbl
                ), 0
        )

        levelLblConstraintSet.applyTo(subTitleInfo)
        return subTitleInfo
    }

    /**
     * Shows the lesson's progress as three star-like icons, filling the first rateValue of them in
     * orange and the rest in grey.
     */
    private fun createRateLayout(container: LineContainerLayout): LineContainerLayout {
        val teacherLesson = data as TeacherLesson
        val rate = teacherLesson.lessonInfo?.progress
        // Progress is rounded to the nearest whole number; a null progress gives 0 and leaves
        // every icon grey.
        val rateValue = rate?.roundToInt() ?: 0

        val maxValue = 3
        val itemSpacing = AppTypography.scaled(if (AppConstants.IS_TABLET) 8 else 6)

        val rateLayout =
                ConstraintHelper.addLineContainer(ConstraintSet.WRAP_CONTENT, ConstraintSet.WRAP_CONTENT, null, 4, container)

        // Icon i is orange when rateValue > i, so 1.6 rounds to 2 and gives orange, orange, grey.
        // Values of 3 or more fill all three, and 0 or below fill none.
        val rateColorsList = arrayListOf<Int>().apply {
            for (i in 0 until maxValue) {
                add(Color.parseColor(if (rateValue > i) "#FDA729" else "#DEDEDE"))
            }
        }

        val items = rateColorsList.map {
            CachedImageView(
                    R.drawable.ic_favorite_fill,
                    isInvisible = true
            ).apply {
                setColorFilter(it)
                rateLayout.addView(this)
            }
        }

        // Lays the icons out in a row within rateLayout with itemSpacing between them.
        items.applyListConstraints(rateLayout, itemSpacing)

        return rateLayout
    }

    /**
     * Runs the base setup first, then builds the card. It adds the words heading only when the
     * lesson has words, cloning this view's constraints after the heading is added.
     */
    override fun initUI() {
        super.initUI()
        val teacherLesson = data as TeacherLesson

        clipChildren = false
        setBackgroundColor(Color.TRANSPARENT)
        val container = createContent()

        if (teacherLesson.words.isNotEmpty()) {
            val wordsLbl = StyledTextView(Strings.localized("teacher_lesson_words"), FontWeight.MEDIUM)
            wordsLbl.setTextSize(if (AppConstants.IS_TABLET) 24f else 20f)
            wordsLbl.setTextColor(Color.parseColor("#111111"))
            addView(wordsLbl)

            val set = ConstraintSet()
            set.clone(this)
            set.connect(wordsLbl.id, ConstraintSet.START, 0, ConstraintSet.START, if (AppConstants.IS_TABLET) 0 else AppTypography.scaled(8))
            // The heading sits 36 scaled units below the card; on phones it is also inset by 8
            // from the start.
            set.connect(wordsLbl.id, ConstraintSet.TOP, container.id, ConstraintSet.BOTTOM, AppTypography.scaled(36))
            set.applyTo(this)
        }
    }
}

// The string form Kotlin builds for "$prefix$separator$value".
private object StringBuilderUtils {
    /**
     * Appends the separator and then the number to the given builder, changing that builder, and
     * returns the builder's whole content as a String.
     */
    fun appendAndToString(builder: StringBuilder, separator: String, value: Int): String =
        builder.append(separator).append(value).toString()
}
