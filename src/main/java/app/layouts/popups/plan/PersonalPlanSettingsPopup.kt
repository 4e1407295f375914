/*
 * Lets the user edit a custom study plan in a full-screen popup that is split into seven screens,
 * shown one at a time. The user picks a screen from the filter bar or steps forward with the
 * bottom button. createContent builds the fixed frame once: header, filter bar, scroll area and
 * bottom bar. showContent empties the scroll area and rebuilds it for currentScreenType on each
 * switch. Every checkbox, radio group and slider writes straight into the shared planParams
 * object, so nothing has to be collected when a screen is left. saveSettings first checks the plan
 * subscription, then sends planParams to MentorScheduleApi and, on success, opens the custom plan
 * start fragment and closes the popup.
 */
package app.layouts.popups.plan

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.plan.PersonalPlanStartCustomFragment
import app.fragments.tests.TestWorkFragment
import app.layouts.CachedImageView
import app.layouts.FilterBar
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.AlertPopup
import app.layouts.popups.BasePopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.evsator.MentorScheduleApi
import app.evsator.WeekConfig as PlanParams
import app.evsator.Level3 as PlanType
import app.evsator.ServerClock
import app.evsator.TaskType
import app.evsator.Weekday
import planning.exerciseTitle
import planning.formatTitle
import planning.goalTitle
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.AppConstants
import app.billing.LimitType
import app.billing.ViewIds
import utils.addFragment
import localization.localized
import utils.replaceFragment
import leveldata.indexOf
import leveldata.levels
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import views.addItemsWithDefaults as arrangeInColumn
import utils.arrangeInRow
import constraints.centerInParent
import app.ui.util.AbstractDecoder.Companion.getConfig

// Constraint sides used below: 3 top, 4 bottom, 6 start, 7 end; target id 0 is the parent.
class PersonalPlanSettingsPopup(data: PlanParams) : BasePopup(BasePopup.PopupType.SCREEN, data) {
    /**
     * Holds the scroll area's content. showContent empties and refills it on every screen change,
     * so views from the previous screen are dropped.
     */
    private lateinit var mainContainer: LineContainerLayout
    /**
     * Sets the screen order for both the filter bar and next(). The last entry, TRAINING, turns
     * the bottom button into the save action.
     */
    private lateinit var screens: List<ScreenType>
    /**
     * Written by the filter listener and by next(), and read by showContent and
     * updateButtonActionLayout to decide what to build and how the bottom bar looks.
     */
    private lateinit var currentScreenType: ScreenType
    /**
     * The constructor data, changed in place by every control's callback and sent as it stands by
     * saveSettings, including values from screens the user never opened.
     */
    private lateinit var planParams: PlanParams
    /**
     * Besides switching screens, it is also the path next() uses to change the screen, through
     * setActiveFilters.
     */
    private lateinit var filterLayout: FilterBar
    /**
     * Its button advances through the screens and its label saves at once. Its text and height
     * depend on whether the current screen is the last one.
     */
    private lateinit var bottomActionLayout: LabeledButtonView
    /**
     * Checkboxes that act as one radio group on the current screen, either the level rows or the
     * training limits. showContent clears it so a group never spans two screens.
     */
    private lateinit var radioButtons: MutableList<CheckBox>

    /**
     * Each value is one settings screen. getName gives the label used in the filter bar.
     */
    enum class ScreenType {
        GOALS,
        VP_CATEGORIES,
        ACCENTS,
        SCHEDULE,
        TRAINING,
        LEVEL,
        TASK_TYPES
    }

