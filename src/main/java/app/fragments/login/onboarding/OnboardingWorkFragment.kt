/*
 * Runs a multi-step onboarding questionnaire: each question is a SkillItem and each choice a
 * LinkMeta, all built from localized strings. startDownload hands the ordered list to
 * downloadCompleted, which pushes the first screen. nextScreen appends to currentScreens,
 * showScreen rebuilds the whole view from its last entry, and prevScreen pops it. On single-choice
 * screens a tap on an option answers at once. On screens with enabled set, options toggle and a
 * continue button sends the answer. setSelectedAnswer records the answer, logs analytics and then
 * either moves to the next entry of possibleScreens or, after the last one, stores an
 * OnboardingResult and submits it or sends the user to login.
 */
package app.fragments.login.onboarding

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.BaseFragment
import app.fragments.login.LoginRegisterFragment
import app.layouts.ActionBarLayout
import app.layouts.ActivityWeightedView
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2
import com.puzzleenglish.main.R
import content.ContentRepository
import app.billing.AppActions
import app.billing.UserTracking
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground
import constraints.ConstraintHelper
import localization.Strings
import app.evsator.ActivityType
import app.evsator.ContentSource
import app.evsator.LinkMeta
import app.evsator.MentorScheduleApi
import app.evsator.OnboardingManager
import app.evsator.OnboardingResult
import app.evsator.ScreenType
import app.evsator.SkillItem
import player.PlayerHolder.logEvent as bp2PlayerTrack
import player.PlayerHolder.logScreen
import app.ui.util.AbstractDecoder

/**
 * currentScreens holds the same SkillItem and LinkMeta objects as possibleScreens, so stored
 * answers and toggled selections stay on them when the user moves back and forth between
 * questions.
 */
class OnboardingWorkFragment : BaseFragment() {

    override val progressEnabled = true
    override val tabBarVisible = false

    /**
     * Receives every view of the current question; showScreen empties and refills it on each step,
     * so initUI must set it up before any screen is shown.
     */
    private lateinit var mainContainer: LineContainerLayout
    /**
     * Continue button of the shown screen, or null when that screen answers on a single tap;
     * updateSelectedState changes its visibility, so it must always refer to the current screen's
     * button.
     */
    private var nextButton: LabelBox? = null
    /**
     * Stack of screens the user has reached, in order. Its last entry is the shown screen, and its
     * size is both the question number displayed and the input for progress. Null until the screen
     * list arrives.
     */
    private var currentScreens: MutableList<SkillItem>? = null
    /**
     * Full ordered list of question screens; setSelectedAnswer finds the next screen here by the
     * index of the answered one, and its size is the total shown in the counter.
     */
    private var possibleScreens: List<SkillItem>? = null

    /**
     * Shared by the fragment layout, the scroll container and the main container, so no gap
     * between them shows a different color.
     */
    private val backgroundColor = Color.parseColor("#F3F7FC")

    /**
     * Builds a scroll container holding mainContainer and then builds the questions; startDownload
     * comes last because showing the first screen writes into mainContainer.
     */
    override fun initUI() {
        layout.setBackgroundColor(backgroundColor)
        val scrollContainer = ScrollContainer()
        scrollContainer.setBackgroundColor(backgroundColor)
        layout.addView(scrollContainer)
        mainContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        mainContainer.setBackgroundColor(backgroundColor)
        scrollContainer.addView(mainContainer)
        startDownload()
    }

    /**
     * Back steps to the previous question instead of leaving, and is ignored while the fragment is
     * not active.
     */
    override fun onBackPressed() {
        if (active) {
            prevScreen()
        }
    }

