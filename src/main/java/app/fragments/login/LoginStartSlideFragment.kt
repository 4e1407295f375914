/*
 * Builds a login welcome screen on a ConstraintLayout: a logo, a four-slide ViewPager2 with page
 * dots, a start button and an "already have an account" link. initUI picks margins and the page
 * font size from the screen size class, creates the views (the pager last, since it fills the dots
 * list), and then wires their vertical links in one ConstraintSet pass. When tablet is true, a
 * stored callback re-applies a tablet ConstraintSet now and again on every orientation change. The
 * selected page sets a file-level analytics screen name, which both click handlers then log with
 * their events.
 */
package app.fragments.login

import player.PlayerHolder
import android.content.res.Configuration
import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight
import app.callbacks2.ScreenSizeClass
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import app.billing.AppConstants.IS_TABLET as isTabletDevice
import app.billing.AppActions.mainActivity
import localization.Strings
import constraints.constrainBottomMargin
import constraints.constrainHorizontally
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainTopMargin
import constraints.constrainTopToTop
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass

/**
 * Shared by every instance of this fragment in the process, not per instance. It stays empty until
 * a page is selected, so a click before that logs its event with an empty screen name.
 */
private var analyticsScreenLegacy: String = ""

class LoginStartSlideFragment : BaseFragment() {

    /**
     * Set in initUI before createViewPager runs, because the adapter receives this value when it
     * is built.
     */
    private var pageFontSize: Float = 0f
    /**
     * Filled by createViewPager; applyMainConstraints, applyTabletConstraints and the page
     * callback all read it, so they act on nothing if the pager has not been created yet.
     */
    private val dots = ArrayList<LineContainerLayout>()
    /**
     * Stays null unless tablet was true in initUI, which makes updateTabletConstraint a no-op on
     * other devices.
     */
    private var updateTabletConstraintCallback: (() -> Unit)? = null

    override fun fragmentActiveAgain() {
        super.fragmentActiveAgain()
        // Hides the action bar again each time the fragment becomes active, since other screens
        // may have shown it.
        mainActivity?.supportActionBar?.hide()
    }

    override fun fragmentOrientationChanged() {
        super.fragmentOrientationChanged()

        // Re-runs the stored tablet callback so it reads the new orientation; it does nothing when
        // no callback was stored.
        updateTabletConstraint()
    }