    /**
     * The four parts are added to container before the ConstraintSet is cloned, so every id used
     * below belongs to an existing child. showContent runs last because it needs mainContainer,
     * filterLayout and bottomActionLayout to be initialized.
     */
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        val params = data as PlanParams
        // LEVEL comes first and TRAINING last. This order decides the first screen shown and where
        // the bottom button switches to saving.
        screens = listOf(ScreenType.LEVEL, ScreenType.TASK_TYPES, ScreenType.GOALS, ScreenType.VP_CATEGORIES, ScreenType.ACCENTS, ScreenType.SCHEDULE, ScreenType.TRAINING)
        currentScreenType = screens.first()
        planParams = params
        radioButtons = ArrayList()
        val topActionLayout = createTopActionLayout(container)
        val scrollContainer = ScrollContainer()
        container.addView(scrollContainer)
        mainContainer = LineContainerLayout(height = WRAP_CONTENT)
        scrollContainer.addView(mainContainer)
        val filters = screens.map { Pair(getName(it), it) }
        filterLayout = FilterBar(AppTypography.horizontalMargin(), filters, true)
        filterLayout.setActiveFilters(listOf(screens.first()))
        // Each filter pair carries its ScreenType as the second element. Only the first selected
        // value is used, and the screen is rebuilt right away.
        filterLayout.setOnChangeFilterListener { selected ->
            currentScreenType = selected.first() as ScreenType
            showContent()
        }
        container.addView(filterLayout)
        // Starts with empty text. updateButtonActionLayout sets the real text whenever showContent
        // runs.
        bottomActionLayout = LabeledButtonView(buttonText = "")
        bottomActionLayout.setButtonTapCallback { next() }
        bottomActionLayout.setLabelTapCallback { saveSettings() }
        container.addView(bottomActionLayout)
        val cs = ConstraintSet()
        cs.clone(container)
        cs.apply {
            connect(topActionLayout.id, 3, 0, 3)
            connect(filterLayout.id, 3, topActionLayout.id, 4)
            // On tablets the filter bar is only as wide as its content and is centered, instead of
            // spanning the full width.
            if (AppConstants.IS_TABLET) {
                centerHorizontally(filterLayout.id, 0)
                constrainWidth(filterLayout.id, WRAP_CONTENT)
            }
            connect(scrollContainer.id, 3, filterLayout.id, 4)
            connect(scrollContainer.id, 4, bottomActionLayout.id, 3)
            // A height of 0 means match constraints, so the scroll area stretches between the
            // filter bar and the bottom bar instead of wrapping its content.
            constrainHeight(scrollContainer.id, 0)
            connect(bottomActionLayout.id, 4, 0, 4)
        }
        cs.applyTo(container)
        showContent()
    }

    /**
     * Builds a 44dp header with a 64x44dp tappable close area pinned to the top-start corner and
     * the localized title centered in the bar. The caller attaches it to the top of the popup.
     */
    private fun createTopActionLayout(container: LineContainerLayout): LineContainerLayout {
        val iconSizePx = AppTypography.dpToPx(64)
        val sizeValuePx = AppTypography.dpToPx(44)
        val layout = LineContainerLayout(height = sizeValuePx)
        container.addView(layout)
        val closeIconLayout = LineContainerLayout(iconSizePx, sizeValuePx)
        closeIconLayout.setOnClickListener { closePopup() }
        layout.addView(closeIconLayout)
        val closeIcon = CachedImageView(R.drawable.ic_close_navigation_panel, true)
        closeIconLayout.addView(closeIcon)
        centerInParent(closeIconLayout, closeIcon)
        val titleView = StyledTextView("settings".localized())
        titleView.textSize = 17f
        titleView.setTextColor(Color.parseColor("#111111"))
        layout.addView(titleView)
        layout.addBottomLine(Color.parseColor("#DEDEDE"))
        val cs = ConstraintSet()
        cs.clone(layout)
        cs.apply {
            connect(closeIconLayout.id, 6, 0, 6)
            connect(closeIconLayout.id, 3, 0, 3)
            centerHorizontally(titleView.id, 0)
            centerVertically(titleView.id, 0)
        }
        cs.applyTo(layout)
        return layout
    }

    /**
     * Clears the old views and the radio group, then refreshes the bottom bar. It then adds a
     * centered title and subtitle and places the screen's controls below them. The controls come
     * back as referenceView, so every screen gets the same width rules and column layout.
     */
    private fun showContent() {
        mainContainer.removeAllViews()
        radioButtons.clear()
        updateButtonActionLayout()
        val regularFont = FontSpan(FontWeight.REGULAR, 16)
        var title: String = ""
        var subtitle: List<TextSpannableSubstring> = listOf()
        when (currentScreenType) {
            ScreenType.GOALS -> {
                title = "plan_settings_select_skills_title".localized()
                subtitle = listOf(TextSpannableSubstring("plan_settings_select_skills_subtitle".localized(), regularFont, null))
            }

            ScreenType.VP_CATEGORIES -> {
                title = "personal_plan_vp_categories".localized()
                subtitle = listOf(TextSpannableSubstring("personal_plan_settings_disable_vp_interest".localized(), regularFont, null))
            }

            ScreenType.ACCENTS -> {
                title = getName(currentScreenType)
                subtitle = listOf(TextSpannableSubstring("personal_plan_favorite_accents".localized(), regularFont, null))
            }

            ScreenType.SCHEDULE -> {
                title = "personal_plan_schedule_title".localized()
                subtitle = listOf(TextSpannableSubstring("personal_plan_schedule_subtitle".localized(), regularFont, null))
            }

            ScreenType.TRAINING -> {
                title = getName(currentScreenType)
                subtitle = listOf(TextSpannableSubstring("personal_plan_training_settings".localized(), regularFont, null))
            }
            // The LEVEL subtitle has two spans. The second is set in medium weight and the accent
            // color, and the whole subtitle view becomes clickable further down.
            ScreenType.LEVEL -> {
                title = "personal_plan_level".localized()
                subtitle = listOf(
                    TextSpannableSubstring("personal_plan_level_subtitle_part1".localized() + " ", regularFont, Color.parseColor("#111111")),
                    TextSpannableSubstring("test_url_text".localized(), FontSpan(FontWeight.MEDIUM, 16), Color.parseColor("#3E59B9"), null)
                )
            }

            ScreenType.TASK_TYPES -> {
                title = "personal_plan_task_type".localized()
                subtitle = listOf(TextSpannableSubstring("personal_plan_disable_task".localized(), regularFont, null))
            }
        }
        val titleView = StyledTextView(title, FontWeight.MEDIUM)
        titleView.textSize = 24f
        titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleView.setTextColor(Color.parseColor("#111111"))
        mainContainer.addView(titleView)
        val subtitleView = StyledTextView()
        subtitleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        subtitleView.setTextColor(Color.parseColor("#111111"))
        subtitleView.setSpannableText(subtitle)
        // Only on the LEVEL screen does a tap anywhere on the subtitle open the test, which also
        // closes this popup.
        if (currentScreenType == ScreenType.LEVEL) {
            subtitleView.setOnClickListener {
                showTestWork()
            }
        }
        mainContainer.addView(subtitleView)
        val topCs = ConstraintSet()
        topCs.clone(mainContainer)
        topCs.apply {
            connect(titleView.id, 6, 0, 6, AppTypography.horizontalMargin())
            connect(titleView.id, 7, 0, 7, AppTypography.horizontalMargin())
            connect(titleView.id, 3, 0, 3, AppTypography.dpToPx(24))
            // A width of 0 plus both side connections makes the title fill the space between the
            // margins, so center alignment and line wrapping apply across that width.
            constrainWidth(titleView.id, 0)
            constrainHeight(titleView.id, WRAP_CONTENT)

            connect(subtitleView.id, 6, 0, 6, AppTypography.horizontalMargin())
            connect(subtitleView.id, 7, 0, 7, AppTypography.horizontalMargin())
            connect(subtitleView.id, 3, titleView.id, 4, AppTypography.dpToPx(10))
            constrainWidth(subtitleView.id, 0)
            constrainHeight(subtitleView.id, WRAP_CONTENT)
        }
        topCs.applyTo(mainContainer)
        // Each branch adds its views to mainContainer itself, through createItem or the
        // create*Settings helpers, and returns them in display order.
        val referenceView: List<View> = when (currentScreenType) {
            ScreenType.GOALS -> {
                // The mapIndexed index matches the position in modeChecks, so each callback
                // replaces the pair at the same slot. Icons are picked by ordinal, and any ordinal
                // above 4 throws NoWhenBranchMatchedException, so a new enum value needs a branch
                // here.
                planParams.modeChecks.mapIndexed { index, (source, active) ->
                    val iconRes = when (source.ordinal) {
                        0 -> R.drawable.ic_menu_masterphrase
                        1 -> R.drawable.ic_menu_audiopuzzles
                        2 -> R.drawable.ic_menu_exercises
                        3 -> R.drawable.ic_message
                        4 -> R.drawable.ic_menu_trainer
                        else -> throw NoWhenBranchMatchedException()
                    }
                    createItem(
                        parent = mainContainer, icon = iconRes, text = source.goalTitle(), isChecked = active,
                        checkChangedFunc = { checked -> planParams.modeChecks[index] = Pair(source, checked) },
                        isRadio = false
                    )
                }
            }

            // Follows the same pattern for formatChecks, with icons for ordinals 0 to 7. Any other
            // ordinal throws.
            ScreenType.VP_CATEGORIES -> {
                (planParams.formatChecks.mapIndexed { index, (format, active) ->
                    val iconRes = when (format.ordinal) {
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
                        parent = mainContainer, icon = iconRes, text = format.formatTitle(), isChecked = active,
                        checkChangedFunc = { checked -> planParams.formatChecks[index] = Pair(format, checked) },
                        isRadio = false
                    )
                })
            }

            // The icon and the label both come from ordinals 0 to 3, and any other ordinal throws.
            // The callback writes back to the same slot of languageChecks.
            ScreenType.ACCENTS -> {
                (planParams.languageChecks.mapIndexed { index, (accent, active) ->
                    val iconRes = when (accent.ordinal) {
                        0 -> R.drawable.ic_flag_rounded_uk
                        1 -> R.drawable.ic_flag_rounded_us
                        2 -> R.drawable.ic_flag_rounded_au
                        3 -> R.drawable.ic_flag_rounded_ir
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val text = when (accent.ordinal) {
                        0 -> "uk_accent".localized()
                        1 -> "us_accent".localized()
                        2 -> "au_accent".localized()
                        3 -> "ir_accent".localized()
                        else -> throw NoWhenBranchMatchedException()
                    }
                    createItem(
                        parent = mainContainer, icon = iconRes, text = text, isChecked = active,
                        checkChangedFunc = { checked -> planParams.languageChecks[index] = Pair(accent, checked) },
                        isRadio = false
                    )
                })
            }

            ScreenType.SCHEDULE -> {
                listOf(createScheduleSettings())
            }

            ScreenType.TRAINING -> {
                listOf(createTrainingSettings())
            }
            // Shows levels() in reverse order. The row whose level.indexOf() equals
            // planParams.startIndex starts checked. If no row matches, none is checked and all
            // stay enabled.
            ScreenType.LEVEL -> {
                val levelList = levels().toMutableList()
                levelList.reverse()
                levelList.map { (title, level) ->
                    val isChecked = level.indexOf() == planParams.startIndex
                    // The callback ignores its argument, so it also runs when the previously
                    // checked row is unchecked. createItem unchecks the other rows before calling
                    // the tapped row's callback, so the tapped level's index is written last and
                    // is the one kept.
                    createItem(
                        parent = mainContainer, icon = null, text = title, isChecked = isChecked,
                        checkChangedFunc = { _ -> planParams.startIndex = level.indexOf() },
                        isRadio = true
                    )
                }
            }

            ScreenType.TASK_TYPES -> {
                // task types with ordinals 14 to 16 are not offered on this screen
                val allowedTypes = planParams.actionChecks
                    .filter { it.first.ordinal !in 14..16 }
                // POST and TRANSLATE rows are greyed out and their checkbox is disabled, so their
                // stored value cannot be changed here. An ordinal with no icon branch passes 0,
                // which is not null, so an image view is still created.
                val taskItems = allowedTypes.mapIndexed { index, (type, isChecked) ->
                    val iconRes = when (type.ordinal) {
                        0 -> R.drawable.ic_menu_videopuzzles
                        1 -> R.drawable.ic_menu_exercises
                        2 -> R.drawable.ic_menu_audiopuzzles
                        3 -> R.drawable.ic_training
                        4 -> R.drawable.ic_menu_danetka
                        5 -> R.drawable.ic_menu_crossword
                        6 -> R.drawable.ic_message
                        7 -> R.drawable.ic_menu_duel
                        8 -> R.drawable.ic_menu_perevodilka
                        9 -> R.drawable.ic_menu_masterphrase
                        10 -> R.drawable.ic_menu_translate
                        11 -> R.drawable.ic_menu_trainer
                        12 -> R.drawable.ic_menu_mic
                        13 -> R.drawable.ic_menu_test
                        else -> 0
                    }
                    val isPost = type == TaskType.POST || type == TaskType.TRANSLATE
                    createItem(
                        parent = mainContainer, icon = iconRes, text = type.exerciseTitle(), isChecked = isChecked,
                        checkChangedFunc = { checked -> planParams.actionChecks[index] = Pair(type, checked) },
                        isRadio = false, isDisabled = isPost
                    )
                }
                // A grey note follows the task rows and is part of referenceView, so it gets the
                // same width and column rules.
                val info = StyledTextView("personal_plan_about_vp_gr_new".localized())
                info.textSize = 14f
                info.setTextColor(Color.parseColor("#B2B2B2"))
                info.textAlignment = View.TEXT_ALIGNMENT_CENTER
                mainContainer.addView(info)
                taskItems + listOf(info)
            }
        }
        // On phones, each control spans the width minus 24dp on each side. On tablets, each
        // control has a fixed width of 310dp and is centered.
        val excerptConstrains = ConstraintSet()
        excerptConstrains.clone(mainContainer)
        excerptConstrains.apply {
            for (view in referenceView) {
                if (AppConstants.IS_TABLET) {
                    constrainWidth(view.id, AppTypography.dpToPx(310))
                    centerHorizontally(view.id, 0)
                } else {
                    connect(view.id, 6, 0, 6, AppTypography.dpToPx(24))
                    connect(view.id, 7, 0, 7, AppTypography.dpToPx(24))
                    constrainWidth(view.id, 0)
                }
            }
        }
        excerptConstrains.applyTo(mainContainer)
        val isTablet = AppConstants.IS_TABLET
        // Stacks the controls below the subtitle. On tablets both spacing values are 30dp; on
        // phones both are the standard horizontal margin. The last value passed is 6dp.
        arrangeInColumn(
            referenceView, mainContainer, subtitleView.id,
            if (isTablet) AppTypography.dpToPx(30) else AppTypography.horizontalMargin(),
            if (isTablet) AppTypography.dpToPx(30) else AppTypography.horizontalMargin(),
            AppTypography.dpToPx(6)
        )
    }

    /**
     * screens has 7 entries, so lastIndex is 6. On TRAINING (index 6) the label is removed and the
     * button shows the save text, at 72dp tall on phones. On any earlier screen, such as LEVEL
     * (index 0), the label offers saving and the button reads next, at 48dp tall. Tablets keep the
     * button's own height.
     */
    private fun updateButtonActionLayout() {
        val index = screens.indexOf(currentScreenType)
        if (index == screens.lastIndex) {
            bottomActionLayout.removeLabel()
            bottomActionLayout.button.text = "save_plan_settings".localized()
            if (!AppConstants.IS_TABLET) {
                val cs = ConstraintSet()
                cs.clone(bottomActionLayout)
                cs.constrainHeight(bottomActionLayout.button.id, AppTypography.dpToPx(72))
                cs.applyTo(bottomActionLayout)
            }
        } else {
            bottomActionLayout.showLabel("save_plan_settings".localized())
            bottomActionLayout.button.text = "next".localized()
            if (!AppConstants.IS_TABLET) {
                val cs = ConstraintSet()
                cs.clone(bottomActionLayout)
                cs.constrainHeight(bottomActionLayout.button.id, AppTypography.dpToPx(48))
                cs.applyTo(bottomActionLayout)
            }
        }
    }

    /**
     * Adds the test fragment on top through the activity's fragment manager, then closes this
     * popup. No settings are saved on this path.
     */
    private fun showTestWork() {
        AppActions.activity?.supportFragmentManager?.addFragment(TestWorkFragment("common"), true)
        closePopup()
    }

    /**
     * For a non-admin user whose server time has reached or passed the "paid_until_plan" date, it
     * shows an alert instead of saving; equality already counts as expired. The alert's OK opens
     * the shop, and the shop's buy callback calls saveSettings again, so the check runs anew after
     * a purchase.
     */
    private fun saveSettings() {
        val userInfo = getConfig().userInfo
        if (!userInfo.isAdmin() && ServerClock.instance.getServerTime() >= userInfo.getSubscriptionUntil("paid_until_plan")) {
            val message = AlertPopup(
                AlertPopup.Data(
                    "popup_buy_premium_subtitle".localized(),
                    "cant_change_custom_plan_settings".localized(),
                    "get_premium".localized()
                )
            )
            message.setOkCallback { showBuyPremium() }
            PopupManager_getInstance().showPopup(message)
            return
        }
        // Touch stays disabled and the loader stays visible until the success or failure callback
        // runs. Both callbacks restore them.
        AppActions.activity?.touchEnabled = false
        showLoader()
        MentorScheduleApi.createCustomPlan(planParams, weakCallback { onSettingsSaved() }, weakCallback { onSettingsSaveFailed() })
    }

    /**
     * Restores touch and removes the loader first. It then replaces the current fragment with the
     * custom plan start fragment in the default container and closes the popup.
     */
    private fun onSettingsSaved() {
        AppActions.activity?.touchEnabled = true
        removeLoader()
        AppActions.activity?.supportFragmentManager?.replaceFragment(PersonalPlanStartCustomFragment(PlanType.CUSTOM), ViewIds.defaultValue)
        closePopup()
    }

    /**
     * Only restores touch and removes the loader. The popup stays open with all edits kept in
     * planParams, so the user can try saving again.
     */
    private fun onSettingsSaveFailed() {
        AppActions.activity?.touchEnabled = true
        removeLoader()
    }

    private fun showBuyPremium() {
        val message = ShopPopup(LimitType.PLAN)
        message.setBuyCallback(weakCallback { saveSettings() })
        PopupManager_getInstance().showPopup(message)
    }

    /**
     * Offers the limits 5, 10 and 15 as a radio group. The option equal to planParams.limit starts
     * checked and disabled. If limit is any other value, no option is checked.
     */
    private fun createTrainingSettings(): LineContainerLayout {
        val container = LineContainerLayout(height = WRAP_CONTENT)
        mainContainer.addView(container)
        val exerciseLimits = listOf(5, 10, 15)
        val checkId = exerciseLimits.map { count ->
            createTrainingItem(container, count, count == planParams.limit) {
                selectTrainingLimit(count)
            }.id
        }
        val cs = ConstraintSet()
        cs.clone(container)
        // Chains the options from the parent's left side (1) to its right side (2) with chain
        // style 0, which spreads them evenly across the row.
        cs.createHorizontalChain(0, 1, 0, 2, checkId.toIntArray(), null, 0)
        cs.applyTo(container)
        return container
    }

    private fun selectTrainingLimit(count: Int) {
        planParams.limit = count
    }

    /**
     * Builds one training option: a checkbox with the count label below it. A checked box is
     * disabled, so the selection moves only when another option is tapped. Example: with limit 10,
     * tapping 15 unchecks 10, whose listener sets limit to 10. The 15 listener then sets it to 15,
     * so 15 is kept.
     */
    private fun createTrainingItem(parent: LineContainerLayout, count: Int, isChecked: Boolean, selectFunc: () -> Unit): LineContainerLayout {
        val layout = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT)
        parent.addView(layout)
        val checkBox = CheckBox(context)
        checkBox.id = View.generateViewId()
        checkBox.isChecked = isChecked
        checkBox.isEnabled = !checkBox.isChecked
        checkBox.buttonTintList = ColorStateList.valueOf(Color.parseColor("#3E59B9"))
        checkBox.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                radioButtons.forEach {
                    if (it != checkBox) {
                        it.isChecked = false
                        it.isEnabled = true
                        it.setButtonDrawable(R.drawable.ic_checkbox_rounded_off_v2)
                    }
                }
                checkBox.isEnabled = false
            }
            trainingCheckBoxUpdate(checkBox)
            selectFunc()
        }
        layout.addView(checkBox)
        trainingCheckBoxUpdate(checkBox)
        // Joins the shared radio group, which showContent emptied before building the TRAINING
        // screen.
        radioButtons.add(checkBox)
        val textView = StyledTextView(count.toString())
        textView.textSize = 18f
        textView.setTextColor(Color.parseColor("#111111"))
        layout.addView(textView)
        val cs = ConstraintSet()
        cs.clone(layout)
        cs.apply {
            connect(checkBox.id, 3, 0, 3)
            constrainWidth(checkBox.id, AppTypography.dpToPx(48))
            constrainHeight(checkBox.id, AppTypography.dpToPx(48))
            centerHorizontally(checkBox.id, 0)

            connect(textView.id, 3, checkBox.id, 4, AppTypography.dpToPx(2))
            centerHorizontally(textView.id, 0)
        }
        cs.applyTo(layout)
        return layout
    }

    /**
     * Uses the rounded on or off drawable depending on isChecked. It is called at creation and on
     * every change, so the image follows the state.
     */
    private fun trainingCheckBoxUpdate(checkBox: CheckBox) {
        checkBox.setButtonDrawable(if (checkBox.isChecked) R.drawable.ic_checkbox_rounded_on_v2 else R.drawable.ic_checkbox_rounded_off_v2)
    }

    /**
     * Builds the schedule screen: day checkboxes in two rows, then a time title and subtitle, then
     * a discrete slider over six duration labels.
     */
    private fun createScheduleSettings(): LineContainerLayout {
        val container = LineContainerLayout(height = WRAP_CONTENT)
        mainContainer.addView(container)
        // Each day toggle writes back to the same slot of weekdayChecks, keeping the day and
        // storing the new flag.
        val selectedWeekdays = planParams.weekdayChecks.mapIndexed { index, (day, enabled) ->
            createScheduleDayItem(day = day, isEnabled = enabled) { checked ->
                planParams.weekdayChecks[index] = Pair(day, checked)
            }
        }
        // subList needs at least five entries and throws otherwise. With seven entries, the first
        // five go in the top row and the other two in the bottom row.
        val lineTopSchedule = selectedWeekdays.subList(0, 5)
        // minus removes by equality. Each day layout is a separate object, so exactly the top-row
        // items are removed.
        val lineBottomSchedule = selectedWeekdays.minus(lineTopSchedule)
        val lineTopView = createScheduleLineLayout(parent = container, views = lineTopSchedule)
        val lineBottomView = createScheduleLineLayout(parent = container, views = lineBottomSchedule)
        val timeTitleTextView = StyledTextView("plan_settings_time".localized(), FontWeight.MEDIUM)
        timeTitleTextView.textSize = 20f
        timeTitleTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        timeTitleTextView.setTextColor(Color.parseColor("#111111"))
        container.addView(timeTitleTextView)
        val timeSubtitleTextView = StyledTextView("plan_settings_time_subtitle".localized())
        timeSubtitleTextView.textSize = 16f
        timeSubtitleTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        timeSubtitleTextView.setTextColor(Color.parseColor("#111111"))
        container.addView(timeSubtitleTextView)
        // Slider positions index into this list: position 0 is 20 and position 5 is 120.
        // planParams.groupSize holds the position, not the value, so a groupSize of 2 corresponds
        // to the label 45.
        val list = listOf(20, 30, 45, 60, 90, 120)
        val initialPosition = planParams.groupSize
        val counterIds = list.map {
            val textView = StyledTextView(it.toString())
            textView.textSize = 16f
            textView.setTextColor(Color.parseColor("#878787"))
            container.addView(textView)
            textView.id
        }.toIntArray()

        val discreteSeekBar = SeekBar(AppActions.activity)
        discreteSeekBar.id = View.generateViewId()
        discreteSeekBar.isClickable = true
        discreteSeekBar.isFocusable = true
        // Progress is set while max still has its default of 100, and setting max to 5 then clamps
        // it. A stored groupSize above 5 therefore shows as 5, but groupSize keeps its old value
        // until the thumb moves, because the listener is attached later.
        discreteSeekBar.progress = initialPosition
        discreteSeekBar.max = list.size - 1
        val progressDrawable: Drawable? = discreteSeekBar.progressDrawable
        progressDrawable?.setColorFilter(Color.parseColor("#3E59B9"), PorterDuff.Mode.SRC_IN)
        val thumbDrawable: Drawable? = discreteSeekBar.thumb
        thumbDrawable?.setColorFilter(Color.parseColor("#3E59B9"), PorterDuff.Mode.SRC_IN)
        discreteSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Stores the position index on every change, whether or not the user made it.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                planParams.groupSize = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        container.addView(discreteSeekBar)

        val cs = ConstraintSet()
        cs.clone(container)
        cs.apply {
            connect(lineTopView.id, 3, 0, 3)
            centerHorizontally(lineTopView.id, 0)
            connect(lineBottomView.id, 3, lineTopView.id, 4, AppTypography.dpToPx(14))
            centerHorizontally(lineBottomView.id, 0)

            connect(timeTitleTextView.id, 6, 0, 6)
            connect(timeTitleTextView.id, 7, 0, 7)
            connect(timeTitleTextView.id, 3, lineBottomView.id, 4, AppTypography.dpToPx(24))
            constrainWidth(timeTitleTextView.id, 0)

            connect(timeSubtitleTextView.id, 6, 0, 6)
            connect(timeSubtitleTextView.id, 7, 0, 7)
            connect(timeSubtitleTextView.id, 3, timeTitleTextView.id, 4, AppTypography.dpToPx(10))
            constrainWidth(timeSubtitleTextView.id, 0)

            connect(discreteSeekBar.id, 6, 0, 6, AppTypography.horizontalMargin())
            connect(discreteSeekBar.id, 7, 0, 7, AppTypography.horizontalMargin())
            connect(discreteSeekBar.id, 3, timeSubtitleTextView.id, 4, AppTypography.dpToPx(20))
            constrainWidth(discreteSeekBar.id, 0)
            // Chains the labels from the slider's left edge to its right edge with chain style 1
            // (spread inside). The first and last labels sit at the ends and the other four are
            // spaced evenly between them, in line with the six positions.
            createHorizontalChain(discreteSeekBar.id, 1, discreteSeekBar.id, 2, counterIds, null, 1)
            for (id in counterIds) {
                connect(id, 3, discreteSeekBar.id, 4, AppTypography.dpToPx(12))
            }
        }
        cs.applyTo(container)
        return container
    }

    /**
     * Builds a day toggle but does not attach it; createScheduleLineLayout adds it to its row.
     * Ordinals 0 to 6 map to short day names, and any other ordinal throws. Unlike the radio
     * items, day boxes toggle freely and are never disabled.
     */
    private fun createScheduleDayItem(day: Weekday, isEnabled: Boolean, checkChangedFunc: (Boolean) -> Unit): LineContainerLayout {
        val layout = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT)
        val checkBox = CheckBox(context)
        checkBox.id = View.generateViewId()
        checkBox.isChecked = isEnabled
        checkBox.buttonTintList = ColorStateList.valueOf(Color.parseColor("#3E59B9"))
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            scheduleDayCheckBoxUpdate(checkBox)
            checkChangedFunc(isChecked)
        }
        layout.addView(checkBox)
        scheduleDayCheckBoxUpdate(checkBox)
        val title = when (day.ordinal) {
            0 -> "mon_caps".localized()
            1 -> "tue_caps".localized()
            2 -> "wed_caps".localized()
            3 -> "thu_caps".localized()
            4 -> "fri_caps".localized()
            5 -> "sat_caps".localized()
            6 -> "sun_caps".localized()
            else -> throw NoWhenBranchMatchedException()
        }

        val textView = StyledTextView(title)
        textView.textSize = 18f
        textView.setTextColor(Color.parseColor("#111111"))
        layout.addView(textView)
        val cs = ConstraintSet()
        cs.clone(layout)
        cs.apply {
            connect(checkBox.id, 3, 0, 3)
            constrainWidth(checkBox.id, AppTypography.dpToPx(48))
            constrainHeight(checkBox.id, AppTypography.dpToPx(48))
            centerHorizontally(checkBox.id, 0)

            connect(textView.id, 3, checkBox.id, 4, AppTypography.dpToPx(2))
            centerHorizontally(textView.id, 0)
        }
        cs.applyTo(layout)
        return layout
    }

    /**
     * Adds each day item to a new wrap-content row before arranging them with 12dp spacing. The
     * caller centers the row and stacks it.
     */
    private fun createScheduleLineLayout(parent: LineContainerLayout, views: List<LineContainerLayout>): LineContainerLayout {
        val line = LineContainerLayout(WRAP_CONTENT, WRAP_CONTENT)
        parent.addView(line)
        for (view in views) {
            line.addView(view)
        }
        arrangeInRow(views, line, AppTypography.dpToPx(12))
        return line
    }

    /**
     * Uses the plain check drawables rather than the rounded radio ones, called at creation and on
     * every change.
     */
    private fun scheduleDayCheckBoxUpdate(checkBox: CheckBox) {
        checkBox.setButtonDrawable(if (checkBox.isChecked) R.drawable.ic_check_on else R.drawable.ic_check_off)
    }

    /**
     * Builds one settings row: an optional 24dp icon at the start, the title filling the middle,
     * and a 48dp checkbox at the end. isRadio picks the rounded drawables and adds the box to
     * radioButtons. isDisabled greys the colors, tints the icon and disables the box.
     */
    private fun createItem(
        parent: LineContainerLayout,
        icon: Int?,
        text: String,
        isChecked: Boolean,
        checkChangedFunc: (Boolean) -> Unit,
        isRadio: Boolean,
        isDisabled: Boolean = false
    ): LineContainerLayout {
        val imageView: CachedImageView?
        val accentColor = Color.parseColor(if (isDisabled) "#DEDEDE" else "#3E59B9")
        val textColor = Color.parseColor(if (isDisabled) "#B2B2B2" else "#111111")
        val layout = LineContainerLayout(height = WRAP_CONTENT)
        parent.addView(layout)
        if (icon != null) {
            imageView = CachedImageView(icon)
            if (isDisabled) {
                imageView.setColorFilter(accentColor)
            }
            layout.addView(imageView)
        } else {
            imageView = null
        }
        val itemTitleTextView = StyledTextView(text)
        itemTitleTextView.textSize = 18f
        itemTitleTextView.setTextColor(textColor)
        layout.addView(itemTitleTextView)
        val checkDrawable = if (isRadio) R.drawable.ic_checkbox_rounded_on_v2 else R.drawable.ic_check_on
        val uncheckDrawable = if (isRadio) R.drawable.ic_checkbox_rounded_off_v2 else R.drawable.ic_check_off
        val checkBox = CheckBox(context)
        checkBox.id = View.generateViewId()
        checkBox.isChecked = isChecked
        checkBox.buttonTintList = ColorStateList.valueOf(accentColor)
        checkBox.isEnabled = !isDisabled
        // When a radio box is ticked, every other box in the group is unticked and re-enabled
        // before this box's callback runs. That order lets the tapped row's value overwrite any
        // value written by the row being unticked.
        checkBox.setOnCheckedChangeListener { _, checked ->
            if (isRadio && checked) {
                radioButtons.forEach {
                    if (it != checkBox) {
                        it.isChecked = false
                        it.isEnabled = true
                        it.setButtonDrawable(uncheckDrawable)
                    }
                }
                checkBox.isEnabled = false
            }
            checkBoxUpdate(checkBox, checkDrawable, uncheckDrawable)
            checkChangedFunc(checked)
        }
        layout.addView(checkBox)
        checkBoxUpdate(checkBox, checkDrawable, uncheckDrawable)
        // A checked radio box is disabled right away, so it cannot be unticked directly. The only
        // way to change the selection is to tap another row.
        if (isRadio) {
            radioButtons.add(checkBox)
            checkBox.isEnabled = !checkBox.isChecked
        }
        val cs = ConstraintSet()
        cs.clone(layout)
        cs.apply {
            if (imageView != null) {
                connect(imageView.id, 6, 0, 6)
                constrainWidth(imageView.id, AppTypography.dpToPx(24))
                constrainHeight(imageView.id, AppTypography.dpToPx(24))
                centerVertically(imageView.id, 0)
                // Without an icon, the title starts at the parent's start edge.
                connect(itemTitleTextView.id, 6, imageView.id, 7, AppTypography.horizontalMargin())
            } else {
                connect(itemTitleTextView.id, 6, 0, 6)
            }
            centerVertically(itemTitleTextView.id, 0)
            connect(itemTitleTextView.id, 7, checkBox.id, 6, AppTypography.horizontalMargin())
            constrainWidth(itemTitleTextView.id, 0)
            constrainHeight(itemTitleTextView.id, WRAP_CONTENT)
            connect(checkBox.id, 7, 0, 7)
            constrainWidth(checkBox.id, AppTypography.dpToPx(48))
            constrainHeight(checkBox.id, AppTypography.dpToPx(48))
            centerVertically(checkBox.id, 0)
        }
        cs.applyTo(layout)
        return layout
    }

    /**
     * Picks between the drawables the caller passes in, so the same update works for radio and
     * plain rows.
     */
    private fun checkBoxUpdate(checkBox: CheckBox, checkDrawable: Int, uncheckDrawable: Int) {
        checkBox.setButtonDrawable(if (checkBox.isChecked) checkDrawable else uncheckDrawable)
    }

    /**
     * Gives the short filter-bar labels. showContent reuses them as the titles of the ACCENTS and
     * TRAINING screens.
     */
    private fun getName(type: ScreenType): String {
        return when (type) {
            ScreenType.GOALS -> "skills".localized()
            ScreenType.VP_CATEGORIES -> "personal_plan_vp_categories".localized()
            ScreenType.ACCENTS -> "personal_plan_accents".localized()
            ScreenType.SCHEDULE -> "personal_plan_schedule".localized()
            ScreenType.TRAINING -> "training_words".localized()
            ScreenType.LEVEL -> "level".localized()
            ScreenType.TASK_TYPES -> "personal_plan_task_type".localized()
        }
    }

    /**
     * Moves to the next entry in screens, or saves when already on TRAINING. It does not call
     * showContent itself, so rebuilding for nextScreen depends on the filter bar reporting the
     * change to the listener set in createContent.
     */
    private fun next() {
        val index = screens.indexOf(currentScreenType)
        val nextScreen = screens.getOrNull(index + 1)
        if (nextScreen != null) {
            currentScreenType = nextScreen
            filterLayout.setActiveFilters(listOf(nextScreen))
        } else {
            saveSettings()
        }
    }
}
