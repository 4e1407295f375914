/*
 * Builds the profile screen and refills it from freshly gathered statistics each time it is shown.
 * startDownload shows a loader, registers a full-statistics request with the config object and
 * fills one shared UserFullStat piece by piece, calling the request's first callback after each
 * piece. When the success callback fires, downloadCompleted builds a scroll view holding an
 * optional legacy-app banner, a header with the avatar and premium card, a skills card and a
 * vocabulary card, and then the onboarding hint runs. Each card's filter bar rebuilds the card's
 * inner view for the chosen HistoryType from userFullStat. Coming back to the fragment, or a
 * purchase in the shop popup, clears the layout and runs the whole download again.
 */
package app.fragments

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.Achievement
import app.evsator.ContentGroup
import app.evsator.Level2
import app.evsator.ExpandedGroup
import app.evsator.HintId
import api.HistoryType
import api.PeriodType
import app.evsator.Skill
import app.evsator.SkillType
import api.TestsManager
import app.evsator.TrainingSettings2
import api.UserFullStat
import app.evsator.UserProfile
import app.evsator.VocabularyTestHistory
import app.evsator.WeekSchedule
import app.fragments.profile.settings.LegacyAppSettingsFragment
import app.fragments.tests.TestWorkFragment
import app.fragments.tests.vocabulary.VocabularyTestFragment
import app.layouts.ActionBarView
import app.layouts.AppButton
import app.layouts.AppImageView
import app.layouts.ConstraintView
import app.layouts.FilterView
import app.layouts.ScrollContainer
import app.layouts.TextLabel
import app.layouts.TextPart
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.ShopPopup
import app.layouts.popups.profile.ProfileOptionsPopup
import app.layouts.popups.profile.VocabularyProfileInfoPopup
import com.puzzleenglish.main.R
import views.addItemsWithDefaults
import constraints.applyConstraints
import app.ui.util.AbstractDecoder.Companion.getConfig
import app.billing.AppActions
import app.billing.CacheManager
import app.billing.ImageCacheType
import player.PlayerHolder.formatDate
import kotlin.random.Random
import org.json.JSONObject
import content.ContentRepository.findLevel
import content.ContentRepository.subtitleOf
import content.ContentRepository.titleOf
import app.api.ApiClient
import utils.addFragment
import localization.Strings.getPlural
import localization.Strings.getBoolean as getPrefBoolean
import localization.getString
import localization.Strings.putBoolean as putPrefBoolean
import app.callbacks2.ConstraintSide
import app.callbacks2.FontWeight
import app.callbacks2.FontSpan
import app.callbacks2.addElevation
import app.callbacks2.defaultCornerRadius
import app.callbacks2.defaultMargin
import app.callbacks2.dp
import app.callbacks2.AppTypography.screenMarginsAndSpacing as screenMargin
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setStrokeBackground

class ProfileFragment : BaseFragment() {

    /**
     * Evaluated once, when the fragment instance is constructed, through the localization
     * getString.
     */
    override val title: String = getString("profile_title")
    /**
     * Works with the onOptionsPressed override further down, which opens the profile options
     * popup.
     */
    override val optionsButtonEnabled: Boolean = true
    override val topBannerPossible: Boolean = true

    /**
     * Null until downloadCompleted stores the statistics. createSkillsHeader dereferences it with
     * !!, so skills content may only be built after this is set; downloadCompleted assigns it
     * before it creates any card.
     */
    private var userFullStat: UserFullStat? = null
    /**
     * Replaced on every downloadCompleted. scrollToVocabulary and onHintFinished read it, and both
     * run only from the hint, which starts after the first downloadCompleted.
     */
    private lateinit var scrollView: ScrollContainer
    /**
     * Stored so createHintSteps can point the hint at the same card instances that are on screen;
     * reassigned with every rebuild.
     */
    private var skillsLayout: ConstraintView? = null
    private var vocabularyLayout: ConstraintView? = null

    /**
     * The retry action restarts the whole download, which shows the loader again and rebuilds the
     * screen from scratch.
     */
    private fun downloadError() {
        showNoConnection { startDownload() }
    }

    /**
     * The screen has no static content; everything is created only after the statistics arrive.
     */
    override fun initUI() {
        startDownload()
    }

    /**
     * Does nothing while the fragment is inactive. Otherwise showHint runs 300 ms later on the
     * layout's message queue. The step builder is passed as a lambda, so the card fields are read
     * when showHint builds the steps, not when this method is called.
     */
    private fun initHint() {
        if (!active) {
            return
        }
        layout.postDelayed({
            showHint(HintId.PROFILE, { createHintSteps() }, { onHintFinished() })
        }, 300)
    }

    /**
     * The top banner is removed before the steps are built, and onHintFinished adds it back. The
     * first step highlights the skills card and scrolls toward the vocabulary card when it is
     * shown. The second step highlights the vocabulary card. The local copies capture the current
     * field values for the step list.
     */
    private fun createHintSteps(): List<HintPopup.Step> {
        removeTopBanner(true)
        val skillsLayout = skillsLayout
        val vocabularyLayout = vocabularyLayout
        return listOf(
            HintPopup.Step(skillsLayout, listOf(skillsLayout), onShow = { scrollToVocabulary() }),
            HintPopup.Step(vocabularyLayout, listOf(vocabularyLayout))
        )
    }

    private fun scrollToVocabulary() {
        val vocabularyLayout = vocabularyLayout!!
        // Scrolls to half of the vocabulary card's bottom edge, using integer division. For
        // example, a card at y 800 with height 400 scrolls to (800 + 400) / 2 = 600.
        scrollView.scrollTo(0, (vocabularyLayout.y.toInt() + vocabularyLayout.height) / 2)
    }

    /**
     * Reverses createHintSteps: the banner comes back. The scroll to the top is posted, so it runs
     * after the pending layout pass rather than against stale sizes.
     */
    private fun onHintFinished() {
        addTopBanner()
        layout.post { scrollView.fullScroll(View.FOCUS_UP) }
    }

    /**
     * Removing every view first matters because downloadCompleted always adds a new
     * ScrollContainer to layout. Without the clear, a second copy of the screen would stack under
     * the first one.
     */
    private fun reloadViews() {
        layout.removeAllViews()
        startDownload()
    }