    override fun initUI() {
        layout.setBackgroundColor(Color.parseColor("#3E59B9"))

        val logoMargin: Int
        val pagerMargin: Int
        val dotsMargin: Int

        // Margins and page font size per screen size class, by its ordinal
        when (getScreenSizeClass(mainActivity!!).ordinal) {
            0 -> {
                logoMargin = 60.scaled
                pagerMargin = 30.scaled
                dotsMargin = 40.scaled
                pageFontSize = 24f
            }
            1 -> {
                logoMargin = 40.scaled
                pagerMargin = 20.scaled
                dotsMargin = 40.scaled
                pageFontSize = 24f
            }
            2 -> {
                logoMargin = 35.scaled
                pagerMargin = 20.scaled
                dotsMargin = 25.scaled
                pageFontSize = 20f
            }
            3 -> {
                logoMargin = 25.scaled
                pagerMargin = 15.scaled
                dotsMargin = 20.scaled
                pageFontSize = 18f
            }
            4 -> {
                logoMargin = 60.scaled
                pagerMargin = 24.scaled
                dotsMargin = 40.scaled
                pageFontSize = 21f
            }
            5 -> {
                logoMargin = 60.scaled
                pagerMargin = 24.scaled
                dotsMargin = 40.scaled
                pageFontSize = 24f
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }

        // createViewPager must run before applyMainConstraints, because that method reads the dots
        // list the pager step fills.
        val alreadyHaveAccount = createAlreadyHaveAccount()
        val startButton = createStartButton()
        val logoImage = createLogoImage()
        val viewPager = createViewPager()

        constrainTopMargin(layout, logoImage, logoMargin)
        layout?.let { constraintLayout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            // Cloning the current layout keeps the constraints the create methods already set, and
            // adds only the vertical chain: logo, pager, button, link.
            constraintSet.applyMainConstraints(startButton, alreadyHaveAccount, viewPager, logoImage, pagerMargin, dotsMargin)
            constraintSet.applyTo(constraintLayout)
        }

        if (tablet) {
            // Captures these views and margins so a later orientation change can rebuild the
            // tablet constraints without recreating any views.
            updateTabletConstraintCallback = {
                applyTabletLayout(logoImage, alreadyHaveAccount, startButton, logoMargin, viewPager, dotsMargin)
            }

            updateTabletConstraint()
        }
    }

    private fun createAlreadyHaveAccount(): StyledTextView {
        // The trailing space belongs to the first part, so it takes the regular span and stays
        // outside the underline.
        val part1 = Strings.localize("already_have_account") + " "
        val part2 = Strings.localize("login_start_enter")

        val firstSpan = FontSpan(FontWeight.REGULAR, 16)
        val secondSpan = FontSpan(FontWeight.MEDIUM, 16)
        val underlineSpan = UnderlineSpan()

        val spannable = SpannableString(part1 + part2).apply {
            setSpan(firstSpan, 0, part1.length, 0)
            // The medium-weight span and the underline both cover the range from part1.length to
            // the end. With "Already have an account? " at 25 characters, they start at index 25.
            setSpan(secondSpan, part1.length, length, 0)
            setSpan(underlineSpan, part1.length, length, 0)
        }

        val styledTextView = StyledTextView().apply {
            text = spannable
            setTextColor(Color.parseColor("#F3F7FC"))
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            // Logs with whatever screen name the last selected page set, then opens the social
            // login screen.
            setOnClickListener {
                PlayerHolder.logEvent(analyticsScreenLegacy, "02 уже есть аккаунт? войти")

                val supportFragmentManager = requireActivity().supportFragmentManager
                Strings.openFragment(supportFragmentManager, LoginSocialFragment(), true)
            }
        }

        layout.addView(styledTextView)
        // The bottom gap is fixed for tablet devices and uses the shared column spacing otherwise;
        // on tablets, applyTabletConstraints later replaces this bottom link.
        constrainBottomMargin(layout, styledTextView, if (isTabletDevice) 32.scaled else columnSpacing)
        constrainTopToTop(layout, styledTextView)

        return styledTextView
    }

    private fun createStartButton(): LabelBox {
        val startButton = LabelBox().apply {
            setTextStyle(Strings.localize("start_work"), FontWeight.MEDIUM, 20f)
            setColor(Color.parseColor("#3CBB5F"))

            setOnClickListener {
                PlayerHolder.logEvent(analyticsScreenLegacy, "01 начать заниматься")

                val supportFragmentManager = requireActivity().supportFragmentManager
                Strings.openFragment(supportFragmentManager, LoginRegisterFragment(), true)
            }
        }

        layout.addView(startButton)
        constrainTopToTop(layout, startButton)

        // Tablet devices get a fixed width. Phones get width 0 with start and end links, so the
        // width comes from the column-spacing margins.
        if (isTabletDevice) {
            constrainSize(layout, startButton, 343.scaled, 60.scaled)
        } else {
            constrainStartAndEnd(layout, startButton, columnSpacing, columnSpacing)
            constrainSize(layout, startButton, 0, 60.scaled)
        }

        return startButton
    }

    private fun createLogoImage(): CachedImageView {
        val logoImage = CachedImageView(R.drawable.ic_logo_white).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        layout.addView(logoImage)
        constrainTopToTop(layout, logoImage)

        return logoImage
    }

    private fun createViewPager(): ViewPager2 {
        val dot = 10.scaled

        val data = listOf(
            ViewPagerAdapter.Data(R.drawable.img_start_slider_01, Strings.localize("login_slide1_title_v4"), "313:281"),
            ViewPagerAdapter.Data(R.drawable.img_start_slider_02, Strings.localize("login_slide2_title_v4"), "335:301"),
            ViewPagerAdapter.Data(R.drawable.img_start_slider_03, Strings.localize("login_slide3_title_v4"), "335:301"),
            ViewPagerAdapter.Data(R.drawable.img_start_slider_04, Strings.localize("login_slide4_title_v4"), "335:300")
        )

        val viewPager = ViewPager2(mainActivity!!).apply {
            // The ConstraintSet calls link views by id, so the pager needs a unique one before it
            // is added.
            id = View.generateViewId()
            overScrollMode = View.OVER_SCROLL_NEVER
            (getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
            adapter = ViewPagerAdapter(data, pageFontSize)

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Resets every dot to the inactive colour, then highlights only the selected
                    // one. getOrNull ignores a position with no matching dot.
                    dots.forEach { it.setCornerRadiusAndColor(dot.toFloat() / 2.toFloat(), Color.parseColor("#DEDEDE")) }
                    dots.getOrNull(position)?.setCornerRadiusAndColor(dot.toFloat() / 2.toFloat(), Color.parseColor("#7099F6"))
                    // Only positions 0 to 3 have names. Any other position sets an empty name, and
                    // the check below then skips the screen log.
                    analyticsScreenLegacy = when (position) {
                        0 -> "01.01 welcome: 14 000 тренировок"
                        1 -> "01.02 welcome: обучение по личному плану"
                        2 -> "01.03 welcome: расширение словарного запаса"
                        3 -> "01.04 welcome: занятия доступны даже без интернета"
                        else -> ""
                    }
                    if (analyticsScreenLegacy.isNotEmpty()) {
                        PlayerHolder.logScreen(analyticsScreenLegacy)
                    }
                }
            })
        }

