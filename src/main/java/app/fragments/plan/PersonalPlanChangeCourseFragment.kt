/*
 * Builds the course-choice screen: initUI creates the scrolling mainContainer and calls
 * startDownload, which shows a loader and sends success to downloadCompleted and failure to
 * downloadError, whose retry reruns startDownload. downloadCompleted calls one builder per section
 * (header, level-test card, course list, optional mentor ad, custom-plan card). Each builder adds
 * its view to mainContainer, and one ConstraintSet then orders them, with the custom-plan card
 * first when the profile already has a custom plan and last otherwise. Course taps and the
 * custom-plan card send requests and push the next fragment on success, blocking touch input while
 * they wait.
 */
package app.fragments.plan

import android.graphics.Color
import android.view.View
import androidx.compose.runtime.zzp
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.fragments.BaseFragment
import app.fragments.tests.TestWorkFragment
import app.layouts.ButtonView
import app.layouts.CachedImageView
import app.layouts.ContainerLayout
import app.layouts.CourseItemView
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.onboarding.MasterOfEnglishPopupV2
import app.layouts.popups.plan.PersonalPlanCustomPlanMasterSettingsPopup
import com.puzzleenglish.main.R
import app.ui.util.AbstractDecoder.Companion.getConfig as account
import views.addItemsWithDefaults as chainVertically
import common.hintArea
import app.ui.util.AbstractDecoder.Companion.showAlertDialog as showAlert
import styling.TextStyler.applySize
import localization.localized
import localization.Strings.openFragment
import core.pushFragment
import app.layouts.LineContainerLayout
import constraints.ConstraintHelper.createImageView
import constraints.ConstraintHelper.connectAndGetId
import constraints.ConstraintHelper.createStyledText
import constraints.ConstraintHelper.constrainAndGetNextId
import constraints.ConstraintHelper.constrainHeightDp
import constraints.ConstraintHelper.constrainWidth
import levels.levelInfo
import app.evsator.ExperienceLevel as AgeGroup
import models.Course
import models.CourseLevel
import app.evsator.HintId
import models.LevelTestResult
import models.PlanManager
import app.evsator.Level3
import app.evsator.ResponseHandler
import navigation.NavTransition
import app.billing.AppActions.mainActivity
import app.api.ApiClient
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.cornerRadius as baseRadius
import app.callbacks2.defaultMargin
import app.callbacks2.dp
import app.callbacks2.setCornerRadiusAndColor

/**
 * tabBarVisible comes from the constructor and overrides the base class property, so each caller
 * sets it per instance.
 */
class PersonalPlanChangeCourseFragment(override val tabBarVisible: Boolean) : BaseFragment() {
    /**
     * Because this is lateinit, reading it before initUI assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainContainer: ContainerLayout
    override val title: String = localized("courses")
    override val topBannerPossible: Boolean = true
    /**
     * The root layout, the scroll container and mainContainer all use this value, so the three
     * layers show one uniform color behind the cards.
     */
    private val backgroundColor: Int = Color.parseColor("#F3F7FC")