    /**
     * Must run after the statistics are complete, since every card reads userFullStat while it is
     * built. The ScrollContainer and its ConstraintView are created anew on each call, and the
     * lateinit scrollView is reassigned.
     */
    private fun downloadCompleted(stats: UserFullStat) {
        this.userFullStat = stats

        scrollView = ScrollContainer()
        layout.addView(scrollView)

        val contentView = ConstraintView()
        scrollView.addView(contentView)

        // The preference defaults to true, so the banner shows until its close button stores
        // false. After that, later rebuilds skip it.
        val legacyAppLayout = if (getPrefBoolean("settings_legacy_app_banner_key", true)) {
            createLegacyAppLayout(contentView)
        } else null
        // Both cards are assigned to the fields before the list is built, so the hint steps and
        // the list share the same instances.
        skillsLayout = createSkillsLayout(contentView)
        vocabularyLayout = createVocabularyLayout(contentView)

        // listOfNotNull drops the banner when it was not created. The remaining cards keep their
        // relative order: header, skills, vocabulary.
        val elements = listOfNotNull(
            legacyAppLayout,
            createHeaderLayout(contentView),
            skillsLayout,
            vocabularyLayout
        )
        // Applies 24dp top, side and bottom margins through the shared helper.
        elements.addItemsWithDefaults(
            contentView,
            topMargin = 24.dp,
            sideMargin = 24.dp,
            bottomMargin = 24.dp
        )
        // Cloning first copies the constraints the children already carry.
        // applyDownloadedLayoutConstraints then adds the horizontal ones before applyTo writes
        // everything back.
        val set = ConstraintSet()
        set.clone(contentView)
        applyDownloadedLayoutConstraints(elements, set)
        set.applyTo(contentView)
    }