        layout.addView(viewPager)
        // The width is set to 0 and the horizontal links set the span, while the height comes from
        // the top and bottom links in applyMainConstraints.
        constrainHorizontally(layout, viewPager, 0, 12)
        constrainSize(layout, viewPager, 0, 0)

        val spacing = 8.scaled
        val dots2 = data.map {
            LineContainerLayout(dot, dot)
                .apply {
                    // indexOf finds the first equal item, so only the dot for slide 0 starts out
                    // highlighted, matching the pager's initial page.
                    val color = if (data.indexOf(it) == 0) "#7099F6" else "#DEDEDE"
                    setCornerRadiusAndColor(dot.toFloat() / 2f, Color.parseColor(color))
                }
                .also {
                    layout.addView(it)
                    dots.add(it)
                }
        }

        // The container is exactly as wide as the dots plus the gaps between them. With four dots,
        // that is 4 × dot + 3 × spacing, so an even spread leaves gaps equal to spacing.
        val dotsSize = (dot * dots.size) + (spacing * (dots.size - 1))
        val dotsContainer = LineContainerLayout(dotsSize, dot)
            .apply { setBackgroundColor(Color.parseColor("#3E59B9")) }

        layout.addView(dotsContainer)
        applyDotsConstraints(dotsContainer, dots2)