    /**
     * Builds the course list: one CourseItemView per course, with the item that matches the user's
     * level and age group marked as current. The items are stacked vertically with 10dp gaps
     * inside a wrap-content container, which is added to parent before any item is created.
     */
    private fun createLevelCoursesLayout(parent: ContainerLayout, courses: List<Course>): ContainerLayout {
        // Height -2 is Android's WRAP_CONTENT, so the list grows to fit its items; the other
        // section containers use the same value.
        val container = ContainerLayout(height = -2)
        // With clipChildren off, anything an item draws past this container's edge is not cut off.
        container.clipChildren = false
        container.setBackgroundColor(0)
        parent.addView(container)

        // Local helper that creates one clickable item, adds it to container and returns it so the
        // caller can chain it with the others.
        fun createItem(course: Course, isCurrent: Boolean): ContainerLayout {
            val item = CourseItemView(course, isCurrent)
            item.setOnClickListener {
                val fragment = this@PersonalPlanChangeCourseFragment
                // Touch input is disabled and a loader is shown for the whole selectCourse
                // request; both callbacks below undo these steps, so touches come back on every
                // outcome.
                mainActivity?.touchEnabled = false
                fragment.showLoader()
                // selectCourse receives the fragment, a success callback, an error callback and
                // the course slug; on success the start-course screen is pushed with a forward
                // transition.
                PlanManager.instance.selectCourse(
                    fragment,
                    fragment.weakCallback { _: List<*> ->
                        mainActivity?.touchEnabled = true
                        fragment.removeLoader()
                        val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                        pushFragment(
                            supportFragmentManager,
                            PersonalPlanStartCourseFragment(Level3.LEVEL),
                            NavTransition.FORWARD
                        )
                    },
                    fragment.weakCallback { message: String? ->
                        mainActivity?.touchEnabled = true
                        fragment.removeLoader()
                        // A null message ends the request silently: the loader is removed and
                        // touches are restored, but no alert appears.
                        if (message != null) {
                            showAlert(
                                localized("error"),
                                message,
                                PersonalPlanChangeCourseFragment::class.simpleName,
                                {}
                            )
                        }
                    },
                    course.slug
                )
            }
            container.addView(item)
            return item
        }

        // For each course the user's level and age group are read again from account(); the result
        // keeps one entry per course in input order.
        val items = courses.map { course ->
            val userLevel = account().userInfo.level
            // A user with no level is treated as level 1 before levelInfo maps it; only the second
            // value of the returned pair, the CourseLevel, is used here.
            val currentLevel = levelInfo(userLevel ?: 1).second
            val isChildUser = account().profile.ageGroup == AgeGroup.LESS_14
            val isChildrenCourse = course.audience == "children"
            // Levels are matched by position: the first entry stands for "any level".
            val matchesLevel = when (currentLevel.ordinal) {
                // Ordinal 0 never matches, so no course is marked current for a user at that
                // level.
                0 -> false
                // A user whose level maps to ordinal 2 matches only the slugs elementary and
                // kids-elementary; ordinals 4 and 5 share one pair of slugs, and any ordinal above
                // 5 throws NoWhenBranchMatchedException.
                1 -> course.slug == "beginner" || course.slug == "kids"
                2 -> course.slug == "elementary" || course.slug == "kids-elementary"
                3 -> course.slug == "intermediate" || course.slug == "kids-pre-intermediate"
                4, 5 -> course.slug == "upper-intermediate" || course.slug == "kids-pre-intermediate"
                else -> throw NoWhenBranchMatchedException()
            }
            // Worked example: an adult user (ageGroup not LESS_14) at ordinal 2 gets isCurrent
            // true for slug elementary with an audience other than children. The same user gets
            // false for kids-elementary with audience children, because isChildrenCourse then
            // differs from isChildUser.
            val isCurrent = matchesLevel && isChildrenCourse == isChildUser
            // A course whose own level is ANY gets a bare ContainerLayout that is never added to
            // container and has no click listener, so nothing is shown for it. That empty layout
            // still enters the list passed to chainVertically.
            when (levelInfo(course.level).second) {
                CourseLevel.ANY -> ContainerLayout()
                else -> createItem(course, isCurrent)
            }
        }
        items.chainVertically(container, spacing = dp(10))
        return container
    }

