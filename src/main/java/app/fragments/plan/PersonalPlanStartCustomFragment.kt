/*
 * Shows a personal plan for one day at a time and lets the user step back through earlier days
 * with a pair of arrows. The switcher changes dayDelta, a day offset from the current server time,
 * and each change starts a reload. startDownload asks MentorScheduleApi for that offset's schedule
 * and stores the returned ExerciseSet in plan. The base class is then told the download is done,
 * and createCourseElementsLayout builds the view from plan. That view is one of three: a weekend
 * notice, the task list, or an empty-day notice. A response that arrives after the user has moved
 * to another day is dropped, so plan always matches the day on screen.
 */
package app.fragments.plan

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.ExerciseSet
import app.evsator.Level3
import app.evsator.MentorScheduleApi
import app.evsator.PlanTask
import app.evsator.ServerClock
import app.evsator.Weekday
import app.evsator.WeekConfig
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import app.callbacks2.addElevation
import app.fragments.PersonalPlanStartBaseFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import localization.Strings
import player.PlayerHolder

class PersonalPlanStartCustomFragment(planType: Level3) : PersonalPlanStartBaseFragment(planType) {

    /**
     * Last schedule received for the current dayDelta; null until the first download succeeds.
     */
    private var plan: ExerciseSet? = null
    /**
     * Kept so orientation changes can re-run its constraint setup.
     */
    private var planTasksLayout: PlanTasksLayout? = null
    /**
     * Day offset from today: 0 is today, negative values are past days. Only updateDayState
     * changes it, and it is sent with every schedule request.
     */
    private var dayDelta = 0

    override val courseTitle: String get() = Strings.localize("personal_plan_custom_title")

    override val courseSubtitle: String get() = Strings.localize("personal_plan_custom_subtitle")

    /**
     * Exposes the downloaded plan's week settings, so it is null until a plan has loaded.
     */
    override val planParams: WeekConfig?
    get() = plan?.state

    override val courseProgress: Int? = null

    /**
     * These five builders return null instead of a layout, so this screen adds no filter, sort,
     * missed-intro, manager-contact or calendar section.
     */
    override fun createCourseFilterLayout(parent: LineContainerLayout): LineContainerLayout? = null

    override fun createCourseSortLayout(parent: LineContainerLayout): LineContainerLayout? = null

    override fun createIntroLessonMissedLayout(parent: LineContainerLayout): LineContainerLayout? = null

    override fun createContactManagerLayout(parent: LineContainerLayout): LineContainerLayout? = null

    override fun createCalendarLayout(parent: LineContainerLayout): LineContainerLayout? = null