        return viewPager
    }

    private fun applyDotsConstraints(dotsContainer: LineContainerLayout, dots: List<LineContainerLayout>) {
        layout?.let { constraintLayout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.centerHorizontally(dotsContainer.id, ConstraintSet.PARENT_ID)
            // Lays the dots out within the container's bounds
            constraintSet.createHorizontalChain(dotsContainer.id, 1, dotsContainer.id, 2, dots.map { it.id }.toIntArray(), null, 1)
            constraintSet.applyTo(constraintLayout)
        }
    }

    private fun updateTabletConstraint() {
        // Returns early when no callback was stored, which is the case whenever tablet was false
        // in initUI.
        val action = updateTabletConstraintCallback ?: return
        action.invoke()
    }

    private fun ConstraintSet.applyMainConstraints(
        startButton: LabelBox,
        alreadyHaveAccount: StyledTextView,
        pager: ViewPager2,
        image: CachedImageView,
        pagerMargin: Int,
        dotsMargin: Int
    ) {
        // The button sits above the link, with the gap chosen by whether tablet is true.
        connect(startButton.id, BOTTOM, alreadyHaveAccount.id, TOP, when {
            tablet -> 24.scaled
            else -> columnSpacing
        })

        connect(pager.id, TOP, image.id, BOTTOM, pagerMargin)
        // The pager stretches between the logo and the button, taking whatever height they leave.
        connect(pager.id, BOTTOM, startButton.id, TOP)

        dots.forEach { dot ->
            connect(dot.id, BOTTOM, pager.id, BOTTOM, dotsMargin)
        }
    }

    private fun applyTabletLayout(
        logoImage: CachedImageView,
        alreadyHaveAccount: StyledTextView,
        startButton: LabelBox,
        logoMargin: Int,
        pager: ViewPager2,
        dotsMargin: Int
    ) {
        // Reads orientation and size class on each call, so each re-run follows the current
        // configuration, not the one seen in initUI.
        val isTabletLandscape = mainActivity!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isTabletSmall = getScreenSizeClass(mainActivity!!) == ScreenSizeClass.TABLET_SMALL

        layout?.let { constraintLayout ->
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.applyTabletConstraints(logoImage, alreadyHaveAccount, startButton, isTabletLandscape, logoMargin, isTabletSmall, pager, dotsMargin)
            constraintSet.applyTo(constraintLayout)
        }
    }

    private fun ConstraintSet.applyTabletConstraints(
        logoImage: CachedImageView,
        alreadyHaveAccount: StyledTextView,
        startButton: LabelBox,
        isTabletLandscape: Boolean,
        logoMargin: Int,
        isTabletSmall: Boolean,
        pager: ViewPager2,
        dotsMargin: Int
    ) {
        // Clears the old vertical anchors first, so each reconnect replaces the earlier link
        // instead of adding a conflicting second one.
        clear(logoImage.id, TOP)
        clear(alreadyHaveAccount.id, BOTTOM)
        clear(startButton.id, BOTTOM)

        dots.forEach { dot ->
            clear(dot.id, BOTTOM)
        }

        when {
            // Landscape halves the logo margin with integer division, so a margin of 61 px becomes
            // 30.
            isTabletLandscape -> connect(logoImage.id, TOP, PARENT_ID, TOP, logoMargin / 2)
            else -> connect(logoImage.id, TOP, PARENT_ID, TOP, logoMargin)
        }

        // Only a small tablet in landscape gets the tighter bottom stack: a shorter 50 button, a
        // smaller gap, and dots at half the margin.
        if (isTabletSmall && isTabletLandscape) {
            connect(alreadyHaveAccount.id, BOTTOM, PARENT_ID, BOTTOM, columnSpacing)
            connect(startButton.id, BOTTOM, alreadyHaveAccount.id, TOP, 12.scaled)
            constrainHeight(startButton.id, 50.scaled)

            dots.forEach { dot ->
                connect(dot.id, BOTTOM, pager.id, BOTTOM, dotsMargin / 2)
            }
        } else {
            // Every other tablet case uses the regular gaps and the 60 button height, matching the
            // sizes set in createStartButton.
            connect(alreadyHaveAccount.id, BOTTOM, PARENT_ID, BOTTOM, 32.scaled)
            connect(startButton.id, BOTTOM, alreadyHaveAccount.id, TOP, 24.scaled)
            constrainHeight(startButton.id, 60.scaled)

            dots.forEach { dot ->
                connect(dot.id, BOTTOM, pager.id, BOTTOM, dotsMargin)
            }
        }
    }
}