    /**
     * Rebuilds the content for the last entry of currentScreens: question counter, title, optional
     * continue button and one card per option, then lays them out with several ConstraintSet
     * passes. When currentScreens is null or empty it only refreshes progress and clears the
     * container.
     */
    private fun showScreen() {
        updateProgressPanel()
        // Every call starts from an empty container, so no view of the previous screen remains.
        mainContainer.removeAllViews()
        // Cleared before the new screen's cards are built, so updateSelectedState never changes a
        // button that belonged to an earlier screen.
        nextButton = null
        // Only the four listed screen types report a screen view; every other type sends nothing.
        currentScreens?.lastOrNull()?.let { screen ->
            when (screen.type) {
                ScreenType.SPEAK_SKILL -> "02.01 questions: как бы вы оценили свой уровень"
                ScreenType.STUDY_TIME -> "04.02 plan: сколько времени готовы уделять занятиям"
                ScreenType.GOAL -> "02.02 questions: зачем вам английский"
                ScreenType.AGE -> "Онбординг: возраст"
                else -> null
            }?.let { logScreen(it) }

            // The counter joins the localized question word, the number of screens reached, the
            // out_of word and the total; for example the third of five screens shows 3 and 5
            // around the localized words.
            val questionLabel = ConstraintHelper.createStyledText(
                "${Strings.localize("question")} ${currentScreens?.size} ${Strings.localize("out_of")} ${possibleScreens?.size}",
                null,
                null,
                6,
                4
            )
            questionLabel.textSize = 14f
            questionLabel.setTextColor(Color.parseColor("#878787"))
            mainContainer.addView(questionLabel)
            // The age screen adds a smaller localized subtitle two line breaks below its label in
            // one spannable text; other screens show only the label.
            val titleLabel = when (screen.type) {
                ScreenType.AGE -> StyledTextView().apply {
                    val color = Color.parseColor("#111111")
                    setSpannableText(listOf(
                        TextSpannableSubstring(
                            screen.label ?: "",
                            FontSpan(FontWeight.MEDIUM, 24),
                            color
                        ),
                        TextSpannableSubstring(
                            "\n\n${Strings.localize("onboarding_years_subtitle")}",
                            FontSpan(FontWeight.REGULAR, 16),
                            color
                        )
                    ))
                }
                else -> StyledTextView(screen.label ?: "", FontWeight.MEDIUM).apply {
                    textSize = 24f
                    setTextColor(Color.parseColor("#111111"))
                }
            }.apply {
                // Applied after either branch, so both title variants are centered.
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            mainContainer.addView(titleLabel)
            // Screens with enabled set allow several options to be toggled, so they need a
            // continue button that answers with a null value. It is created before the option
            // cards so that their first updateSelectedState call can hide it while nothing is
            // selected.
            if (screen.enabled) {
                nextButton = LabelBox(height = AppTypography.scaled(48)).apply {
                    setTextStyle(Strings.localize("continue"), FontWeight.REGULAR, 18f)
                }
                nextButton?.setColor(Color.parseColor("#3CBB5F"))
                nextButton?.setOnClickListener { setSelectedAnswer(screen, null) }
                mainContainer.addView(nextButton)
            }

            // createButton already adds each card to mainContainer; this list only collects them
            // for layout, in option order.
            val buttons: MutableList<LineContainerLayout>? = screen.options?.map { option ->
                createButton(mainContainer, screen, option)
            }?.toMutableList()
            // The continue button goes last, so it is arranged after all option cards.
            nextButton?.let { buttons?.add(it) }

            val constraints1 = ConstraintSet()
            constraints1.clone(mainContainer)
            // On tablets the question column gets a fixed scaled width of 400 and is centered. On
            // phones it stretches between the parent edges with scaled margins of 20; the 0 target
            // is the parent, since ConstraintSet.PARENT_ID is 0.
            if (tablet) {
                constraints1.constrainWidth(questionLabel.id, AppTypography.scaled(400))
                constraints1.centerHorizontally(questionLabel.id, ConstraintSet.PARENT_ID)
            } else {
                constraints1.connect(
                    questionLabel.id,
                    ConstraintSet.START,
                    0,
                    ConstraintSet.START,
                    AppTypography.scaled(20)
                )
                constraints1.connect(
                    questionLabel.id,
                    ConstraintSet.END,
                    0,
                    ConstraintSet.END,
                    AppTypography.scaled(20)
                )
                constraints1.constrainWidth(questionLabel.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            constraints1.connect(
                questionLabel.id,
                ConstraintSet.TOP,
                0,
                ConstraintSet.TOP,
                AppTypography.scaled(30)
            )

            // The title copies the question label's horizontal bounds, so the tablet or phone
            // width choice carries over to it and, below, to every button.
            constraints1.connect(
                titleLabel.id,
                ConstraintSet.START,
                questionLabel.id,
                ConstraintSet.START
            )
            constraints1.connect(
                titleLabel.id,
                ConstraintSet.END,
                questionLabel.id,
                ConstraintSet.END
            )
            constraints1.connect(
                titleLabel.id,
                ConstraintSet.TOP,
                questionLabel.id,
                ConstraintSet.BOTTOM,
                AppTypography.scaled(14)
            )
            constraints1.constrainWidth(titleLabel.id, ConstraintSet.MATCH_CONSTRAINT)
            constraints1.applyTo(mainContainer)

            // arrangeTopAligned places the buttons relative to the title id, with scaled values of
            // 24 and the column spacing. After that, each button is given the title's start and
            // end and a matching width, so all of them line up in one column.
            buttons?.also {
                AbstractDecoder.arrangeTopAligned(
                    it,
                    mainContainer,
                    titleLabel.id,
                    AppTypography.scaled(24),
                    AppTypography.scaled(24),
                    AppTypography.getColumnSpacing(), null, 0
                )
                // Each pass clones the current layout, so constraints set by arrangeTopAligned and
                // by earlier passes are kept.
                buttons.forEach { button ->
                    val constraints = ConstraintSet().apply {
                        clone(mainContainer)

                        connect(
                            button.id,
                            ConstraintSet.START,
                            titleLabel.id,
                            ConstraintSet.START
                        )
                        connect(
                            button.id,
                            ConstraintSet.END,
                            titleLabel.id,
                            ConstraintSet.END
                        )
                        constrainWidth(button.id, ConstraintSet.MATCH_CONSTRAINT)
                    }
                    constraints.applyTo(mainContainer)
                }
            }
        }
    }

    /**
     * Sets the action bar progress to the share of screens already finished, counting the shown
     * one as not yet done. Nothing is set when either list is null or empty, or when the action
     * bar view is not an ActionBarLayout.
     */
    override fun updateProgressPanel() {
        super.updateProgressPanel()
        possibleScreens?.also { all ->
            currentScreens?.also { current ->
                if (all.isNotEmpty()) {
                    // For example, with 5 possible screens and 3 reached, (3 - 1) / 5 * 100 gives
                    // 40; the first screen always gives 0.
                    val progress = ((current.size - 1f) / all.size * 100).toInt()
                    (AppActions.activity?.supportActionBar?.customView as? ActionBarLayout)
                        ?.progress = progress
                }
            }
        }
    }

    /**
     * Builds one question for every ScreenType value except STUDY_TIME, in enum order, and passes
     * the list to the callback made by weakCallback.
     */
    private fun startDownload() {
        // On arrival the full list becomes possibleScreens, the visited stack starts empty, and
        // downloadCompleted shows the first screen.
        val callback = weakCallback { screens: List<SkillItem> ->
            possibleScreens = screens
            currentScreens = ArrayList()
            downloadCompleted()
        }
        callback(ScreenType.values().asList()
            .filter { it != ScreenType.STUDY_TIME }
            .map { screenType ->
                SkillItem().apply {
                    type = screenType
                    when (screenType) {
                        ScreenType.MENTOR -> {
                            label = Strings.localize("native_onboarding_mentor")
                            enabled = false
                            // Option titles are the answer values sent on tap: 0 goes with the no
                            // text and 1 with the yes text, and reversing puts the yes option
                            // first.
                            options = ((0..1).map { index ->
                                LinkMeta().apply {
                                    title = index.toString()
                                    subtitle = Strings.localize(if (index == 0) "plan_need_mentor_no" else "plan_need_mentor_yes")
                                    url = null
                                    imageUrl = null
                                }
                            }).reversed()
                        }
                        ScreenType.GOAL -> {
                            label = Strings.localize("native_onboarding_goal")
                            enabled = false
                            // One option per ActivityType, in enum order. imageUrl carries the
                            // type's string form so that createButton can find the goal image
                            // through ContentRepository.findActivityType.
                            options = ActivityType.values().map { action ->
                                val slug = action.toString()
                                val text = when (action) {
                                    ActivityType.TRAVEL -> Strings.localize("plan_goal_travel")
                                    ActivityType.WORK -> Strings.localize("plan_goal_work")
                                    ActivityType.STUDY -> Strings.localize("plan_goal_study")
                                    ActivityType.IMMIGRATION -> Strings.localize("plan_goal_relocation")
                                    ActivityType.SELF_STUDY -> Strings.localize("plan_goal_self")
                                    ActivityType.FUN -> Strings.localize("plan_goal_movies")
                                }
                                LinkMeta().apply {
                                    title = action.toString()
                                    subtitle = text
                                    url = null
                                    imageUrl = slug
                                }
                            }
                        }
                        ScreenType.SKILLS -> {
                            label = Strings.localize("plan_settings_select_skills_subtitle")
                            enabled = true
                            // The only screen with enabled set, so these options toggle and are
                            // answered together through the continue button. title and imageUrl
                            // both hold the skill's goalTypeSlug, which createButton maps to a
                            // skill image.
                            options = listOf(ContentSource.DICTIONARY,
                                ContentSource.WRITE,
                                ContentSource.LISTENING,
                                ContentSource.SPEAK,
                                ContentSource.READ).mapIndexed { _, skill ->
                                LinkMeta().apply {
                                    title = skill.goalTypeSlug
                                    subtitle = when (skill) {
                                        ContentSource.DICTIONARY -> Strings.localize("vocabulary_skill")
                                        ContentSource.WRITE -> Strings.localize("writing")
                                        ContentSource.LISTENING -> Strings.localize("listening")
                                        ContentSource.SPEAK -> Strings.localize("speaking_skill")
                                        ContentSource.READ -> Strings.localize("grammar")
                                    }
                                    url = null
                                    imageUrl = skill.goalTypeSlug
                                }
                            }
                        }
                        ScreenType.SPEAK_SKILL -> {
                            label = Strings.localize("native_onboarding_speak")
                            enabled = false
                            // Titles 1 to 4 are the answer values. Levels 2 to 4 also put a second
                            // localized line in url, which createButton shows under the subtitle.
                            options = (0..3).map { index ->
                                LinkMeta().apply {
                                    title = (index + 1).toString()
                                    subtitle = Strings.localize("native_onboarding_speak_level${index + 1}")
                                    url = when (index) {
                                        1 -> Strings.localize("personal_plan_user_level2_subtitle_start")
                                        2 -> Strings.localize("personal_plan_user_level3_subtitle_start")
                                        3 -> Strings.localize("personal_plan_user_level5_subtitle_start")
                                        else -> null
                                    }
                                    imageUrl = null
                                }
                            }
                        }
                        ScreenType.AGE -> {
                            label = Strings.localize("native_onboarding_age")
                            enabled = false
                            // The titles 14+ and <14 are the exact values setSelectedAnswer
                            // compares against for age tracking.
                            options = (0..1).map { index ->
                                LinkMeta().apply {
                                    title = if (index == 0) "14+" else "<14"
                                    subtitle = Strings.localize(if (index == 0) "yes" else "no")
                                    url = null
                                    imageUrl = null
                                }
                            }
                        }
                        // STUDY_TIME is filtered out above, so this branch never runs here. In it,
                        // minute counts of 10, 20, 30 and 45 feed the plural label and url holds
                        // the description line.
                        ScreenType.STUDY_TIME -> {
                            label = Strings.localize("native_onboarding_study_time")
                            enabled = false
                            options = (0..3).map { index ->
                                val description = when (index) {
                                    0 -> Strings.localize("15_min_description")
                                    1 -> Strings.localize("30_min_description")
                                    2 -> Strings.localize("45_min_description")
                                    else -> Strings.localize("60_min_description")
                                }
                                val min = when (index) {
                                    0 -> 10
                                    1 -> 20
                                    2 -> 30
                                    else -> 45
                                }
                                LinkMeta().apply {
                                    title = (index + 1).toString()
                                    subtitle = "$min ${Strings.plural(min, "minutes_plural")}"
                                    url = description
                                    imageUrl = null
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Shows the first screen; nothing happens when the list is null or empty.
     */
    private fun downloadCompleted() {
        possibleScreens?.firstOrNull()?.also { nextScreen(it) }
    }

    /**
     * Pushes the screen before redrawing, since showScreen draws the last entry of the stack.
     */
    private fun nextScreen(screen: SkillItem) {
        currentScreens?.add(screen)
        showScreen()
    }

    /**
     * Pops the shown screen; if the stack is then empty, the first question was on screen and back
     * falls through to the base fragment's handling.
     */
    private fun prevScreen() {
        currentScreens?.removeLastOrNull()
        if (currentScreens!!.isEmpty()) {
            super.onBackPressed()
        } else {
            showScreen()
        }
    }

    /**
     * Builds one option card and adds it to parent. The card shows the subtitle as main text, url
     * as an optional second line, an image chosen from imageUrl and, on screens with enabled set,
     * a check icon. Height is scaled 72 when imageUrl is set and 80 otherwise.
     */
    private fun createButton(
        parent: LineContainerLayout,
        screen: SkillItem,
        option: LinkMeta
    ): LineContainerLayout {
        val height = AppTypography.scaled(
            if (option.imageUrl != null) {
                72
            } else {
                80
            }
        )
        return LineContainerLayout(height = height).apply {
            setCornerRadiusAndColor(
                AppTypography.getTextScale(),
                Color.WHITE
            )
            // The check icon exists only on screens with enabled set; whether it exists decides
            // which click behaviour the card gets below.
            val addSelected =
                if (screen.enabled) {
                    CachedImageView(R.drawable.ic_selected_2, true)
                        .apply {
                            setColorFilter(Color.parseColor("#7099F6"))
                        }
                        .also {
                            this.addView(it)
                        }
                } else null
            addSelected?.also { selectedIcon ->
                val constraints = ConstraintSet()
                constraints.clone(this)
                constraints.connect(
                    selectedIcon.id,
                    ConstraintSet.END,
                    0,
                    ConstraintSet.END,
                    AppTypography.scaled(18)
                )
                constraints.centerVertically(selectedIcon.id, ConstraintSet.PARENT_ID)
                constraints.applyTo(this)
                // Run once at build time, so a card reached again by going back shows its earlier
                // selection and the continue button state matches it.
                updateSelectedState(selectedIcon, option, this, screen)
                // Multi-select: a tap flips option.visible, which serves as the selected flag,
                // then redraws the icon, the outline and the continue button.
                setOnClickListener {
                    option.visible = !option.visible
                    updateSelectedState(selectedIcon, option, this, screen)
                }
            } ?: run {
                // Single-select: a tap answers at once with the option's title as the value.
                setOnClickListener { setSelectedAnswer(screen, option.title) }
            }
            parent.addView(this)
            // Serves as the anchor between the two text lines: the first ends above it and the
            // second starts below it.
            val line = ActivityWeightedView(0.5f).also { addView(it) }
            val title1 =
                option.subtitle?.let {
                    StyledTextView(it)
                        .apply {
                            ConstraintHelper.styleText(16f,
                                if (option.imageUrl != null) {
                                    5
                                } else {
                                    4
                                }, this, "#111111")
                        }
                        .also { addView(it) }
                }

            // url is reused here as a grey secondary line, so only options that set it, such as
            // the higher speak levels, get one.
            val title2 = option.url?.let {
                StyledTextView(it)
                    .apply {
                        ConstraintHelper.styleText(14f,
                            if (option.imageUrl != null) {
                                5
                            } else {
                                4
                            }, this, "#878787")
                    }
                    .also { addView(it) }
            }
            // Skill slugs map straight to a drawable. Other screens resolve imageUrl to an
            // ActivityType, so only options with imageUrl set can get an image; a slug with no
            // match gives none.
            val drawable =
                when (screen.type) {
                    ScreenType.SKILLS -> {
                        when (option.imageUrl) {
                            ContentSource.DICTIONARY.goalTypeSlug -> R.drawable.img_skill_vocabulary
                            ContentSource.WRITE.goalTypeSlug -> R.drawable.img_skill_writing
                            ContentSource.LISTENING.goalTypeSlug -> R.drawable.img_skill_listening
                            ContentSource.SPEAK.goalTypeSlug -> R.drawable.img_skill_speaking
                            ContentSource.READ.goalTypeSlug -> R.drawable.img_skill_grammar
                            else -> null
                        }
                    }
                    else -> {
                        option.imageUrl?.let { ContentRepository.findActivityType(it) }?.let {
                            when (it) {
                                ActivityType.TRAVEL -> R.drawable.img_goal_travel
                                ActivityType.WORK -> R.drawable.img_goal_work
                                ActivityType.STUDY -> R.drawable.img_goal_study
                                ActivityType.SELF_STUDY -> R.drawable.img_goal_self_study
                                ActivityType.FUN -> R.drawable.img_goal_fun
                                ActivityType.IMMIGRATION -> R.drawable.img_goal_immigration
                            }
                        }
                    }
                }
            val imageView = drawable?.let { res ->
                CachedImageView(res).also {
                    addView(it)
                }
            }
            val constraints = ConstraintSet()
            constraints.clone(this)
            // With two lines, the first sits just above the anchor and the second just below, both
            // spanning the card with column-spacing margins. With one line, the text is centered
            // vertically and starts after the image when there is one.
            if (title1 != null && title2 != null) {
                constraints.connect(
                    title1.id,
                    ConstraintSet.START,
                    0,
                    ConstraintSet.START,
                    AppTypography.getColumnSpacing()
                )
                constraints.connect(
                    title1.id,
                    ConstraintSet.END,
                    0,
                    ConstraintSet.END,
                    AppTypography.getColumnSpacing()
                )

                constraints.connect(
                    title1.id,
                    ConstraintSet.BOTTOM,
                    line.id,
                    ConstraintSet.TOP,
                    AppTypography.scaled(2)
                )

                // constrainAndGetNextId receives both texts and the set; the id it returns gets
                // the start margin, while title2's end, top and width are set directly below.
                constraints.connect(
                    ConstraintHelper.constrainAndGetNextId(title1, constraints, 0, title2),
                    ConstraintSet.START,
                    0,
                    ConstraintSet.START,
                    AppTypography.getColumnSpacing()
                )

                constraints.connect(
                    title2.id,
                    ConstraintSet.END,
                    0,
                    ConstraintSet.END,
                    AppTypography.getColumnSpacing()
                )

                constraints.connect(
                    title2.id,
                    ConstraintSet.TOP,
                    line.id,
                    ConstraintSet.BOTTOM,
                    AppTypography.scaled(2)
                )
                constraints.constrainWidth(title2.id, ConstraintSet.MATCH_CONSTRAINT)
            } else if (title1 != null) {
                // Skill cards leave half the column spacing between image and text; other cards
                // leave the full spacing.
                if (imageView != null) {
                    constraints.connect(
                        title1.id,
                        ConstraintSet.START,
                        imageView.id,
                        ConstraintSet.END,
                        (if (screen.type == ScreenType.SKILLS) {
                            AppTypography.getColumnSpacing() / 2
                        } else {
                            AppTypography.getColumnSpacing()
                        }))
                } else {
                    constraints.connect(
                        title1.id,
                        ConstraintSet.START,
                        0,
                        ConstraintSet.START,
                        AppTypography.getColumnSpacing()
                    )
                }
                constraints.connect(
                    title1.id,
                    ConstraintSet.END,
                    0,
                    ConstraintSet.END,
                    AppTypography.getColumnSpacing()
                )

                constraints.constrainWidth(title1.id, ConstraintSet.MATCH_CONSTRAINT)
                constraints.centerVertically(title1.id, ConstraintSet.PARENT_ID)
            }
            imageView?.also {

                constraints.connect(
                    it.id,
                    ConstraintSet.START,
                    0,
                    ConstraintSet.START,
                    AppTypography.getColumnSpacing()
                )

                constraints.centerVertically(it.id, ConstraintSet.PARENT_ID)
                // Skill images are scaled 60 square and goal images 48 square, both at the card's
                // start and centered vertically.
                constraints.constrainWidth(it.id,
                    if (screen.type == ScreenType.SKILLS) {
                        AppTypography.scaled(60)
                    } else {
                        AppTypography.scaled(48)
                    })
                constraints.constrainHeight(it.id,
                    if (screen.type == ScreenType.SKILLS) {
                        AppTypography.scaled(60)
                    } else {
                        AppTypography.scaled(48)
                    })
            }
            constraints.applyTo(this)

        }
    }

    /**
     * A selected option shows its check icon and a scaled outline of 1 in the accent color; an
     * unselected one goes back to the plain rounded white card. INVISIBLE rather than GONE keeps
     * the icon's space, so toggling does not shift the text.
     */
    fun updateSelectedState(imageView: CachedImageView, option: LinkMeta, parent: LineContainerLayout, screen: SkillItem) {
        imageView.visibility =
            if (option.visible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        if (option.visible) {
            parent.setStrokeBackground(
                AppTypography.getTextScale(),
                Color.WHITE,
                AppTypography.scaled(1),
                Color.parseColor("#7099F6")
            )
        } else {
            parent.setCornerRadiusAndColor(
                AppTypography.getTextScale(),
                Color.WHITE
            )
        }
        // The continue button is shown only while at least one option is selected
        val hasSelected = screen.options?.firstOrNull { it.visible } != null
        nextButton?.visibility = if (hasSelected) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * Stores value in screen.hint, then sends the screen's answer, logs analytics for the screen
     * type, and advances. For continue-button screens value is null, and the choice lives in the
     * options' visible flags.
     */
    fun setSelectedAnswer(screen: SkillItem, value: String?) {
        screen.hint = value
        OnboardingManager.defaultInstance.also { manager ->
            OnboardingManager.sendScreenAnswer(screen)

            // Age answers also go to UserTracking; any value other than the two option titles
            // sends nothing.
            if (screen.type == ScreenType.AGE) {
                if (value == "14+") {
                    UserTracking.trackEvent("audience_age_14_older", null)
                } else if (value == "<14") {
                    UserTracking.trackEvent("audience_age_14_younger", null)
                }
            }

            when (screen.type) {
                ScreenType.SPEAK_SKILL -> {
                    when (value) {
                        "1" -> bp2PlayerTrack("02.01 questions: как бы вы оценили свой уровень", "02 совсем ноль")
                        "2" -> bp2PlayerTrack("02.01 questions: как бы вы оценили свой уровень", "03 начинающий")
                        "3" -> bp2PlayerTrack("02.01 questions: как бы вы оценили свой уровень", "04 средний")
                        "4" -> bp2PlayerTrack("02.01 questions: как бы вы оценили свой уровень", "05 продвинутый")
                    }
                }
                ScreenType.GOAL -> {
                    // Goal answers are compared after lowercasing both sides; a null or unmatched
                    // value logs nothing.
                    when (value?.lowercase()) {
                        ActivityType.TRAVEL.name.lowercase() ->
                            bp2PlayerTrack("02.02 questions: зачем вам английский", "02 путешествия")
                        ActivityType.SELF_STUDY.name.lowercase() ->
                            bp2PlayerTrack("02.02 questions: зачем вам английский", "05 саморазвитие")
                        ActivityType.WORK.name.lowercase() ->
                            bp2PlayerTrack("02.02 questions: зачем вам английский", "03 работы")
                        ActivityType.FUN.name.lowercase() ->
                            bp2PlayerTrack("02.02 questions: зачем вам английский", "06 смотреть фильмы и читать книги на английском")
                        ActivityType.STUDY.name.lowercase() ->
                            bp2PlayerTrack("02.02 questions: зачем вам английский", "04 учеба")
                        ActivityType.IMMIGRATION.name.lowercase() ->
                            bp2PlayerTrack("02.02 questions: зачем вам английский", "07 переезд")
                    }
                }
                ScreenType.AGE -> {
                    if (value == "14+") {
                        bp2PlayerTrack("Онбординг: возраст", "исполнилось 14")
                    } else if (value == "<14") {
                        bp2PlayerTrack("Онбординг: возраст", "не исполнилось 14")
                    }
                }
                // For the mentor screen only the value 1 is logged.
                ScreenType.MENTOR -> {
                    if (value == "1") {
                        bp2PlayerTrack("01.27 onboarding: как вы хотите заниматься", "02 с преподавателем")
                    }
                }
                else -> {}
            }
            // The next screen is the one after the answered screen in possibleScreens. If the
            // screen is not found, indexOf gives -1 and nextIndex 0 goes back to the first screen.
            // Past the end, getOrNull returns null and the flow finishes.
            val nextIndex = (possibleScreens?.indexOf(screen) ?: -1) + 1
            possibleScreens?.getOrNull(nextIndex)?.also {
                nextScreen(it)
            } ?: run {
                // The result is stored on the manager with the visited stack as its answers; these
                // are the same SkillItem objects that carry each hint and option selection.
                OnboardingResult().also {
                    manager.state = it
                    it.answers = currentScreens!!
                }
                // Authorized users submit right away; other users are sent to login, and the
                // result stays in the manager state.
                if (AbstractDecoder.getConfig().session.isAuthorized()) {
                    OnboardingManager.markPromoShown() // so showLoggedInContent opens the tabs, not this again
                    // Read once here, so both callbacks get the same value even if the manager
                    // state changes later.
                    val isBeginner = (manager.state as OnboardingResult?)?.isBeginnerDefault ?: false
                    showLoader()
                    // Touch stays off until onAnswerSuccess or onAnswerFailure runs, so every
                    // outcome of loadLessons must reach one of them.
                    AppActions.activity?.touchEnabled = false
                    // Lessons load only after the submission callback fires; both success and
                    // failure of that load leave onboarding for the logged-in content.
                    manager.submitOnboarding(weakCallback {
                        MentorScheduleApi.loadLessons(
                            this@OnboardingWorkFragment,
                            weakCallback { _: Any -> onAnswerSuccess(isBeginner) },
                            weakCallback { _: String? -> onAnswerFailure(isBeginner) },
                            // preloadedData only reaches the error callback above, which ignores it.
                            null
                        )
                    })
                } else {
                    // Clears this fragment's views before the login screen is shown.
                    layout.removeAllViews()
                    Strings.showFragment(requireActivity().supportFragmentManager, LoginRegisterFragment(), true)
                }
            }
        }
    }

    /**
     * Undoes the loader and touch lock set before submission, switches to the logged-in content
     * and, for listed countries, shows the popup.
     */
    private fun onAnswerSuccess(isBeginner: Boolean) {
        removeLoader()
        AppActions.activity?.touchEnabled = true
        AppActions.activity?.showLoggedInContent()
        if (MentorScheduleApi.isListedCountry()) {
            val popup = if (isBeginner && AbstractDecoder.getConfig().flags.isBeginnerPopupEnabled()) {
                MasterOfEnglishPopupV2()
            } else {
                MasterOfEnglishPopupV2()
            }
            PopupManager_getInstance().showPopup(popup)
        }
    }

    /**
     * Runs the same steps as onAnswerSuccess, so a failed lesson load still ends onboarding.
     */
    private fun onAnswerFailure(isBeginner: Boolean) {
        removeLoader()
        AppActions.activity?.touchEnabled = true
        AppActions.activity?.showLoggedInContent()
        if (MentorScheduleApi.isListedCountry()) {
            val popup = if (isBeginner && AbstractDecoder.getConfig().flags.isBeginnerPopupEnabled()) {
                MasterOfEnglishPopupV2()
            } else {
                MasterOfEnglishPopupV2()
            }
            PopupManager_getInstance().showPopup(popup)
        }
    }
}