    /**
     * Builds a bar with the date centred between a back arrow and a forward arrow. The click
     * listeners share the arrow views and colours with updateDayState, which redraws them.
     */
    override fun createDaySwitcherLayout(parent: LineContainerLayout): LineContainerLayout? {
        val layout = LineContainerLayout(height = AppTypography.scaled(48))
        if (tablet)
            setCornerRadiusAndColor(layout, AppTypography.scaled(12), Color.WHITE)
        else
            setStrokeBackground(layout, AppTypography.getCornerRadius(), Color.WHITE, AppTypography.scaled(1), Color.parseColor("#DEDEDE"))
        addElevation(layout)

        parent.addView(layout)

        val selectedColor = Color.parseColor("#3E59B9")
        val unselectedColor = Color.parseColor("#B2B2B2")

        // One drawable serves both arrows; turning this copy 180 degrees makes it point left.
        val arrowLeft = CachedImageView(R.drawable.ic_arrow_catalog_right, true)
        arrowLeft.rotation = 180f
        layout.addView(arrowLeft)

        val arrowRight = CachedImageView(R.drawable.ic_arrow_catalog_right, true)
        layout.addView(arrowRight)

        val daySwitch = StyledTextView("", FontWeight.MEDIUM)
        daySwitch.setTextSize(16f)
        daySwitch.setTextColor(Color.parseColor("#111111"))
        layout.addView(daySwitch)
        // The clone is taken after all three views are added so the set covers them.
        val constraints = ConstraintSet()
        constraints.clone(layout)

        constraints.connect(arrowLeft.id, ConstraintSet.START, ConstraintSet.PARENT_ID,ConstraintSet.START, AppTypography.getColumnSpacing())
        constraints.centerVertically(arrowLeft.id, ConstraintSet.PARENT_ID)
        constraints.connect(arrowRight.id, ConstraintSet.END, ConstraintSet.PARENT_ID,ConstraintSet.END, AppTypography.getColumnSpacing())
        constraints.centerVertically(arrowRight.id, ConstraintSet.PARENT_ID)
        constraints.centerHorizontally(daySwitch.id, ConstraintSet.PARENT_ID)
        constraints.centerVertically(daySwitch.id,ConstraintSet.PARENT_ID)

        constraints.applyTo(layout)

        // A step of 0 only draws the initial arrow states and today's date; it starts no download.
        updateDayState(arrowLeft, selectedColor, unselectedColor, arrowRight, daySwitch, 0)

        arrowLeft.setOnClickListener {
            this.updateDayState(arrowLeft, selectedColor, unselectedColor, arrowRight, daySwitch, -1)
        }

        arrowRight.setOnClickListener {
            this.updateDayState(arrowLeft, selectedColor, unselectedColor, arrowRight, daySwitch, 1)
        }

        return layout
    }

    /**
     * Adds the step to dayDelta, then redraws both arrows and the date label. A non-zero step also
     * reloads the plan for the new day.
     */
    private fun updateDayState(arrowLeft: CachedImageView, selectedColor: Int, unselectedColor: Int, arrowRight: CachedImageView, daySwitch: StyledTextView, dayDelta: Int) {
        this.dayDelta += dayDelta

        // Offset in days from today back to the plan start date
        val planStartDate = ServerClock.getInstance().serverTime - AbstractDecoder.getConfig().settings.startDate
        // Gives the plan's age in whole days as a negative number. For example, a start date
        // exactly 3 days before server time gives 259200 / 86400 = 3, so daysDiff = -3.
        val daysDiff = -(planStartDate / 86400)
        // With daysDiff = -3, back stays enabled while dayDelta is 0, -1, -2 or -3. A start date
        // that is now or in the future gives daysDiff >= 0, which disables back.
        val prevEnabled = this.dayDelta >= daysDiff && daysDiff < 0
        // Forward is enabled only while viewing a past day, so the switcher never moves past
        // today.
        val nextEnabled = this.dayDelta < 0

        arrowLeft.setColorFilter(if (prevEnabled) selectedColor else unselectedColor)
        arrowRight.setColorFilter(if (nextEnabled) selectedColor else unselectedColor)
        arrowLeft.setEnabled(prevEnabled)
        arrowRight.setEnabled(nextEnabled)

        // Shifts server time by whole days of 86400 seconds; dayDelta -2 shows the date two days
        // before now.
        val dateTime = ServerClock.getInstance().serverTime + this.dayDelta * 86400L
        daySwitch.setText(PlayerHolder.formatDate(dateTime, "dd MMMM", false))

        // This checks the step parameter, which shadows the field, not the running total.
        if (dayDelta != 0) {
            showLoader()
            startDownload()
        }
    }

