/*
 * Runs a four-step settings wizard in a full-screen popup. It gathers a custom weekly plan into
 * one WeekConfig and sends it to PersonalPlanApi.saveCustomPlan. createContent builds the fixed
 * frame once: a top bar, a scrolling area and a bottom button view. After that, showContent
 * empties the scrolling area and refills it for the step that currentScreenType names. The bottom
 * button calls next and its label calls prev; both move through ScreenType.entries by position and
 * re-render. Every row's check listener writes straight into planParams, so choices survive moving
 * back and forth between steps.
 */
package app.layouts.popups.plan

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.plan.PersonalPlanStartCustomFragment
import app.layouts.CachedImageView
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.BasePopup
import com.puzzleenglish.main.R
import content.ContentSet
import app.billing.AppContext
import core.ScreenTransition
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import utils.replaceFragment
import localization.localized
import app.evsator.TaskType as ExerciseFormat
import app.evsator.Level3
import planning.PersonalPlanApi
import app.evsator.WeekConfig
import planning.exerciseTitle
import planning.goalTitle
import planning.mediaTypeTitle
import views.addItemsWithDefaults
import viewtools.alignVerticallyWithAnchor

/**
 * Custom plan settings wizard.
 * 4 screens: LEVEL → GOALS → TASK_TYPES → VP_CATEGORIES
 */