    /**
     * Each return to this fragment, for example after a pushed test screen closes, discards the
     * old views and downloads again, so new test results appear.
     */
    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        reloadViews()
    }

    /**
     * The order matters: the loader appears first, and both callbacks remove it before they either
     * build the screen or show the no-connection state. The success path calls initHint only after
     * downloadCompleted has set skillsLayout and vocabularyLayout.
     */
    private fun startDownload() {
        showLoader()

        val profileManager = getConfig()
        val callback = weakCallback { stats: UserFullStat ->
            removeLoader()
            downloadCompleted(stats)
            initHint()
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }
        // Null when the statistics cannot be requested right now
        val request = profileManager.registerFullStatRequest(toString(), callback, errorCallback) ?: return

        // This single stats object is shared by every source below. Each source writes its own
        // field and then calls userUpdateDone, which passes the same object to request.first. This
        // happens several times per download: once for the profile and once after each section is
        // filled.
        val stats = UserFullStat()
        val userUpdateDone = { request.first(stats) }
        // The profile fetch reports success through userUpdateDone and reports failure through the
        // request's second element.
        profileManager.fetchProfile({ userUpdateDone() }, request.second)

        // Default skill entries for the three periods
        stats.tags = MutableList(3) { i ->
            val trainingsSettings = MutableList(5) { TrainingSettings2() }
            // All three groups get five TrainingSettings2 entries in the same order: vocabulary,
            // writing, listening, grammar, speaking.
            trainingsSettings[0].mode = SkillType.VOCABULARY
            trainingsSettings[1].mode = SkillType.WRITING
            trainingsSettings[2].mode = SkillType.LISTENING
            trainingsSettings[3].mode = SkillType.GRAMMAR
            trainingsSettings[4].mode = SkillType.SPEAKING

            val contentGroup = ContentGroup()
            // The index selects the group header: 0 is NOW, 1 is MONTH_AGO, 2 is BEGIN. The list
            // has exactly three elements, so the null branch is never taken.
            contentGroup.header = when (i) {
                0 -> Skill.NOW
                1 -> Skill.MONTH_AGO
                2 -> Skill.BEGIN
                else -> null
            }
            contentGroup.items = trainingsSettings
            contentGroup
        }
        userUpdateDone()

        // Level test results
        TestsManager.requestLevelResults { results ->
            stats.entries = results
            // Runs whenever the level results arrive, possibly after the other sections.
            // createSkillsHeader later finds an entry by matching its type against the selected
            // filter.
            userUpdateDone()
        }

        // Vocabulary test results, one request per history period
        val vocabularyCallback = { results: List<VocabularyTestHistory> ->
            stats.shortcuts = results
            userUpdateDone()
        }
        // Collects one VocabularyTestHistory per HistoryType, in the order the responses arrive
        // rather than in enum order. Readers look entries up by type with firstOrNull, so the
        // order does not affect them.
        val vocabularyResults = ArrayList<VocabularyTestHistory>()
        for (type in HistoryType.values()) {
            // The when is exhaustive over the three HistoryType values, so each period gets
            // exactly one endpoint.
            val path = when (type) {
                HistoryType.NOW -> "/testing/vocabulary-test/process/results/current"
                HistoryType.MONTH_AGO -> "/testing/vocabulary-test/process/results/prev-month"
                HistoryType.BEGIN -> "/testing/vocabulary-test/process/results/first"
            }
            // Each response becomes one history entry. A null result, or a field that is not an
            // Int, gives a null count or level. For example, {"count": 1200, "level": 3} yields
            // (type, 1200, 3), and a null result yields (type, null, null). A null count later
            // counts as no test taken for that period.
            ApiClient().request({ result: JSONObject? ->
                vocabularyResults.add(VocabularyTestHistory(type, result?.opt("count") as? Int, result?.opt("level") as? Int))
                // The vocabulary callback runs only when the list holds as many entries as there
                // are HistoryType values (three), that is, after the last response.
                if (vocabularyResults.size == HistoryType.values().size) {
                    vocabularyCallback(vocabularyResults)
                }
            }, path)
        }

        // The week schedule is a default-constructed object, reported right away.
        stats.weekSchedule = WeekSchedule()
        userUpdateDone()

        // nextInt(5, 100) excludes the upper bound, so alerts holds between 5 and 99 default
        // Achievement objects.
        stats.alerts = MutableList(Random.nextInt(5, 100)) {
            Achievement()
        }
        userUpdateDone()

        // Three groups, each with 10 to 99 default UserProfile items. The index picks the header:
        // TODAY, WEEK or MONTH.
        stats.rules = MutableList(3) {
            ExpandedGroup().apply {
                items = MutableList(Random.nextInt(10, 100)) {
                    UserProfile()
                }
                header = when (it) {
                    0 -> PeriodType.TODAY
                    1 -> PeriodType.WEEK
                    2 -> PeriodType.MONTH
                    else -> null
                }
            }
        }
        userUpdateDone()
    }

    //region Header layout
    private fun createHeaderLayout(parent: ConstraintView): ConstraintView {
        // Reads the user from the config object on each call, so a rebuild after a purchase shows
        // the current name and premium state.
        val user = getConfig().user
        val userId = user.id
        val userName = user.name
        val headerLayout = ConstraintView(height = WRAP_CONTENT)
        parent.addView(headerLayout)

        // A non-empty cache path counts as a cached avatar. In that case the cache entry is
        // removed and setUserAvatar is called with the user id as a string.
        val avatarPath = CacheManager.getPath(userId.toString(), ImageCacheType.USER_AVATAR)
        val hasAvatarCache = avatarPath.isNotEmpty()
        val avatarImage = AppImageView(userId.toString(), 70.dp)
        headerLayout.addView(avatarImage)
        if (hasAvatarCache) {
            CacheManager.removeCache(userId.toString(), ImageCacheType.USER_AVATAR)
            avatarImage.setUserAvatar(userId.toString())
        }

        val nameLabel = TextLabel(userName, FontWeight.MEDIUM)
        nameLabel.textSize = 20f
        nameLabel.setTextColor(Color.parseColor("#111111"))
        headerLayout.addView(nameLabel)

        // Added to headerLayout inside createPremiumLayout, so it exists in the cloned
        // ConstraintSet below.
        val premiumLayout = createPremiumLayout(headerLayout)

        val set = ConstraintSet()
        set.clone(headerLayout)
        // Avatar and name share a row, and the premium card is placed under the avatar.
        applyHeaderConstraints(avatarImage, nameLabel, premiumLayout, set)
        set.applyTo(headerLayout)

        return headerLayout
    }

    private fun createPremiumLayout(headerLayout: ConstraintView): ConstraintView {
        // clipToOutline clips the mask image and the other children to the rounded background.
        // Tapping anywhere on the card opens the shop.
        val premiumLayout = ConstraintView()
        premiumLayout.setCornerRadiusAndColor(defaultCornerRadius, Color.parseColor("#3E59B9"))
        premiumLayout.clipToOutline = true
        premiumLayout.setOnClickListener { openShopPopup() }

        headerLayout.addView(premiumLayout)

        // The mask is added first, so the crown, label and arrow are drawn above it.
        // applyPremiumConstraints gives it no constraints.
        premiumLayout.addView(AppImageView(R.drawable.ic_profile_premium_mask))
        val crownView = AppImageView(R.drawable.ic_crown)
        premiumLayout.addView(crownView)

        val premiumLabel = TextLabel()
        premiumLabel.setTextColor(Color.WHITE)
        val user = getConfig().user
        // Premium users get a two-line text with a title and an expiry line. Other users get a
        // single medium-weight call to action.
        if (user.isPremium()) {
            val premiumTitle = getString("premium") + "\n"
            // A premiumUntil value above the fixed cutoff literal shows the forever text. Smaller
            // values are converted to Double and formatted as dd.MM.yyyy after the until caption.
            val premiumUntilText =
                if (user.premiumUntil() > 4102434000L) getString("premium_forever")
                else getString("premium_active_until") + " " + formatDate(
                    user.premiumUntil().toDouble(), "dd.MM.yyyy", false
                )
            // The newline at the end of the title puts the expiry text on a second, smaller line
            // (18 versus 12).
            premiumLabel.setSpannableText(
                TextPart(premiumTitle, FontSpan(FontWeight.MEDIUM, 18), null),
                TextPart(premiumUntilText, FontSpan(FontWeight.REGULAR, 12), null)
            )
            // Adds 2dp of extra spacing between the two lines, with the multiplier left at 1.
            premiumLabel.setLineSpacing(2.dp.toFloat(), 1f)
        } else {
            premiumLabel.setFont(FontWeight.MEDIUM)
            premiumLabel.text = getString("get_premium")
            premiumLabel.textSize = 18f
        }
        premiumLayout.addView(premiumLabel)

        val premiumArrow = AppImageView(R.drawable.ic_arrow_catalog_right, true)
        premiumLayout.addView(premiumArrow)

        val premiumSet = ConstraintSet()
        premiumSet.clone(premiumLayout)
        applyPremiumConstraints(crownView, premiumLabel, premiumArrow, premiumSet)
        premiumSet.applyTo(premiumLayout)
        return premiumLayout
    }

    /**
     * The crown spans the card's height minus 10dp at the top and bottom, and the 1:1 ratio makes
     * it square. With the 60dp card height set in applyHeaderConstraints, the crown is 40 by 40dp.
     */
    private fun applyPremiumConstraints(
        crownView: AppImageView,
        premiumLabel: TextLabel,
        premiumArrow: AppImageView,
        premiumSet: ConstraintSet
    ) {
        premiumSet.connect(crownView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin)
        premiumSet.connect(crownView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10.dp)
        premiumSet.connect(crownView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 10.dp)
        premiumSet.constrainHeight(crownView.id, ConstraintSet.MATCH_CONSTRAINT)
        premiumSet.setDimensionRatio(crownView.id, "1:1")
        premiumSet.constrainWidth(crownView.id, ConstraintSet.MATCH_CONSTRAINT)

        // The label starts 12dp after the crown and is centred vertically. The arrow is pinned to
        // the end margin and centred the same way.
        premiumSet.connect(premiumLabel.id, ConstraintSet.START, crownView.id, ConstraintSet.END, 12.dp)
        premiumSet.centerVertically(premiumLabel.id, ConstraintSet.PARENT_ID)

        premiumSet.connect(premiumArrow.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin)
        premiumSet.centerVertically(premiumArrow.id, ConstraintSet.PARENT_ID)
    }

    private fun applyHeaderConstraints(
        avatarImage: AppImageView,
        nameLabel: TextLabel,
        premiumLayout: ConstraintView,
        headerSet: ConstraintSet
    ) {
        // The avatar is anchored to the top start with an 8dp inset. The other header views
        // position themselves relative to it.
        headerSet.connect(avatarImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 8.dp)
        headerSet.connect(avatarImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        headerSet.connect(nameLabel.id, ConstraintSet.START, avatarImage.id, ConstraintSet.END, 14.dp)
        headerSet.connect(nameLabel.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8.dp)
        // Places the name between the top and bottom of the avatar
        headerSet.center(nameLabel.id, avatarImage.id, ConstraintSet.TOP, 0, avatarImage.id, ConstraintSet.BOTTOM, 0, 0.5f)
        // MATCH_CONSTRAINT makes the name fill the space between the avatar plus 14dp and the
        // parent end minus 8dp, so a long name wraps instead of overflowing.
        headerSet.constrainWidth(nameLabel.id, ConstraintSet.MATCH_CONSTRAINT)

        // The premium card stretches across the full header width, sits defaultMargin below the
        // avatar and has a fixed height of 60dp.
        headerSet.connect(premiumLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        headerSet.connect(premiumLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        headerSet.connect(premiumLayout.id, ConstraintSet.TOP, avatarImage.id, ConstraintSet.BOTTOM, defaultMargin)
        headerSet.constrainWidth(premiumLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        headerSet.constrainHeight(premiumLayout.id, 60.dp)
    }
    //endregion

    //region Skill layout
    private fun createSkillsLayout(parent: ConstraintView): ConstraintView {
        // The card has a 12dp corner radius, a white fill and a 1dp grey stroke. The filter bar
        // sits at the top and a container below it holds content that is rebuilt for each filter
        // choice.
        val skillsLayout = ConstraintView(height = WRAP_CONTENT)
        skillsLayout.setStrokeBackground(
            12.dp.toFloat(), Color.WHITE,
            1.dp, Color.parseColor("#DEDEDE")
        )
        skillsLayout.addElevation()

        parent.addView(skillsLayout)

        // Each label is paired with its HistoryType. The change listener casts the first selected
        // element to HistoryType, so the second value of every pair must be a HistoryType.
        val labels = listOf(
            getString("profile_history_type_now") to HistoryType.NOW,
            getString("profile_history_type_month_ago") to HistoryType.MONTH_AGO,
            getString("profile_history_type_begin") to HistoryType.BEGIN
        )
        val filterView = FilterView(defaultMargin, labels, true)
        filterView.setBackgroundColor(Color.TRANSPARENT)
        skillsLayout.addView(filterView)

        val skillHeaderView = ConstraintView(height = WRAP_CONTENT)
        skillsLayout.addView(skillHeaderView)

        val set = ConstraintSet()
        set.clone(skillsLayout)
        applySkillsConstraints(filterView, skillHeaderView, set)
        set.applyTo(skillsLayout)

        // Each filter change rebuilds the content for the chosen period. The call after it draws
        // the initial NOW content, which matches the first label.
        filterView.setOnChangeFilterListener {
            updateSkillsContent(skillHeaderView, this, it.first() as HistoryType)
        }
        updateSkillsContent(skillHeaderView, this, HistoryType.NOW)

        return skillsLayout
    }

    private fun applySkillsConstraints(
        filterView: FilterView,
        skillHeaderView: ConstraintView,
        skillsSet: ConstraintSet
    ) {
        // The 1dp insets on the start and end match the 1dp stroke width of the card background.
        skillsSet.connect(filterView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 1.dp)
        skillsSet.connect(filterView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 1.dp)
        skillsSet.connect(filterView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 5.dp)
        skillsSet.constrainWidth(filterView.id, ConstraintSet.MATCH_CONSTRAINT)
        skillsSet.connect(skillHeaderView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 1.dp)
        skillsSet.connect(skillHeaderView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 1.dp)
        skillsSet.connect(skillHeaderView.id, ConstraintSet.TOP, filterView.id, ConstraintSet.BOTTOM, 16.dp)
        // With the card height set to WRAP_CONTENT, this 20dp bottom link makes the card end below
        // the content container.
        skillsSet.connect(skillHeaderView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20.dp)
        skillsSet.constrainWidth(skillHeaderView.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    /**
     * Old content is removed before new content is added. Because the constraints are cloned from
     * the parent afterwards, only the new header view gets constraints.
     */
    private fun updateSkillsContent(
        skillHeaderView: ConstraintView,
        fragment: ProfileFragment,
        filter: HistoryType
    ) {
        skillHeaderView.removeAllViews()
        val headerSkillView = createSkillsHeader(skillHeaderView, fragment, filter)

        val headerSet = ConstraintSet()
        headerSet.clone(skillHeaderView)
        applySkillsContentConstraints(headerSkillView, headerSet)
        headerSet.applyTo(skillHeaderView)
    }

    private fun createSkillsHeader(
        parent: ConstraintView,
        fragment: ProfileFragment,
        filter: HistoryType
    ): ConstraintView {
        val headerSkillView = ConstraintView(height = WRAP_CONTENT)
        parent.addView(headerSkillView)

        // The level-test entry whose type matches the filter is used. If entries is null or
        // nothing matches, level is null, the label shows a dash and the default image is used.
        // The !! requires userFullStat to be set, which downloadCompleted ensures.
        val testResult = fragment.userFullStat!!.entries?.firstOrNull { it.type == filter }
        // Only the second value of the pair from findLevel is used.
        val level = testResult?.level?.let { findLevel(it) }?.second
        val skillLevelLabel = TextLabel()
        skillLevelLabel.setTextColor(Color.parseColor("#111111"))
        val title = getString("personal_plan_user_level") + "\n"
        val span1 = TextPart(title, FontSpan(FontWeight.MEDIUM, 16), null)
        val span2 = TextPart(
            level?.let { titleOf(it) } ?: "–",
            FontSpan(FontWeight.MEDIUM, 20),
            null
        )
        skillLevelLabel.setSpannableText(listOf(span1, span2))
        skillLevelLabel.setLineSpacing(4.dp.toFloat(), 1f)

        headerSkillView.addView(skillLevelLabel)

        // Each Level2 value maps to a drawable. The else branch also covers a null level, which
        // shows the same image as BEGINNER.
        val image = AppImageView(
            when (level) {
                Level2.BEGINNER -> R.drawable.img_blue_bear
                Level2.ELEMENTARY -> R.drawable.ic_puzzle_green_blue
                Level2.INTERMEDIATE -> R.drawable.img_skill_themes
                Level2.UPPER_INTERMEDIATE -> R.drawable.img_blue_had
                Level2.ADVANCED -> R.drawable.img_goal_self_study
                else -> R.drawable.img_blue_bear
            }
        )
        headerSkillView.addView(image)

        // The test row under the level text opens the common test-work screen through the
        // companion helper.
        val testLayout = fragment.createTestLayout(headerSkillView, action = {
            openTestWork(fragment)
        })

        val headerSkillSet = ConstraintSet()
        headerSkillSet.clone(headerSkillView)
        applySkillsHeaderConstraints(skillLevelLabel, image, testLayout, headerSkillSet)
        headerSkillSet.applyTo(headerSkillView)
        return headerSkillView
    }

    private fun applySkillsContentConstraints(
        headerSkillView: ConstraintView,
        headerSet: ConstraintSet
    ) {
        headerSet.connect(headerSkillView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin)
        headerSet.connect(headerSkillView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin)
        headerSet.connect(headerSkillView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        headerSet.constrainWidth(headerSkillView.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    private fun applySkillsHeaderConstraints(
        skillLevelLabel: TextLabel,
        image: AppImageView,
        testLayout: ConstraintView,
        headerSet: ConstraintSet
    ) {
        // The level label runs from the parent start to defaultMargin before the image and wraps
        // inside that width.
        headerSet.connect(skillLevelLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        headerSet.connect(skillLevelLabel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        headerSet.connect(skillLevelLabel.id, ConstraintSet.END, image.id, ConstraintSet.START, defaultMargin)
        headerSet.constrainWidth(skillLevelLabel.id, ConstraintSet.MATCH_CONSTRAINT)

        // The test row spans the same width as the label, sits 20dp below it and defines the
        // bottom of the header.
        headerSet.connect(testLayout.id, ConstraintSet.START, skillLevelLabel.id, ConstraintSet.START)
        headerSet.connect(testLayout.id, ConstraintSet.END, skillLevelLabel.id, ConstraintSet.END)
        headerSet.connect(testLayout.id, ConstraintSet.TOP, skillLevelLabel.id, ConstraintSet.BOTTOM, 20.dp)
        headerSet.connect(testLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        headerSet.constrainWidth(testLayout.id, ConstraintSet.MATCH_CONSTRAINT)

        // The image spans the full header height, from its top to its bottom, and the 1:1 ratio
        // sets its width to that height. The label and test row therefore decide how large the
        // image is.
        headerSet.connect(image.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        headerSet.connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        headerSet.connect(image.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        headerSet.constrainHeight(image.id, ConstraintSet.MATCH_CONSTRAINT)
        headerSet.constrainWidth(image.id, ConstraintSet.MATCH_CONSTRAINT)
        headerSet.setDimensionRatio(image.id, "1:1")
    }

    /**
     * Builds the shared clickable row used by both cards: a tinted exercises icon next to a label.
     * The tap on the whole row runs action. The icon tint and the text colour are the same blue.
     */
    private fun createTestLayout(parent: ConstraintView, action: () -> Unit): ConstraintView {
        val layout = ConstraintView(height = WRAP_CONTENT)
        layout.setOnClickListener { action() }
        parent.addView(layout)

        val image = AppImageView(R.drawable.ic_menu_exercises, true)
        image.setColorFilter(Color.parseColor("#3E59B9"))
        layout.addView(image)
        val label = TextLabel(getString("profile_start_test"))
        label.textSize = 18f
        label.setTextColor(Color.parseColor("#3E59B9"))
        layout.addView(label)
        val contentSet = ConstraintSet()
        contentSet.clone(layout)
        applyTestLayoutConstraints(image, label, contentSet)
        contentSet.applyTo(layout)
        return layout
    }

    private fun applyTestLayoutConstraints(
        image: AppImageView,
        label: TextLabel,
        contentSet: ConstraintSet
    ) {
        // The icon sits at the start. The label fills the rest of the row, and a bias of 0 keeps
        // narrow text against the icon instead of centring it in the free space.
        contentSet.connect(image.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        contentSet.centerVertically(image.id, ConstraintSet.PARENT_ID)
        contentSet.connect(label.id, ConstraintSet.START, image.id, ConstraintSet.END, 12.dp)
        contentSet.connect(label.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        contentSet.centerVertically(label.id, ConstraintSet.PARENT_ID)
        // Horizontal bias 0 for the label
        contentSet.setHorizontalBias(label.id, 0f)
    }
    //endregion

    //region Vocabulary
    private fun createVocabularyLayout(parent: ConstraintView): ConstraintView {
        val titleText = getString("vocabulary")
        // This one value sets the card's corner radius, the header gradient's top radii and, minus
        // 1dp, the header's outline radius.
        val radius = 12.dp

        val layout = ConstraintView(height = WRAP_CONTENT)
        layout.setStrokeBackground(
            radius.toFloat(), Color.WHITE,
            1.dp, Color.parseColor("#DEDEDE")
        )
        layout.addElevation()
        // clipToOutline keeps the gradient header inside the card's rounded corners.
        layout.clipToOutline = true

        parent.addView(layout)

        // Add the blue header with a gradient, rounded at the top corners only
        val headerBlue = ConstraintView(height = 60.dp)
        // The gradient runs left to right between two blues and serves as the header background.
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#7099F6"), Color.parseColor("#598AFA"))
        )
        // Only the two top corners are rounded, so both bottom radii below come out as 0.
        val roundedCorners = listOf(ConstraintSide.TOP_START, ConstraintSide.TOP_END)
        val isRtl = AppActions.activity?.isRtlLayout() ?: false
        // Each corner gets the full radius if it is in roundedCorners and 0 otherwise. Here that
        // gives topStart = topEnd = 12dp and bottomEnd = bottomStart = 0.
        val topStart = if (roundedCorners.contains(ConstraintSide.TOP_START)) radius.toFloat() else 0f
        val topEnd = if (roundedCorners.contains(ConstraintSide.TOP_END)) radius.toFloat() else 0f
        val bottomEnd = if (roundedCorners.contains(ConstraintSide.BOTTOM_END)) radius.toFloat() else 0f
        val bottomStart = if (roundedCorners.contains(ConstraintSide.BOTTOM_START)) radius.toFloat() else 0f
        // setCornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. In RTL the start side is on the right, so the end values fill the left
        // slots. With the current list both top values are equal, so the two branches produce the
        // same array.
        if (isRtl) {
            gradient.setCornerRadii(
                floatArrayOf(topEnd, topEnd, topStart, topStart, bottomStart, bottomStart, bottomEnd, bottomEnd)
            )
        } else {
            gradient.setCornerRadii(
                floatArrayOf(topStart, topStart, topEnd, topEnd, bottomEnd, bottomEnd, bottomStart, bottomStart)
            )
        }
        headerBlue.background = gradient
        headerBlue.clipToOutline = true
        // The outline rectangle extends below the view by outlineRadius, so only its top corners
        // fall inside the view and get clipped round. The radius is 1dp smaller to sit inside the
        // card's 1dp stroke. For example, a 300 by 60 view gets a rectangle from (0, 0) to (300,
        // 60 + 11dp) with an 11dp radius.
        headerBlue.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                view?.let {
                    val outlineRadius = radius - 1.dp
                    outline?.setRoundRect(
                        0, 0, it.width,
                        it.height + outlineRadius, outlineRadius.toFloat()
                    )
                }
            }
        }
        layout.addView(headerBlue)

        // Add constraints to the header
        layout.applyConstraints {
            // The 1dp insets keep the header clear of the card's 1dp stroke on the top, start and
            // end.
            connect(headerBlue.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 1.dp)
            connect(headerBlue.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 1.dp)
            connect(headerBlue.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 1.dp)
            constrainWidth(headerBlue.id, ConstraintSet.MATCH_CONSTRAINT)
        }

        val titleLabel = TextLabel(titleText, FontWeight.MEDIUM)
        titleLabel.textSize = 20f
        titleLabel.setTextColor(Color.WHITE)
        headerBlue.addView(titleLabel)

        val infoView = AppImageView(R.drawable.ic_info)
        headerBlue.addView(infoView)

        // The title is at the start and a 24dp info icon at the end, both centred vertically in
        // the 60dp header.
        headerBlue.applyConstraints {
            connect(titleLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin)
            centerVertically(titleLabel.id, ConstraintSet.PARENT_ID)
            connect(infoView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin)
            centerVertically(infoView.id, ConstraintSet.PARENT_ID)
            constrainWidth(infoView.id, 24.dp)
            constrainHeight(infoView.id, 24.dp)
        }

        // Opens the vocabulary info popup. The tapped view is passed along but not read.
        infoView.setOnClickListener { openVocabularyInfo(it) }

        // The filtered layout is built if any period has a non-null count. Otherwise the card
        // shows the empty state. For example, if all three requests returned null, every count is
        // null and the empty state appears.
        val testHistory = userFullStat?.shortcuts?.firstOrNull { it.count != null }

        return if (testHistory != null) {
            val items = listOf(
                getString("profile_history_type_now") to HistoryType.NOW,
                getString("profile_history_type_month_ago") to HistoryType.MONTH_AGO,
                getString("profile_history_type_begin") to HistoryType.BEGIN
            )
            // This repeats the skills card's arrangement: a filter bar and a content container
            // that is rebuilt whenever the selected period changes.
            val filterView = FilterView(defaultMargin, items, true)
            layout.addView(filterView)

            val skillHeaderView = ConstraintView(height = WRAP_CONTENT)
            layout.addView(skillHeaderView)

            val set = ConstraintSet()
            set.clone(layout)
            applyVocabularyFilterConstraints(filterView, headerBlue, skillHeaderView, set)
            set.applyTo(layout)

            filterView.setOnChangeFilterListener {
                updateVocabularyContent(skillHeaderView, this, it.first() as HistoryType)
            }

            // Starts on NOW even if only another period has data. In that case NOW shows 0 words
            // and a dash for the level.
            updateVocabularyContent(skillHeaderView, fragment = this, HistoryType.NOW)

            layout
        } else {
            // The empty state shows "0 " in a large font followed by the plural form that
            // getPlural returns for zero.
            val emptyStateLabel = TextLabel()
            emptyStateLabel.setTextColor(Color.parseColor("#111111"))
            val firstPartSpan = TextPart("0 ", FontSpan(FontWeight.MEDIUM, 28), null)
            val words = getPlural(0, "words_plural")
            val secondPartSpan = TextPart(words, FontSpan(FontWeight.MEDIUM, 18), null)
            emptyStateLabel.setSpannableText(listOf(firstPartSpan, secondPartSpan))
            layout.addView(emptyStateLabel)

            val idleImageView = AppImageView(R.drawable.img_skill_vocabulary_big)
            layout.addView(idleImageView)

            // The empty-state row opens the vocabulary test screen through the companion helper.
            val emptyStateTestLayout = createTestLayout(
                parent = layout,
                action = { openVocabularyTestScreen(this) }
            )

            val set = ConstraintSet()
            set.clone(layout)

            applyVocabularyConstraints(
                emptyStateLabel,
                headerBlue,
                emptyStateTestLayout,
                idleImageView,
                set
            )

            set.applyTo(layout)

            layout
        }
    }

    private fun applyVocabularyFilterConstraints(
        filterView: FilterView,
        headerBlue: ConstraintView,
        skillHeaderView: ConstraintView,
        set: ConstraintSet
    ) {
        // The filter sits 6dp under the blue header, inset 1dp from the stroke. The content
        // container follows 10dp lower at full width.
        set.connect(filterView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 1.dp)
        set.connect(filterView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 1.dp)
        set.connect(filterView.id, ConstraintSet.TOP, headerBlue.id, ConstraintSet.BOTTOM, 6.dp)
        set.constrainWidth(filterView.id, ConstraintSet.MATCH_CONSTRAINT)
        set.connect(skillHeaderView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 1.dp)
        set.connect(skillHeaderView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 1.dp)
        set.connect(skillHeaderView.id, ConstraintSet.TOP, filterView.id, ConstraintSet.BOTTOM, 10.dp)
        set.constrainWidth(skillHeaderView.id, ConstraintSet.MATCH_CONSTRAINT)
    }

    private fun updateVocabularyContent(
        parent: ConstraintView,
        fragment: ProfileFragment,
        filter: HistoryType
    ) {
        // Clears the previous period's views first, so only one set of content is in the container
        // at a time.
        parent.removeAllViews()
        // The period is matched by type. A missing entry gives 0 words and no level, the same as a
        // null count.
        val testHistory = fragment.userFullStat?.shortcuts?.firstOrNull {
            it.type == filter
        }
        val wordsCount = testHistory?.count ?: 0
        val level = testHistory?.level?.let { findLevel(it) }?.second
        val levelBlock = getString("level") + "\n"
        // With a level this shows "Title (Subtitle)" from the content repository. Without one it
        // shows a dash. Both end with a newline, so the word count starts a new line.
        val levelValue = if (level != null) {
            titleOf(level) + " (" + subtitleOf(level) + ")\n"
        } else "–\n"
        // The trailing space separates the number from the plural word. For example, a count of
        // 1200 becomes "1200 " followed by getPlural(1200, "words_plural").
        val wordsCountString = "$wordsCount "
        val words = getPlural(wordsCount, "words_plural")
        val skillLevelLabel = TextLabel()
        // Four spans make three lines: a grey caption, the level in 20pt, then the count in 28pt
        // and the word in 18pt on the last line.
        skillLevelLabel.setSpannableText(
            listOf(
                TextPart(levelBlock, FontSpan(FontWeight.REGULAR, 16), Color.parseColor("#878787")),
                TextPart(levelValue, FontSpan(FontWeight.MEDIUM, 20), Color.parseColor("#111111")),
                TextPart(wordsCountString, FontSpan(FontWeight.MEDIUM, 28), Color.parseColor("#111111")),
                TextPart(words, FontSpan(FontWeight.MEDIUM, 18), Color.parseColor("#111111"))
            )
        )
        skillLevelLabel.setLineSpacing(6.dp.toFloat(), 1f)
        parent.addView(skillLevelLabel)

        val image = AppImageView(R.drawable.img_skill_vocabulary_big)
        parent.addView(image)

        val testLayout = fragment.createTestLayout(
            parent = parent,
            action = { openVocabularyTest(fragment) }
        )

        val set = ConstraintSet()
        set.clone(parent)
        applyVocabularyContentConstraints(skillLevelLabel, image, testLayout, set)
        set.applyTo(parent)
    }

    private fun applyVocabularyContentConstraints(
        skillLevelLabel: TextLabel,
        image: AppImageView,
        testLayout: ConstraintView,
        set: ConstraintSet
    ) {
        // The text column runs from defaultMargin to defaultMargin before the 88dp image, which is
        // pinned 12dp from the end at the top.
        set.connect(skillLevelLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin)
        set.connect(skillLevelLabel.id, ConstraintSet.END, image.id, ConstraintSet.START, defaultMargin)
        set.connect(skillLevelLabel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.constrainWidth(skillLevelLabel.id, ConstraintSet.MATCH_CONSTRAINT)

        set.connect(testLayout.id, ConstraintSet.START, skillLevelLabel.id, ConstraintSet.START)
        set.connect(testLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin)
        // The test row sits 20dp under the text and keeps 20dp from the bottom. A vertical bias of
        // 0 keeps it just under the text whenever its span has more room than it needs.
        set.connect(testLayout.id, ConstraintSet.TOP, skillLevelLabel.id, ConstraintSet.BOTTOM, 20.dp)
        set.connect(testLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20.dp)
        set.constrainWidth(testLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        // Vertical bias 0 for the test button
        set.setVerticalBias(testLayout.id, 0f)

        set.connect(image.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.dp)
        set.connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.constrainWidth(image.id, 88.dp)
        set.constrainHeight(image.id, 88.dp)
    }

    private fun applyVocabularyConstraints(
        emptyStateLabel: TextLabel,
        headerBlue: ConstraintView,
        vocabularyTestLayout: ConstraintView,
        idleImageView: AppImageView,
        set: ConstraintSet
    ) {
        // Empty-state layout: the label sits 17dp from the start and 20dp under the header, and
        // the image is 88dp, 13dp from the end and 18dp under the header.
        set.connect(emptyStateLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 17.dp)
        set.connect(emptyStateLabel.id, ConstraintSet.TOP, headerBlue.id, ConstraintSet.BOTTOM, 20.dp)

        set.connect(vocabularyTestLayout.id, ConstraintSet.START, emptyStateLabel.id, ConstraintSet.START)
        set.connect(vocabularyTestLayout.id, ConstraintSet.END, idleImageView.id, ConstraintSet.START, defaultMargin)
        // The test row sits 20dp under the label, ends before the image and leaves 28dp at the
        // bottom. A bias of 0 pins it near the label.
        set.connect(vocabularyTestLayout.id, ConstraintSet.TOP, emptyStateLabel.id, ConstraintSet.BOTTOM, 20.dp)
        set.connect(vocabularyTestLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 28.dp)
        set.constrainWidth(vocabularyTestLayout.id, ConstraintSet.MATCH_CONSTRAINT)
        // Vertical bias 0 for the test button
        set.setVerticalBias(vocabularyTestLayout.id, 0f)

        set.connect(idleImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 13.dp)
        set.connect(idleImageView.id, ConstraintSet.TOP, headerBlue.id, ConstraintSet.BOTTOM, 18.dp)
        set.constrainWidth(idleImageView.id, 88.dp)
        set.constrainHeight(idleImageView.id, 88.dp)
    }
    //endregion

    //region Download
    private fun applyDownloadedLayoutConstraints(
        elements: List<ConstraintView>,
        constraints: ConstraintSet
    ) {
        // Every top-level card is stretched between screenMargin insets. connect replaces any
        // start or end anchor cloned from the views, so screenMargin is the horizontal inset that
        // applies.
        for (element in elements) {
            constraints.connect(element.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, screenMargin)
            constraints.connect(element.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, screenMargin)
            constraints.constrainWidth(element.id, ConstraintSet.MATCH_CONSTRAINT)
        }
    }
    //endregion

    //region Legacy app layout
    private fun createLegacyAppLayout(parent: ConstraintView): ConstraintView {
        // The close button hides the banner at once and stores false, so downloadCompleted skips
        // the banner from then on.
        val layout = ConstraintView(height = WRAP_CONTENT)
        layout.setCornerRadiusAndColor(defaultCornerRadius, Color.parseColor("#F1F6F3"))
        parent.addView(layout)

        val closeButton = AppImageView(R.drawable.ic_close_navigation_panel)
        closeButton.setColorFilter(Color.parseColor("#B9D132"))
        closeButton.setOnClickListener {
            layout.visibility = View.GONE
            putPrefBoolean("settings_legacy_app_banner_key", false)
        }
        layout.addView(closeButton)
        // Unlike the other images, this one is loaded from a path string instead of a drawable
        // resource.
        val appFrame = AppImageView("webp/app_frame.webp")
        layout.addView(appFrame)

        val label = TextLabel("Старая версия пока еще доступна в настройках приложения")
        label.textSize = 16f
        label.setTextColor(Color.parseColor("#111111"))
        layout.addView(label)

        val downloadButton = AppButton()
        downloadButton.setText("Скачать")
        downloadButton.setTextColor(Color.WHITE)
        downloadButton.setColor(Color.parseColor("#3CBB5F"))
        // The button opens the legacy-app settings screen.
        downloadButton.setOnClickListener { openLegacyAppSettings() }
        layout.addView(downloadButton)

        val contentSet = ConstraintSet()
        contentSet.clone(layout)
        applyLegacyAppConstraints(closeButton, appFrame, label, downloadButton, this, contentSet)
        contentSet.applyTo(layout)

        return layout
    }

    private fun openLegacyAppSettings() {
        // The safe calls mean nothing happens when the fragment has no activity.
        activity?.supportFragmentManager?.addFragment(LegacyAppSettingsFragment(), true)
    }

    private fun applyLegacyAppConstraints(
        closeButton: AppImageView,
        appFrame: AppImageView,
        label: TextLabel,
        downloadButton: AppButton,
        fragment: ProfileFragment,
        contentSet: ConstraintSet
    ) {
        // The close button is 14dp square, 10dp from the top and end. The app frame image is 94dp
        // wide between the label and the close button and spans from 20dp below the top down to
        // the bottom.
        contentSet.connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 10.dp)
        contentSet.connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10.dp)
        contentSet.constrainWidth(closeButton.id, 14.dp)
        contentSet.constrainHeight(closeButton.id, 14.dp)

        contentSet.connect(appFrame.id, ConstraintSet.START, label.id, ConstraintSet.END, defaultMargin)
        contentSet.connect(appFrame.id, ConstraintSet.END, closeButton.id, ConstraintSet.START)
        contentSet.connect(appFrame.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 20.dp)
        contentSet.connect(appFrame.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        contentSet.constrainWidth(appFrame.id, 94.dp)
        contentSet.constrainHeight(appFrame.id, ConstraintSet.MATCH_CONSTRAINT)

        // The label runs from 20dp at the start up to the frame image and wraps to its own height.
        contentSet.connect(label.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 20.dp)
        contentSet.connect(label.id, ConstraintSet.END, appFrame.id, ConstraintSet.START)
        contentSet.connect(label.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, defaultMargin)
        contentSet.constrainWidth(label.id, ConstraintSet.MATCH_CONSTRAINT)
        contentSet.constrainHeight(label.id, ConstraintSet.WRAP_CONTENT)

        // The button sits under the label and ends 55dp before the frame. It is 32dp tall and
        // leaves 20dp at the bottom.
        contentSet.connect(downloadButton.id, ConstraintSet.START, label.id, ConstraintSet.START)
        contentSet.connect(downloadButton.id, ConstraintSet.END, appFrame.id, ConstraintSet.START, 55.dp)
        contentSet.connect(downloadButton.id, ConstraintSet.TOP, label.id, ConstraintSet.BOTTOM, defaultMargin)
        contentSet.connect(downloadButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20.dp)
        contentSet.constrainHeight(downloadButton.id, 32.dp)
        // A width of 0 is MATCH_CONSTRAINT in ConstraintSet, so on phones the button fills its
        // span. On tablets it is a fixed 343dp, and the bias of 0 keeps it at the start of its
        // span.
        contentSet.constrainWidth(downloadButton.id, if (fragment.tablet) 343.dp else 0)
        // Horizontal bias 0 for the download button
        contentSet.setHorizontalBias(downloadButton.id, 0f)
    }
    //endregion

    //region Popup options
    override fun onOptionsPressed() {
        super.onOptionsPressed()
        // Only on tablets is the action bar's options anchor passed to the popup. On phones, or
        // when the custom view is not an ActionBarView, it is null.
        val optionsBack = if (tablet) {
            (AppActions.activity?.supportActionBar?.customView as? ActionBarView)?.optionsBack
        } else null
        PopupManager_getInstance().showPopup(ProfileOptionsPopup(optionsBack))
    }
    //endregion

    private fun openShopPopup() {
        // A successful purchase reloads the whole screen, so the premium card shows the new
        // status.
        val popup = ShopPopup(null)
        popup.setBuyCallback { reloadViews() }
        PopupManager_getInstance().showPopup(popup)
    }

    /**
     * The navigation helpers receive the fragment explicitly. requireActivity throws if the
     * fragment is not attached when a row is tapped.
     */
    companion object {
        private fun openTestWork(fragment: ProfileFragment) {
            val fragManager = fragment.requireActivity().supportFragmentManager
            fragManager.addFragment(TestWorkFragment("common"), true)
        }

        private fun openVocabularyInfo(view: View) {
            PopupManager_getInstance().showPopup(VocabularyProfileInfoPopup())
        }

        private fun openVocabularyTestScreen(fragment: ProfileFragment) {
            val fragManager = fragment.requireActivity().supportFragmentManager
            fragManager.addFragment(VocabularyTestFragment(), true)
        }

        /**
         * Pushes the same VocabularyTestFragment as openVocabularyTestScreen. This one is called
         * from the filtered vocabulary content, the other from the empty state.
         */
        private fun openVocabularyTest(fragment: ProfileFragment) {
            val fragManager = fragment.requireActivity().supportFragmentManager
            fragManager.addFragment(VocabularyTestFragment(), true)
        }
    }
}