    /**
     * Picks one of three bodies from plan. The weekend notice appears when today is switched off
     * in the plan's weekday checks and today is being viewed. The task list appears when the plan
     * has an entries list. The empty-day notice appears otherwise, including when plan is null.
     */
    override fun createCourseElementsLayout(parent: LineContainerLayout): LineContainerLayout {
        val layout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.clipChildren = false
        parent.addView(layout)

        val plan = this.plan
        val planWeekdays = plan?.state?.weekdayChecks

        // Gets today's short weekday name, always from current server time. It is lowercased to
        // match the Weekday enum names below.
        val weekday = PlayerHolder.formatDate(ServerClock.getInstance().serverTime, "EE", true).lowercase()
        if (planWeekdays != null) {
            val planDay = planWeekdays.find { (it.first as Weekday).name.lowercase() == weekday }
            // The dayDelta == 0 check keeps past days from showing the weekend notice, because the
            // weekday was taken from today.
            if (planDay != null && !(planDay.second as Boolean) && this.dayDelta == 0) {
                val imageView = CachedImageView(R.drawable.img_duel_no_games)
                layout.addView(imageView)

                val todayWeekendLabel = StyledTextView(Strings.localize("personal_plan_today_weekend"), FontWeight.MEDIUM)
                todayWeekendLabel.setTextSize(20f)
                todayWeekendLabel.setTextColor(Color.parseColor("#111111"))
                layout.addView(todayWeekendLabel)

                val todayWeekendUpdateSettingsLabel = StyledTextView(Strings.localize("personal_plan_today_weekend_update_settings"))
                todayWeekendUpdateSettingsLabel.setTextSize(16f)
                todayWeekendUpdateSettingsLabel.setTextColor(Color.parseColor("#878787"))
                todayWeekendUpdateSettingsLabel.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                layout.addView(todayWeekendUpdateSettingsLabel)

                val updateSettingsBox = LabelBox(height = AppTypography.scaled(48))
                updateSettingsBox.setTextStyle(Strings.localize("personal_plan_update_settings_caps"), FontWeight.REGULAR, 20f)
                updateSettingsBox.setTextColor(Color.WHITE)
                updateSettingsBox.setColor(Color.parseColor("#3CBB5F"))
                // Opens the plan options so the user can change which days are active.
                updateSettingsBox.setOnClickListener { onOptionsPressed() }
                layout.addView(updateSettingsBox)

                val constraints = ConstraintSet()
                constraints.clone(layout)

                constraints.centerHorizontally(imageView.id, ConstraintSet.PARENT_ID)
                constraints.connect(imageView.id, ConstraintSet.TOP,ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(30))
                constraints.constrainWidth(imageView.id, AppTypography.scaled(217))
                constraints.constrainHeight(imageView.id, AppTypography.scaled(198))

                constraints.centerHorizontally(todayWeekendLabel.id, ConstraintSet.PARENT_ID)
                constraints.connect(todayWeekendLabel.id, ConstraintSet.TOP,imageView.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))

                // On tablets the label gets a fixed width and is centred. On phones it stretches
                // between large side margins.
                if (tablet) {
                    constraints.centerHorizontally(todayWeekendUpdateSettingsLabel.id, ConstraintSet.PARENT_ID)
                    constraints.constrainWidth(todayWeekendUpdateSettingsLabel.id, AppTypography.scaled(500))
                }
                else {
                    constraints.connect(todayWeekendUpdateSettingsLabel.id,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingLarge())
                    constraints.connect(todayWeekendUpdateSettingsLabel.id,ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingLarge())
                    constraints.constrainWidth(todayWeekendUpdateSettingsLabel.id, ConstraintSet.MATCH_CONSTRAINT)
                }

                constraints.connect(todayWeekendUpdateSettingsLabel.id, ConstraintSet.TOP, todayWeekendLabel.id, ConstraintSet.BOTTOM, AppTypography.scaled(10))

                if (tablet) {
                    constraints.centerHorizontally(updateSettingsBox.id, ConstraintSet.PARENT_ID)
                    constraints.constrainWidth(updateSettingsBox.id, AppTypography.scaled(343))
                }
                else {
                    constraints.connect(updateSettingsBox.id,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.getSpacingLarge())
                    constraints.connect(updateSettingsBox.id,ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getSpacingLarge())
                    constraints.constrainWidth(updateSettingsBox.id, ConstraintSet.MATCH_CONSTRAINT)
                }

                constraints.connect(updateSettingsBox.id, ConstraintSet.TOP,todayWeekendUpdateSettingsLabel.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))

                constraints.applyTo(layout)

                // Returns early so the task list is not added under the weekend notice.
                return layout
            }
        }

        // tasks stays null only when entries is null. An empty entries list gives an empty list,
        // which still goes to PlanTasksLayout and not to the empty-day notice.
        var tasks: MutableList<PlanTask>? = null
        val entries = plan?.entries
        if (entries != null) {
            tasks = mutableListOf()
            entries.forEach {
                // Entries with a null type are skipped and never shown.
                if (it.type == null) return@forEach
                tasks.add(it)
            }
        }

        if (tasks != null) {
            // A new PlanTasksLayout replaces any earlier one each time this body is rebuilt.
            this.planTasksLayout = PlanTasksLayout(tasks, false, true)
            this.planTasksLayout?.updateConstraintSet()
            // Replacing a task reloads the schedule for the same dayDelta so the list shows the
            // change.
            this.planTasksLayout?.replaceTaskCallback = { this.startDownload() }
            layout.addView(this.planTasksLayout)

            val constraints2 = ConstraintSet()
            constraints2.clone(layout)

            // Tablets use the full width; phones keep a column-spacing margin on each side.
            constraints2.connect(planTasksLayout!!.id,ConstraintSet.START,ConstraintSet.PARENT_ID, ConstraintSet.START, if (tablet) 0 else AppTypography.getColumnSpacing())
            constraints2.connect(planTasksLayout!!.id, ConstraintSet.END,ConstraintSet.PARENT_ID, ConstraintSet.END, if (tablet) 0 else AppTypography.getColumnSpacing())
            constraints2.constrainWidth(planTasksLayout!!.id, ConstraintSet.MATCH_CONSTRAINT)

            constraints2.applyTo(layout)
        }
        else {
            val imageView2 = CachedImageView(R.drawable.img_duel_no_games)
            layout.addView(imageView2)

            val labelPreviousDayEmptyTasks = StyledTextView(Strings.localize("custom_plan_prev_day_no_tasks"), FontWeight.MEDIUM)
            labelPreviousDayEmptyTasks.setTextSize(20f)
            labelPreviousDayEmptyTasks.setTextColor(Color.parseColor("#111111"))
            layout.addView(labelPreviousDayEmptyTasks)

            val constraints2 = ConstraintSet()
            constraints2.clone(layout)

            constraints2.centerHorizontally(imageView2.id, ConstraintSet.PARENT_ID)
            constraints2.connect(imageView2.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,ConstraintSet.TOP, AppTypography.scaled(30))
            constraints2.constrainWidth(imageView2.id, AppTypography.scaled(217))
            constraints2.constrainHeight(imageView2.id, AppTypography.scaled(198))

            constraints2.centerHorizontally(labelPreviousDayEmptyTasks.id, ConstraintSet.PARENT_ID)
            constraints2.connect(labelPreviousDayEmptyTasks.id, ConstraintSet.TOP, imageView2.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))

            constraints2.applyTo(layout)
        }

        return layout
    }

    /**
     * The base download step runs first. The schedule is then requested for the current dayDelta,
     * and dayDelta comes back with the result.
     */
    override fun startDownload() {
        super.startDownload()
        MentorScheduleApi.getScheduleAsync(
                this.dayDelta, weakCallback { result ->
                    val plan = result.first as ExerciseSet?
                    if (result.second == this.dayDelta) {
                        this.plan = plan
                        // Stores plan before signalling completion, because the layout builders
                        // read this.plan.
                        this.downloadCompleted(true)
                    }
                }, weakCallback { this.downloadError() }
        )
    }

    /**
     * Re-applies the task list's constraints after rotation.
     */
    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()
        this.planTasksLayout?.updateConstraintSet()
    }

    /**
     * Overridden with an empty body, so this screen shows no hint.
     */
    override fun showHint() {

    }
}