class PersonalPlanCustomPlanMasterSettingsPopup(
) : BasePopup(BasePopup.PopupType.SCREEN, null) {

    /**
     * Declaration order is the wizard order. next, prev and the progress label all work from
     * positions in ScreenType.entries, so reordering or adding entries changes navigation, the
     * step counter and the point at which saving happens.
     */
    enum class ScreenType { LEVEL, GOALS, TASK_TYPES, VP_CATEGORIES }

    /**
     * Step being shown. It is set to LEVEL in createContent before the first showContent, because
     * reading a lateinit before assignment throws.
     */
    private lateinit var currentScreenType: ScreenType
    /**
     * Holds every choice across all steps and is created fresh for each popup, so WeekConfig's
     * defaults decide what starts checked. Closing the popup drops it unsaved.
     */
    private lateinit var planParams: WeekConfig
    /**
     * Scrolling content area that showContent clears and refills on every step change. The top bar
     * and bottom button view live outside it and are built only once.
     */
    private lateinit var mainContainer: LineContainerLayout
    /**
     * Its button text and optional back label are rewritten per step by updateButtonActionLayout.
     */
    private lateinit var bottomActionLayout: LabeledButtonView
    /**
     * Checkboxes of the LEVEL step that behave as one radio group. It is cleared before each
     * rebuild, so a new row never unchecks views left over from an earlier step.
     */
    private lateinit var radioButtons: MutableList<CheckBox>

    // ── Create content ──────────────────────────────────────────────────────────

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        // All state is initialised here, before any view is built, because showContent at the end
        // of this method reads every one of these lateinit fields.
        currentScreenType = ScreenType.LEVEL
        planParams = WeekConfig()
        radioButtons = mutableListOf()

        val topBar = createTopActionLayout(container)

        val scrollContainer = ScrollContainer()
        container.addView(scrollContainer)

        mainContainer = LineContainerLayout(
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scrollContainer.addView(mainContainer)

        // Created with empty text. updateButtonActionLayout fills it in on the first showContent.
        bottomActionLayout = LabeledButtonView(
            buttonText = ""
        )
        // The button advances, and on the last step saves. The label goes one step back.
        bottomActionLayout.setButtonTapCallback { next() }
        bottomActionLayout.setLabelTapCallback { prev() }
        container.addView(bottomActionLayout)

        // The scroll area is pinned between the top bar and the bottom view with MATCH_CONSTRAINT
        // height. It therefore takes only the remaining height and scrolls long lists while the
        // buttons stay on screen.
        ConstraintSet().apply {
            clone(container)
            connect(topBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(scrollContainer.id, ConstraintSet.TOP, topBar.id, ConstraintSet.BOTTOM)
            connect(scrollContainer.id, ConstraintSet.BOTTOM, bottomActionLayout.id, ConstraintSet.TOP)
            constrainHeight(scrollContainer.id, ConstraintSet.MATCH_CONSTRAINT)
            connect(bottomActionLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(container)
        }

        // First render shows the LEVEL step.
        showContent()
    }

    // ── Navigation ──────────────────────────────────────────────────────────────

    private fun next() {
        val types = ScreenType.entries
        // getOrNull returns null only past the last entry. For example, from VP_CATEGORIES (index
        // 3) the lookup of index 4 gives null, which skips the branch below and falls through to
        // saving.
        val nextType = types.getOrNull(types.indexOf(currentScreenType) + 1)
        if (nextType != null) {
            currentScreenType = nextType
            showContent()
            return
        }
        // Last screen passed: save the settings and open the custom plan start screen
        AppContext.mainActivity?.touchEnabled = false
        // Touch stays off and the loader stays up until one of the two callbacks below restores
        // them.
        showLoader()
        PersonalPlanApi.saveCustomPlan(
            planParams,
            weakCallback {
                AppContext.mainActivity?.touchEnabled = true
                removeLoader()
                // the user's plan is the custom one now (a chosen level course is set so in CaseHandler 17)
                app.ui.util.AbstractDecoder.getConfig().userInfo.planType = "custom_plan"
                // The custom start screen is opened before closePopup is called.
                AppContext.mainActivity?.supportFragmentManager?.replaceFragment(
                    PersonalPlanStartCustomFragment(Level3.CUSTOM),
                    ScreenTransition.DEFAULT
                )
                closePopup()
            },
            weakCallback {
                // The failure path only restores touch and removes the loader. currentScreenType
                // stays VP_CATEGORIES and planParams is untouched, so tapping the button again
                // retries the save with the same choices.
                AppContext.mainActivity?.touchEnabled = true
                removeLoader()
            }
        )
    }

    private fun prev() {
        val types = ScreenType.entries
        // On LEVEL the lookup is index -1, which getOrNull turns into null, so prev does nothing.
        // The back label is also hidden on that step.
        val prevType = types.getOrNull(types.indexOf(currentScreenType) - 1)
        if (prevType != null) {
            currentScreenType = prevType
            showContent()
        }
    }

    // ── Show Content ────────────────────────────────────────────────────────────

    private fun showContent() {
        // Old rows are removed and the radio group emptied first. Otherwise rows from the previous
        // step would stay visible, and the group would hold dead checkboxes.
        mainContainer.removeAllViews()
        radioButtons.clear()
        updateButtonActionLayout()

        val allTypes = ScreenType.entries.toTypedArray()
        // One-based step number. For example, TASK_TYPES has index 2, so the label reads "3", the
        // localized out_of text, then "4".
        val currentIndex = allTypes.indexOf(currentScreenType) + 1

        // Progress indicator
        val indicatorLabel = StyledTextView(text = "$currentIndex ${"out_of".localized()} ${allTypes.size}")
        indicatorLabel.textAlignment = View.TEXT_ALIGNMENT_CENTER
        indicatorLabel.textSize = 16f
        indicatorLabel.setTextColor(Color.parseColor("#878787"))
        mainContainer.addView(indicatorLabel)
        // The counter spans the width between columnSpacing margins and sits a scaled 24 below the
        // top of the content.
        ConstraintSet().apply {
            clone(mainContainer)
            connect(indicatorLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing())
            connect(indicatorLabel.id, ConstraintSet.END,   ConstraintSet.PARENT_ID, ConstraintSet.END,   AppTypography.columnSpacing())
            connect(indicatorLabel.id, ConstraintSet.TOP,   ConstraintSet.PARENT_ID, ConstraintSet.TOP,   AppTypography.scaled(24))
            constrainWidth(indicatorLabel.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(indicatorLabel.id, ConstraintSet.WRAP_CONTENT)
            applyTo(mainContainer)
        }

        // Title + subtitle per screen type
        val (titleText, subtitleSpans) = when (currentScreenType) {
            ScreenType.LEVEL -> {
                "personal_plan_level".localized() to listOf(
                    TextSpannableSubstring("${"personal_plan_level_subtitle_part1".localized()} ",
                        fontSpan = FontSpan(FontWeight.REGULAR, 16), color = Color.parseColor("#111111")),
                    TextSpannableSubstring("test_url_text".localized(),
                        fontSpan = FontSpan(FontWeight.MEDIUM, 16), color = Color.parseColor("#3E59B9"))
                )
            }
            ScreenType.GOALS -> {
                "plan_settings_select_skills_title".localized() to listOf(
                    TextSpannableSubstring("plan_settings_select_skills_subtitle".localized(),
                        fontSpan = FontSpan(FontWeight.REGULAR, 16))
                )
            }
            ScreenType.TASK_TYPES -> {
                "personal_plan_task_type".localized() to listOf(
                    TextSpannableSubstring("personal_plan_disable_task".localized(),
                        fontSpan = FontSpan(FontWeight.REGULAR, 16))
                )
            }
            ScreenType.VP_CATEGORIES -> {
                "personal_plan_vp_categories".localized() to listOf(
                    TextSpannableSubstring("personal_plan_settings_disable_vp_interest".localized(),
                        fontSpan = FontSpan(FontWeight.REGULAR, 16))
                )
            }
        }

        val titleView = StyledTextView(text = titleText, font = FontWeight.MEDIUM)
        titleView.textSize = 24f
        titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleView.setTextColor(Color.parseColor("#111111"))
        mainContainer.addView(titleView)

        val subtitleLabel = StyledTextView()
        subtitleLabel.textAlignment = View.TEXT_ALIGNMENT_CENTER
        subtitleLabel.textSize = 16f
        subtitleLabel.setSpannableText(subtitleSpans)
        subtitleLabel.setTextColor(Color.parseColor("#111111"))
        mainContainer.addView(subtitleLabel)

        // Title sits under the counter and subtitle under the title, each a scaled 10 apart, both
        // stretched between columnSpacing margins.
        ConstraintSet().apply {
            clone(mainContainer)
            connect(titleView.id,     ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,  AppTypography.columnSpacing())
            connect(titleView.id,     ConstraintSet.END,   ConstraintSet.PARENT_ID, ConstraintSet.END,    AppTypography.columnSpacing())
            connect(titleView.id,     ConstraintSet.TOP,   indicatorLabel.id,       ConstraintSet.BOTTOM, AppTypography.scaled(10))
            constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)
            connect(subtitleLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,  AppTypography.columnSpacing())
            connect(subtitleLabel.id, ConstraintSet.END,   ConstraintSet.PARENT_ID, ConstraintSet.END,    AppTypography.columnSpacing())
            connect(subtitleLabel.id, ConstraintSet.TOP,   titleView.id,            ConstraintSet.BOTTOM, AppTypography.scaled(10))
            constrainWidth(subtitleLabel.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(subtitleLabel.id, ConstraintSet.WRAP_CONTENT)
            applyTo(mainContainer)
        }

        // Rows for the current step. createItem has already added each row to mainContainer; this
        // list only gathers them for the width rules and vertical placement that follow.
        val views: List<View> = when (currentScreenType) {

            ScreenType.LEVEL -> {
                // Levels appear in the reverse of ContentSet.getPairs order. A row starts checked
                // when its level's index equals planParams.startIndex.
                ContentSet.getPairs().toMutableList().apply { reverse() }.mapIndexed { _, (title, level) ->
                    val levelIndex = ContentSet.levelIndex(level)
                    createItem(
                        parent = mainContainer,
                        iconRes = null,
                        labelText = title,
                        checkedState = levelIndex == planParams.startIndex,
                        onChanged = { planParams.startIndex = ContentSet.levelIndex(level) },
                        isRadioButton = true
                    )
                }
            }

            ScreenType.GOALS -> {
                // Each goal row writes back to position idx of modeChecks, replacing that pair
                // with the new checked flag.
                planParams.modeChecks.mapIndexed { idx, (taskType, checkStatus) ->
                    val iconRes: Int = when (taskType.ordinal) {
                        0 -> R.drawable.ic_menu_masterphrase
                        1 -> R.drawable.ic_menu_audiopuzzles
                        2 -> R.drawable.ic_menu_exercises
                        3 -> R.drawable.ic_message
                        4 -> R.drawable.ic_menu_trainer
                        else -> throw NoWhenBranchMatchedException()
                    }
                    createItem(
                        parent = mainContainer,
                        iconRes = iconRes,
                        labelText = taskType.goalTitle(),
                        checkedState = checkStatus,
                        onChanged = { checked -> planParams.modeChecks[idx] = taskType to checked },
                        isRadioButton = false
                    )
                }
            }

            ScreenType.TASK_TYPES -> {
                // Formats with ordinals 14..16 are not offered in the settings
                val filtered = planParams.actionChecks
                    .filter { (taskType, _) ->
                        when (taskType.ordinal) {
                            14, 15, 16 -> false
                            else -> true
                        }
                    }

                val result = filtered.mapIndexed { idx, (task, checkedState) ->
                    val iconResId: Int = when (task.ordinal) {
                        0  -> R.drawable.ic_menu_videopuzzles
                        1  -> R.drawable.ic_menu_exercises
                        2  -> R.drawable.ic_menu_audiopuzzles
                        3  -> R.drawable.ic_training
                        4  -> R.drawable.ic_menu_danetka
                        5  -> R.drawable.ic_menu_crossword
                        6  -> R.drawable.ic_message
                        7  -> R.drawable.ic_menu_duel
                        8  -> R.drawable.ic_menu_perevodilka
                        9  -> R.drawable.ic_menu_masterphrase
                        10 -> R.drawable.ic_menu_translate
                        11 -> R.drawable.ic_menu_trainer
                        12 -> R.drawable.ic_menu_mic
                        13 -> R.drawable.ic_menu_test
                        else -> 0
                    }
                    // POST and TRANSLATE rows are shown dimmed with a disabled checkbox, so the
                    // user cannot change their stored flag here.
                    val isDisabled = task == ExerciseFormat.POST || task == ExerciseFormat.TRANSLATE
                    createItem(
                        parent = mainContainer,
                        iconRes = iconResId,
                        labelText = task.exerciseTitle(),
                        checkedState = checkedState,
                        onChanged = { checked -> planParams.actionChecks[idx] = task to checked },
                        isRadioButton = false,
                        isDisabled = isDisabled
                    )
                }

                // The note is added to the container and appended to the row list. It therefore
                // gets the same width rules and is placed after the last row.
                StyledTextView(text = "personal_plan_about_vp_gr_new".localized()).also { tv ->
                    tv.textSize = 14f
                    tv.setTextColor(Color.parseColor("#B2B2B2"))
                    tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    mainContainer.addView(tv)
                }.let { result + listOf(it) }
            }

            ScreenType.VP_CATEGORIES -> {
                // Same pattern as the goals step: writes go to position idx of formatChecks, and
                // ordinals above 7 throw.
                planParams.formatChecks.mapIndexed { idx, (format, checked) ->
                    val iconRes: Int = when (format.ordinal) {
                        0 -> R.drawable.ic_interest_cartoons
                        1 -> R.drawable.ic_interest_how_to
                        2 -> R.drawable.ic_interest_interview
                        3 -> R.drawable.ic_interest_movies
                        4 -> R.drawable.ic_interest_news
                        5 -> R.drawable.ic_interest_songs
                        6 -> R.drawable.ic_interest_speech
                        7 -> R.drawable.ic_interest_tv_show
                        else -> throw NoWhenBranchMatchedException()
                    }
                    createItem(
                        parent = mainContainer,
                        iconRes = iconRes,
                        labelText = format.mediaTypeTitle(),
                        checkedState = checked,
                        onChanged = { isChecked -> planParams.formatChecks[idx] = format to isChecked },
                        isRadioButton = false
                    )
                }
            }
        }

        // On tablets each row has a fixed scaled width of 310 and is centred. On phones rows
        // stretch between scaled 24 margins.
        ConstraintSet().apply {
            clone(mainContainer)
            for (view in views) {
                if (AppTypography.isTablet) {
                    constrainWidth(view.id, AppTypography.scaled(310))
                    centerHorizontally(view.id, ConstraintSet.PARENT_ID)
                } else {
                    connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(24))
                    connect(view.id, ConstraintSet.END,   ConstraintSet.PARENT_ID, ConstraintSet.END,   AppTypography.scaled(24))
                    constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                }
            }
            applyTo(mainContainer)
        }

        // Hands the rows to addItemsWithDefaults with the subtitle as anchor. The first two
        // spacing values are a scaled 30 on tablets and columnSpacing on phones; the last is a
        // scaled 6.
        views.addItemsWithDefaults(
            mainContainer,
            subtitleLabel.id,
            if (AppTypography.isTablet) AppTypography.scaled(30) else AppTypography.columnSpacing(),
            if (AppTypography.isTablet) AppTypography.scaled(30) else AppTypography.columnSpacing(),
            AppTypography.scaled(6)
        )
    }

    /**
     * LEVEL gets no back label because prev does nothing there. The last step's button uses the
     * start_work text because next saves from it.
     */
    private fun updateButtonActionLayout() {
        when (currentScreenType) {
            ScreenType.LEVEL -> {
                bottomActionLayout.removeLabel()
                bottomActionLayout.button.text = "continue".localized()
            }
            ScreenType.GOALS -> {
                bottomActionLayout.showLabel("back".localized())
                bottomActionLayout.button.text = "continue".localized()
            }
            ScreenType.TASK_TYPES -> {
                bottomActionLayout.showLabel("back".localized())
                bottomActionLayout.button.text = "continue".localized()
            }
            ScreenType.VP_CATEGORIES -> {
                bottomActionLayout.showLabel("back".localized())
                bottomActionLayout.button.text = "start_work".localized()
            }
        }
    }

    // ── Top action bar ──────────────────────────────────────────────────────────

    private fun createTopActionLayout(parent: LineContainerLayout): LineContainerLayout {
        val buttonWidth = AppTypography.scaled(64)
        val barHeight = AppTypography.scaled(44)

        val bar = LineContainerLayout(height = barHeight)
        parent.addView(bar)

        // Close area of scaled 64 by 44 at the bar's start. Tapping it closes the popup without
        // saving, so planParams is discarded.
        val leftView = LineContainerLayout(buttonWidth, barHeight)
        leftView.setOnClickListener { closePopup() }
        bar.addView(leftView)

        val image = CachedImageView(R.drawable.ic_close_navigation_panel, true)
        leftView.addView(image)
        leftView.alignVerticallyWithAnchor(image)

        val label = StyledTextView(text = "course_settings".localized())
        label.textSize = 17f
        label.setTextColor(Color.parseColor("#111111"))
        bar.addView(label)

        // Divider line under the bar, separating it from the scrolling content.
        bar.addBottomLine(Color.parseColor("#DEDEDE"))

        ConstraintSet().apply {
            clone(bar)
            connect(leftView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(leftView.id, ConstraintSet.TOP,   ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // The title is centred in the whole bar, not in the space beside the close area.
            centerHorizontally(label.id, ConstraintSet.PARENT_ID)
            centerVertically(label.id, ConstraintSet.PARENT_ID)
            applyTo(bar)
        }
        return bar
    }

    // ── Item factory ────────────────────────────────────────────────────────────

    private fun createItem(
        parent: LineContainerLayout,
        iconRes: Int?,
        labelText: String,
        checkedState: Boolean,
        onChanged: (Boolean) -> Unit,
        isRadioButton: Boolean,
        isDisabled: Boolean = false
    ): LineContainerLayout {
        val iconSize = AppTypography.scaled(24)

        // Disabled rows use different icon and title colours. The icon receives the colour filter
        // only when disabled, while the checkbox tint uses iconTint in both states.
        val iconTint     = Color.parseColor(if (isDisabled) "#DEDEDE" else "#3E59B9")
        val titleColor   = Color.parseColor(if (isDisabled) "#B2B2B2" else "#111111")

        val item = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.addView(item)

        val iconView: CachedImageView? = if (iconRes != null) {
            CachedImageView(iconRes).also {
                if (isDisabled) it.setColorFilter(iconTint)
                item.addView(it)
            }
        } else {
            null
        }

        val titleTextView = StyledTextView(text = labelText)
        titleTextView.textSize = 18f
        titleTextView.setTextColor(titleColor)
        item.addView(titleTextView)

        val onIcon:  Int
        val offIcon: Int
        // Radio rows use the rounded v2 drawable pair and other rows the check pair.
        // checkBoxUpdate swaps between the two images of the chosen pair.
        if (isRadioButton) { onIcon = R.drawable.ic_checkbox_rounded_on_v2 ; offIcon = R.drawable.ic_checkbox_rounded_off_v2 }
        else               { onIcon = R.drawable.ic_check_on               ; offIcon = R.drawable.ic_check_off               }

        val checkboxView = CheckBox(context)
        checkboxView.id = View.generateViewId()
        // isChecked is set before the listener below is attached, so building a row never calls
        // onChanged.
        checkboxView.isChecked = checkedState
        checkboxView.buttonTintList = ColorStateList.valueOf(iconTint)
        // For radio rows this value is overwritten after the row is registered in radioButtons.
        checkboxView.isEnabled = !isDisabled

        checkboxView.setOnCheckedChangeListener { _, isChecked ->
            if (isRadioButton && isChecked) {
                radioButtons.forEach { btn ->
                    if (btn !== checkboxView) {
                        btn.isChecked = false
                        btn.isEnabled = true
                        btn.setButtonDrawable(offIcon)
                    }
                }
                checkboxView.isEnabled = false
            }
            // The drawable is refreshed before the new state is passed to the step's handler.
            checkboxView.checkBoxUpdate(onIcon, offIcon)
            onChanged(isChecked)
        }
        item.addView(checkboxView)
        // Sets the starting drawable, since the listener does not run for the initial isChecked.
        checkboxView.checkBoxUpdate(onIcon, offIcon)
        if (isRadioButton) {
            radioButtons.add(checkboxView)
            // Only the selected radio is disabled. For example, if the third level starts checked,
            // that row is the one that cannot be tapped, while all the others stay enabled.
            checkboxView.isEnabled = !checkboxView.isChecked
        }

        // Row layout: an optional icon of scaled size 24 at the start, the title filling the space
        // up to the checkbox, and a checkbox of scaled size 48 at the end, all vertically centred.
        // Without an icon the title starts at the parent edge.
        ConstraintSet().let { cs ->
            cs.clone(item)
            if (iconView != null) {
                cs.connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                cs.constrainWidth(iconView.id, iconSize)
                cs.constrainHeight(iconView.id, iconSize)
                cs.centerVertically(iconView.id, ConstraintSet.PARENT_ID)
                cs.connect(titleTextView.id, ConstraintSet.START, iconView.id, ConstraintSet.END, AppTypography.columnSpacing())
            } else {
                cs.connect(titleTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
            cs.centerVertically(titleTextView.id, ConstraintSet.PARENT_ID)
            cs.connect(titleTextView.id, ConstraintSet.END,   checkboxView.id, ConstraintSet.START, AppTypography.columnSpacing())
            cs.constrainWidth(titleTextView.id, ConstraintSet.MATCH_CONSTRAINT)
            cs.constrainHeight(titleTextView.id, ConstraintSet.WRAP_CONTENT)
            cs.connect(checkboxView.id, ConstraintSet.END,    ConstraintSet.PARENT_ID, ConstraintSet.END)
            cs.constrainWidth(checkboxView.id,  AppTypography.scaled(48))
            cs.constrainHeight(checkboxView.id, AppTypography.scaled(48))
            cs.centerVertically(checkboxView.id, ConstraintSet.PARENT_ID)
            cs.applyTo(item)
        }
        return item
    }

    private fun CheckBox.checkBoxUpdate(onIcon: Int, offIcon: Int) {
        // Picks the on or off drawable from the current checked state. It must run after every
        // change, because setButtonDrawable sets one fixed image rather than following the state
        // by itself.
        setButtonDrawable(if (isChecked) onIcon else offIcon)
    }
}