    /**
     * Builds the purple mentor advertisement: an image anchored to the bottom end corner, a title,
     * a subtitle and an orange button that opens MasterOfEnglishPopupV2. Tablets keep the text on
     * the left and give the button a fixed 303dp width, while phones stretch the button across the
     * card.
     */
    private fun createMentorAdLayout(parent: ContainerLayout): ContainerLayout {
        val container = ContainerLayout(height = -2)
        // clipToOutline makes children clip to this view's outline, so the image, which touches
        // the bottom and end edges, is cut to that shape.
        container.clipToOutline = true
        setCornerRadiusAndColor(container, dp(10).toFloat(), Color.parseColor("#703CA8"))
        addElevation(container)
        parent.addView(container)
        // The image is added first, so under Android's default drawing order the text and button
        // added after it draw on top.
        val image = CachedImageView("webp/plan/superman.webp")
        container.addView(image)
        val title = StyledTextView(localized("personal_plan_ad_title"), FontWeight.MEDIUM)
        title.textSize = if (tablet) 24.0f else 18.0f
        title.setTextColor(Color.WHITE)
        container.addView(title)
        val subtitle = StyledTextView(localized("personal_plan_ad_subtitle"))
        subtitle.textSize = if (tablet) 16.0f else 14.0f
        subtitle.setTextColor(Color.WHITE)
        container.addView(subtitle)
        val button = ButtonView(height = dp(48))
        button.setColor(Color.parseColor("#FDA729"))
        button.setTextColor(Color.WHITE)
        button.setTextStyle(localized("gramotey_more_info"), FontWeight.REGULAR, 20.0f)
        button.setOnClickListener {
            PopupManager_getInstance().showPopup(MasterOfEnglishPopupV2())
        }
        container.addView(button)
        // Tablet margins are 24dp at the top and 30dp at the sides; on a phone each is 20dp, and
        // topMargin is reused there as the button's bottom margin.
        val topMargin = if (tablet) dp(24) else dp(20)
        val sideMargin = if (tablet) dp(30) else dp(20)
        // clone copies the constraints of the children already added, so every view must be in
        // container before this line; a view added later would be left out of the set.
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.apply {
            if (tablet) {
                connect(title.id, START, PARENT_ID, START, sideMargin)
                // The wide end margins (120dp for the title and 220dp for the subtitle on tablets,
                // 105dp on phones) keep the text off the right side, where the end-anchored image
                // sits.
                connect(title.id, END, PARENT_ID, END, dp(120))
                connect(title.id, TOP, PARENT_ID, TOP, topMargin)
                connect(constrainAndGetNextId(title, this, 0, subtitle), START, title.id, START)
                connect(subtitle.id, END, PARENT_ID, END, dp(220))
                connect(subtitle.id, TOP, title.id, BOTTOM, defaultMargin())
                constrainWidth(subtitle.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(button.id, START, PARENT_ID, START, sideMargin)
                connect(button.id, TOP, subtitle.id, BOTTOM, sideMargin)
                connect(button.id, BOTTOM, PARENT_ID, BOTTOM, sideMargin)
                constrainWidth(button.id, dp(303))
            } else {
                connect(title.id, TOP, PARENT_ID, TOP, topMargin)
                connect(title.id, START, PARENT_ID, START, sideMargin)
                connect(title.id, END, PARENT_ID, END, dp(105))
                connect(constrainAndGetNextId(title, this, 0, subtitle), TOP, title.id, BOTTOM, dp(14))
                connect(subtitle.id, START, title.id, START)
                connect(subtitle.id, END, title.id, END)
                constrainWidth(subtitle.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(button.id, TOP, subtitle.id, BOTTOM, dp(24))
                connect(button.id, START, PARENT_ID, START, sideMargin)
                connect(button.id, END, PARENT_ID, END, sideMargin)
                connect(button.id, BOTTOM, PARENT_ID, BOTTOM, topMargin)
            }
            // The image is pinned to the card's top (40dp on tablet, 20dp on phone), bottom and
            // end. Only the vertical axis is constrained on both sides, so with both dimensions at
            // MATCH_CONSTRAINT and ratio 375:432 the height follows the vertical span and the
            // width is derived from it.
            connect(image.id, TOP, PARENT_ID, TOP, dp(if (tablet) 40 else 20))
            connect(connectAndGetId(image, this, BOTTOM, PARENT_ID, BOTTOM), END, PARENT_ID, END)
            constrainHeight(image.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainWidth(image.id, ConstraintSet.MATCH_CONSTRAINT)
            setDimensionRatio(image.id, "375:432")
        }
        constraintSet.applyTo(container)
        return container
    }

    /**
     * Builds the custom-plan section: a white card whose tap either selects the existing custom
     * plan on the server or opens the custom-plan settings popup, with its texts chosen by
     * hasCustomPlan. The card sits in an outer container, which is what this method returns, and a
     * section header above the card is added only when there is no custom plan yet.
     */
    private fun createSetupCourseLayout(parent: ContainerLayout, hasCustomPlan: Boolean): ContainerLayout {
        val container: ContainerLayout = LineContainerLayout(0, -2, null, 5)
        container.clipChildren = false
        parent.addView(container)
        val card = ContainerLayout(height = -2)
        setCornerRadiusAndColor(card, baseRadius() * 2, Color.WHITE)
        addElevation(card)
        card.setOnClickListener {
            // With a custom plan, a tap posts to the select endpoint with an empty body. On
            // success the plan type is stored as custom_plan and PersonalPlanStartCustomFragment
            // is pushed; on failure the loader is removed and touches are restored, with no
            // message shown.
            if (hasCustomPlan) {
                showLoader()
                mainActivity?.touchEnabled = false
                val callback = weakCallback { _: Any? ->
                    removeLoader()
                    mainActivity?.touchEnabled = true
                    // The value is set locally after the server call succeeds, so later reads of
                    // planType through account() see the new value.
                    account().userInfo.planType = "custom_plan"
                    val supportFragmentManager = requireActivity().supportFragmentManager
                    pushFragment(
                        supportFragmentManager,
                        PersonalPlanStartCustomFragment(Level3.CUSTOM),
                        NavTransition.FORWARD
                    )
                }
                val errorCallback = weakCallback {
                    removeLoader()
                    mainActivity?.touchEnabled = true
                }
                ApiClient(7).post(
                    "/user-plans/custom-plan/select",
                    "",
                    ResponseHandler(callback, errorCallback, 4)
                )
            } else {
                PopupManager_getInstance().showPopup(PersonalPlanCustomPlanMasterSettingsPopup())
            }
        }
        container.addView(card)
        // The header spans the container from start to end, and the card is placed 20dp under it.
        if (!hasCustomPlan) {
            val header = StyledTextView(localized("personal_plan_custom_title"), FontWeight.MEDIUM)
            header.textSize = if (tablet) 24.0f else 20.0f
            header.textAlignment = if (tablet) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
            header.setTextColor(Color.parseColor("#111111"))
            container.addView(header)
            val headerSet = ConstraintSet()
            headerSet.clone(container)
            headerSet.apply {
                connect(connectAndGetId(START, PARENT_ID, START, this, header), END, PARENT_ID, END)
                applySize(connectAndGetId(TOP, PARENT_ID, TOP, this, header), 0, -2, this, header)
                connect(card.id, TOP, header.id, BOTTOM, dp(20))
            }
            headerSet.applyTo(container)
        }
        val title: String
        val subtitle: String
        val action: String
        // Each text key has a _2 variant that is used when the user already has a custom plan.
        if (hasCustomPlan) {
            title = localized("plan_custom_settings_title_2")
            subtitle = localized("plan_custom_settings_subtitle_2")
            action = localized("plan_custom_set_2")
        } else {
            title = localized("plan_custom_settings_title")
            subtitle = localized("plan_custom_settings_subtitle")
            action = localized("plan_custom_set")
        }
        val titleView = StyledTextView(title, FontWeight.MEDIUM)
        titleView.textSize = 18.0f
        titleView.setTextColor(Color.parseColor("#111111"))
        card.addView(titleView)
        val subtitleView = createStyledText(subtitle, null, null, 6, 14.0f)
        subtitleView.setTextColor(Color.parseColor("#111111"))
        card.addView(subtitleView)
        // Exactly one of linkView and button exists: a blue text link when there is no custom
        // plan, or a green 48dp button when there is one. The constraints below handle each case
        // through null checks.
        val linkView = if (hasCustomPlan) {
            null
        } else {
            val link = createStyledText(action, null, null, 6, 16.0f)
            link.setTextColor(Color.parseColor("#3E59B9"))
            card.addView(link)
            link
        }
        val button = if (hasCustomPlan) {
            val actionButton = ButtonView(height = dp(48))
            actionButton.setColor(Color.parseColor("#3CBB5F"))
            actionButton.setTextStyle(action, FontWeight.REGULAR, 18.0f)
            card.addView(actionButton)
            actionButton
        } else {
            null
        }
        val image = createImageView(R.drawable.img_setup_course, false, null, 6, card)
        val constraintSet = ConstraintSet()
        constraintSet.clone(card)
        constraintSet.apply {
            // MATCH_CONSTRAINT width makes the title and subtitle fill the space between their
            // start and end anchors, and WRAP_CONTENT height lets the text wrap onto more lines.
            constrainWidth(titleView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)
            constrainWidth(subtitleView.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(subtitleView.id, ConstraintSet.WRAP_CONTENT)
            // Tablet layout: the image is at the top right and the text column sits to its left,
            // with the link or a 264dp button under the subtitle.
            if (tablet) {
                connect(titleView.id, START, PARENT_ID, START, dp(30))
                connect(titleView.id, END, image.id, START, defaultMargin())
                connect(titleView.id, TOP, PARENT_ID, TOP, dp(24))
                connect(subtitleView.id, START, titleView.id, START)
                connect(subtitleView.id, END, titleView.id, END)
                connect(subtitleView.id, TOP, titleView.id, BOTTOM, dp(10))
                if (linkView != null) {
                    connect(linkView.id, START, titleView.id, START)
                    connect(linkView.id, TOP, subtitleView.id, BOTTOM, defaultMargin())
                    connect(linkView.id, BOTTOM, PARENT_ID, BOTTOM, dp(28))
                    // The image alone makes the card at least 24 + 130 + 24 = 178dp tall. When the
                    // text is shorter than that, bias 0 keeps the link directly under the subtitle
                    // instead of centering it in the spare space.
                    setVerticalBias(linkView.id, 0.0f)
                }
                if (button != null) {
                    connect(button.id, START, titleView.id, START)
                    connect(button.id, TOP, subtitleView.id, BOTTOM, defaultMargin())
                    connect(button.id, BOTTOM, PARENT_ID, BOTTOM, dp(28))
                    constrainWidth(button.id, dp(264))
                    setVerticalBias(button.id, 0.0f)
                }
                connect(image.id, END, PARENT_ID, END, dp(30))
                connect(image.id, TOP, PARENT_ID, TOP, dp(24))
                connect(image.id, BOTTOM, PARENT_ID, BOTTOM, dp(24))
                setVerticalBias(image.id, 0.0f)
                constrainHeight(constrainWidth(image, 143, image.id, this), dp(130))
            } else {
                // Phone layout: the title spans the full width on top, and the image sits at the
                // end below it; the subtitle starts at the title's start, ends at the image and is
                // top-aligned with it.
                connect(titleView.id, START, PARENT_ID, START, dp(24))
                connect(titleView.id, END, PARENT_ID, END, defaultMargin())
                connect(titleView.id, TOP, PARENT_ID, TOP, dp(24))
                connect(image.id, END, PARENT_ID, END, defaultMargin())
                connect(image.id, TOP, titleView.id, BOTTOM, dp(10))
                connect(image.id, BOTTOM, PARENT_ID, BOTTOM, dp(24))
                setVerticalBias(image.id, 0.0f)
                connect(
                    constrainHeightDp(110, constrainWidth(image, 121, image.id, this), this, subtitleView),
                    START,
                    titleView.id,
                    START
                )
                connect(subtitleView.id, END, image.id, START, defaultMargin())
                connect(subtitleView.id, TOP, image.id, TOP)
                if (linkView != null) {
                    connect(linkView.id, START, titleView.id, START)
                    connect(linkView.id, TOP, subtitleView.id, BOTTOM, defaultMargin())
                    connect(linkView.id, BOTTOM, PARENT_ID, BOTTOM, dp(24))
                    setVerticalBias(linkView.id, 0.0f)
                }
                if (button != null) {
                    connect(button.id, START, titleView.id, START)
                    connect(button.id, TOP, subtitleView.id, BOTTOM, defaultMargin())
                    connect(button.id, BOTTOM, PARENT_ID, BOTTOM, dp(24))
                    constrainWidth(button.id, dp(220))
                    setVerticalBias(button.id, 0.0f)
                }
            }
        }
        // The constraints are applied to card, while the outer container is returned so that
        // downloadCompleted can position it.
        constraintSet.applyTo(card)
        return container
    }

    /**
     * Builds the blue level-test card: any tap opens TestWorkFragment with "common". The label
     * shows the last level and completion date when both are known, or otherwise a prompt to start
     * the test, and an arrow icon sits at the top end.
     */
    private fun createTestLevelLayout(parent: ContainerLayout, testResult: LevelTestResult?): ContainerLayout {
        val card = ContainerLayout(height = -2)
        setCornerRadiusAndColor(card, baseRadius() * 2, Color.parseColor("#76A4F4"))
        card.setOnClickListener {
            val supportFragmentManager = requireActivity().supportFragmentManager
            openFragment(supportFragmentManager, TestWorkFragment("common"), true)
        }
        parent.addView(card)
        val label = StyledTextView()
        card.addView(label)
        // The level and the date must both be non-null. A result with a level but a null date
        // falls back to the start_language_test text.
        if (testResult?.level != null && testResult.date != null) {
            // The trailing newline puts the two spans on separate lines; the first span is the
            // localized prefix, a space, then the first value returned by levelInfo.
            val levelLine = localized("personal_plan_user_level") + " " + levelInfo(testResult.level).first + "\n"
            val dateLine = localized("test_completed") + " " + testResult.date
            label.setSpannableText(
                listOf(
                    TextSpannableSubstring(levelLine, FontSpan(FontWeight.MEDIUM, if (tablet) 20 else 18), -1),
                    TextSpannableSubstring(dateLine, FontSpan(FontWeight.REGULAR, 14), -1)
                )
            )
            // dp(10) adds that many extra pixels between lines, and the multiplier 1.0 keeps the
            // normal line height.
            label.setLineSpacing(dp(10).toFloat(), 1.0f)
        } else {
            label.text = localized("start_language_test")
            label.textSize = if (tablet) 20.0f else 18.0f
            label.setFont(FontWeight.MEDIUM)
            label.setTextColor(Color.WHITE)
        }
        val arrow = createImageView(R.drawable.ic_arrow_catalog_right, true, null, 4, card)
        val margin = dp(20)
        val constraintSet = ConstraintSet()
        constraintSet.clone(card)
        constraintSet.apply {
            connect(label.id, START, PARENT_ID, START, margin)
            // The label ends 10dp before the arrow, so long text wraps instead of running under
            // the icon.
            connect(label.id, END, arrow.id, START, dp(10))
            connect(label.id, TOP, PARENT_ID, TOP, margin)
            connect(label.id, BOTTOM, PARENT_ID, BOTTOM, margin)
            constrainWidth(label.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(label.id, ConstraintSet.WRAP_CONTENT)
            connect(arrow.id, TOP, PARENT_ID, TOP, margin)
            connect(arrow.id, END, PARENT_ID, END, defaultMargin())
        }
        constraintSet.applyTo(card)
        return card
    }

    /**
     * Builds every section from the loaded courses and the optional test result, then places them.
     * hasCustomPlan is read from account().profile at this moment, and it decides both the
     * custom-plan card's texts and the order of the sections.
     */
    private fun downloadCompleted(data: Pair<List<Course>, LevelTestResult?>) {
        val courses = data.first
        val testResult = data.second
        val hasCustomPlan = account().profile.customPlan != null
        val header = StyledTextView(localized("personal_plan_change_course_title"), FontWeight.MEDIUM)
        header.textSize = if (tablet) 24.0f else 20.0f
        header.textAlignment = if (!tablet) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
        header.setTextColor(Color.parseColor("#111111"))
        mainContainer.addView(header)
        val testLevelLayout = createTestLevelLayout(mainContainer, testResult)
        val coursesLayout = createLevelCoursesLayout(mainContainer, courses)
        // The mentor ad exists only when showMentorAd returns true; every constraint that touches
        // it is guarded by the same null check.
        val mentorAdLayout = if (PlanManager.instance.showMentorAd()) {
            createMentorAdLayout(mainContainer)
        } else {
            null
        }
        val setupCourseLayout = createSetupCourseLayout(mainContainer, hasCustomPlan)
        val container = mainContainer
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.apply {
            // Tablets center the header and the test card at a fixed 500dp width. The course list,
            // ad and custom-plan card copy the test card's start and end, so every section shares
            // its width on both device types.
            if (tablet) {
                centerHorizontally(header.id, ConstraintSet.PARENT_ID)
                constrainWidth(header.id, dp(500))
            } else {
                connect(header.id, START, PARENT_ID, START, dp(24))
                connect(header.id, END, PARENT_ID, END, dp(24))
                constrainWidth(header.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            if (tablet) {
                centerHorizontally(testLevelLayout.id, ConstraintSet.PARENT_ID)
                constrainWidth(testLevelLayout.id, dp(500))
            } else {
                connect(testLevelLayout.id, START, PARENT_ID, START, defaultMargin())
                connect(testLevelLayout.id, END, PARENT_ID, END, defaultMargin())
                constrainWidth(testLevelLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            connect(coursesLayout.id, START, testLevelLayout.id, START)
            connect(coursesLayout.id, END, testLevelLayout.id, END)
            constrainWidth(coursesLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            if (mentorAdLayout != null) {
                connect(mentorAdLayout.id, START, testLevelLayout.id, START)
                connect(mentorAdLayout.id, END, testLevelLayout.id, END)
                constrainWidth(mentorAdLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            }
            connect(setupCourseLayout.id, START, testLevelLayout.id, START)
            connect(setupCourseLayout.id, END, testLevelLayout.id, END)
            constrainWidth(setupCourseLayout.id, ConstraintSet.MATCH_CONSTRAINT)
            // With a custom plan the order from top to bottom is custom-plan card, test card,
            // header, courses, then the ad if present. The last section is tied to the parent's
            // bottom (30dp on tablet, 24dp on phone) so the wrap-content container measures the
            // full column.
            if (hasCustomPlan) {
                connect(setupCourseLayout.id, TOP, PARENT_ID, TOP, if (tablet) dp(30) else dp(24))
                connect(testLevelLayout.id, TOP, setupCourseLayout.id, BOTTOM, if (tablet) dp(24) else dp(20))
                connect(header.id, TOP, testLevelLayout.id, BOTTOM, if (tablet) dp(30) else dp(24))
                connect(coursesLayout.id, TOP, header.id, BOTTOM, defaultMargin())
                if (mentorAdLayout != null) {
                    connect(mentorAdLayout.id, TOP, coursesLayout.id, BOTTOM, defaultMargin())
                    connect(mentorAdLayout.id, BOTTOM, PARENT_ID, BOTTOM, if (tablet) dp(30) else dp(24))
                } else {
                    connect(coursesLayout.id, BOTTOM, PARENT_ID, BOTTOM, if (tablet) dp(30) else dp(24))
                }
            } else {
                // Without a custom plan the order is header, test card, courses, optional ad, then
                // the custom-plan card. Worked phone example with the ad: 24dp from the top to the
                // header, 20dp to the test card, default margins before the courses and the ad,
                // 38dp (60dp on tablet) to the custom-plan card, and 24dp to the bottom.
                connect(header.id, TOP, PARENT_ID, TOP, if (tablet) dp(30) else dp(24))
                connect(testLevelLayout.id, TOP, header.id, BOTTOM, if (tablet) dp(24) else dp(20))
                connect(coursesLayout.id, TOP, testLevelLayout.id, BOTTOM, defaultMargin())
                if (mentorAdLayout != null) {
                    connect(mentorAdLayout.id, TOP, coursesLayout.id, BOTTOM, defaultMargin())
                    connect(setupCourseLayout.id, TOP, mentorAdLayout.id, BOTTOM, dp(if (tablet) 60 else 38))
                } else {
                    connect(setupCourseLayout.id, TOP, coursesLayout.id, BOTTOM, defaultMargin())
                }
                connect(setupCourseLayout.id, BOTTOM, PARENT_ID, BOTTOM, if (tablet) dp(30) else dp(24))
            }
        }
        constraintSet.applyTo(container)
        // The hint lambda builds three steps, and only the third is tied to a view: the test card,
        // with its hintArea and testButton set to true.
        showHint(HintId.LP_CHANGE, {
            listOf(
                HintPopup.Step(),
                HintPopup.Step(),
                HintPopup.Step(testLevelLayout, hintArea(testLevelLayout), testButton = true)
            )
        })
    }

    /**
     * Shows the no-connection state. Its retry calls startDownload again, which shows the loader
     * and repeats the whole request, so the user can retry as many times as needed.
     */
    private fun downloadError() {
        showNoConnection {
            startDownload()
        }
    }

    /**
     * Both callbacks first remove the loader shown here, then continue to downloadCompleted or
     * downloadError. The success callback expects a pair of the course list and a nullable
     * level-test result.
     */
    private fun startDownload() {
        showLoader()
        val planManager = PlanManager.instance
        val callback = weakCallback { data: Pair<List<Course>, LevelTestResult?> ->
            removeLoader()
            downloadCompleted(data)
        }
        val errorCallback = weakCallback {
            removeLoader()
            downloadError()
        }
        // The request starts with getUserProfile. errorCallback is passed to it directly and also
        // goes, together with planManager and callback, into the object built for its success
        // path.
        account().getUserProfile(zzp(planManager, errorCallback, callback, 10), errorCallback)
    }

    /**
     * Sets the background on the base layout, nests mainContainer inside a ScrollContainer, then
     * starts the first download. mainContainer is assigned before startDownload because
     * downloadCompleted adds every section to it.
     */
    override fun initUI() {
        layout.setBackgroundColor(backgroundColor)
        val scrollContainer = ScrollContainer()
        scrollContainer.setBackgroundColor(backgroundColor)
        layout.addView(scrollContainer)
        mainContainer = ContainerLayout(height = -2)
        mainContainer.setBackgroundColor(backgroundColor)
        // With clipChildren off, anything the sections draw beyond their own bounds is not cut at
        // this container's edge.
        mainContainer.clipChildren = false
        scrollContainer.addView(mainContainer)
        startDownload()
    }
}
