/*
 * Walks the user through a series of full-screen setup steps, numbered 0 to 10, showing one step
 * at a time inside a scroll container. initUI builds the scroll container and the inner
 * LineContainerLayout once, then showScreen clears that container and rebuilds the logo, title,
 * image and buttons for currentScreenIndex. Each create helper adds one view to mainContainer and
 * applies a ConstraintSet cloned after that addView, with separate tablet and phone branches;
 * addItemsWithDefaults then stacks the elements below the logo. Buttons call nextStep by default,
 * which increments the shared index and redraws, back press decrements it, and showScreen closes
 * the screen when the index reaches 11, or when it is 0 while ZoomAppState is enabled.
 */
package app.fragments.plan.guide

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import app.fragments.BaseFragment
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import app.layouts.LabelBox
import constraints.ConstraintHelper as ConstraintUtils
import app.fragments.plan.guide.ZoomAppState
import views.addItemsWithDefaults
import app.billing.AppActions
import app.billing.AppConstants
import localization.Strings
import app.callbacks2.AppTypography
import app.callbacks2.FontSpan
import app.callbacks2.FontWeight

/**
 * All step state lives in currentScreenIndex, so every create helper must be called after it is
 * set for the screen being built, because several of them branch on its value.
 */
class ZoomTutorialFragment : BaseFragment() {
    override val tabBarVisible = false
    override val title = Strings.localized("zoom_tutorial_title")

    init {
        // Reads the shared defaults so their holder is initialized
        Strings.getDefaults()
    }

    /**
     * When ZoomAppState is enabled, the flow starts at step 1 and skips the install step 0;
     * stepping back to 0 later makes showScreen close the screen instead of showing that step.
     */
    private var currentScreenIndex = if (ZoomAppState.isEnabled()) 1 else 0
    private lateinit var scrollView: ScrollContainer
    private lateinit var mainContainer: LineContainerLayout

    /**
     * The default listener advances one step, so callers pass a lambda only when a button must do
     * something else. The view is added before the ConstraintSet is cloned, so the set includes
     * the new button; on phones no constraint is set here and its placement is left to
     * addItemsWithDefaults.
     */
    private fun createButton(text:String, listener: ()->Unit = {nextStep()}): LabelBox {
        val btn = LabelBox(height = AppTypography.scaled(48))
        btn.setTextColor(Color.WHITE)
        btn.setColor("#3CBB5F".toColorInt())
        btn.setTextStyle(text, FontWeight.REGULAR, 20f)
        btn.setOnClickListener { listener() }
        // On the install step, the caller's text and the green fill are replaced by a blue button
        // reading the localized install label, so the text passed for step 0 is never shown.
        if (currentScreenIndex == 0 && !ZoomAppState.isEnabled()) {
            btn.setColor("#0073F6".toColorInt())
            btn.setTextStyle(Strings.localized("install") + " ZOOM", FontWeight.REGULAR, 20f)
        }
        mainContainer.addView(btn)
        val cs = ConstraintSet()
        cs.clone(mainContainer)
        // Tablets get a button centered horizontally with a fixed scaled width of 343, instead of
        // the phone layout.
        if(tablet){
            cs.center(
                btn.id,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0, 0.5f
            )
            cs.constrainWidth(btn.id, AppTypography.scaled(343))
        }
        cs.applyTo(mainContainer)
        return btn
    }

    /**
     * Step 1 uses a wide image and all other steps a tall one, both sized from the same 340 by 160
     * proportions, so the image branches on currentScreenIndex as well as on tablet.
     */
    private fun createImage(imgPath: String): CachedImageView {
        val img = CachedImageView(imgPath)
        mainContainer.addView(img)
        val cs = ConstraintSet()
        cs.clone(mainContainer)
        // Both dimensions start as MATCH_CONSTRAINT so that, on phones, the width comes from the
        // side margins and the height from the dimension ratio.
        cs.constrainWidth(img.id, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(img.id, ConstraintSet.MATCH_CONSTRAINT)
        if(tablet){
            cs.center(
                img.id,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0, 0.5f
            )
            // On tablets the size is fixed: the value returned by ConstraintUtils.constrainWidth
            // is passed as the view id whose height is then set, 160 scaled for the wide step 1
            // image and 340 scaled for the tall ones.
            if(currentScreenIndex == 1){
                cs.constrainHeight(
                    ConstraintUtils.constrainWidth(
                        img,
                        340,
                        img.id,
                        cs
                    ),
                    AppTypography.scaled(160)
                )
            }else{
                cs.constrainHeight(
                    ConstraintUtils.constrainWidth(
                        img,
                        160,
                        img.id,
                        cs
                    ),
                    AppTypography.scaled(340)
                )
            }
        } else {
            // On phones step 1 keeps a 24 scaled margin on each side, and the other steps keep 80
            // on each side, which leaves a narrower column for their portrait images.
            if(currentScreenIndex == 1){
                cs.connect(
                    img.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    AppTypography.scaled(24)
                )
                cs.connect(
                    img.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    AppTypography.scaled(24)
                )
                // With the width taken from the margins, a 340:160 ratio gives a height of width
                // times 160 / 340, so a 340 pixel wide image is 160 tall.
                cs.setDimensionRatio(img.id, "340:160")
            }else{
                cs.connect(
                    img.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    AppTypography.scaled(80)
                )
                cs.connect(
                    img.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    AppTypography.scaled(80)
                )
                // The inverse ratio makes the image taller than it is wide, so a 160 pixel wide
                // image is 340 tall.
                cs.setDimensionRatio(img.id, "160:340")
            }
        }
        cs.applyTo(mainContainer)
        return img
    }

    /**
     * The logo is the anchor of every screen: showScreen passes its id to addItemsWithDefaults, so
     * it must be created before the other elements of the screen.
     */
    private fun createLogo(): CachedImageView {
        val img = CachedImageView("webp/zoom_tutorial/zoom_logo.webp")
        mainContainer.addView(img)
        val cs = ConstraintSet()
        cs.clone(mainContainer)
        // On phones the logo sits 60 scaled below the top, while on tablets it touches the top,
        // since there the whole scroll view is centered vertically in initUI.
        cs.connect(
            img.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            if(tablet) 0 else  AppTypography.scaled(60)
        )
        cs.center(
            img.id,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            0,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            0, 0.5f
        )
        // The logo has a fixed size of 155 wide by 28 scaled high on every device.
        cs.constrainHeight(
            ConstraintUtils.constrainWidth(
                img,
                155,
                img.id,
                cs
            ),
            AppTypography.scaled(28)
        )
        cs.applyTo(mainContainer)
        return img
    }

    /**
     * Builds on createButton, so it gets the same placement and the same step 0 override, and then
     * turns the filled button into an outline in the given color, red unless another color is
     * passed.
     */
    private fun createSecondaryButton(
        text:String,
        color:Int = "#E34034".toColorInt(),
        listener: ()->Unit): LabelBox {
        val btn = createButton(text, listener)
        btn.setFillAndStroke(Color.TRANSPARENT, color)
        // The text is set again after createButton so it keeps the caller's label.
        btn.setTextStyle(text, FontWeight.REGULAR, 20f)
        btn.setTextColor(color)
        return btn
    }
    /**
     * The title is centered; tablets use the natural text size, while phones use the full width
     * between 24 scaled margins so long titles wrap.
     */
    private fun createTitle(text:String): StyledTextView{
        val label = StyledTextView(text)
        label.setTextColor("#111111".toColorInt())
        label.setTextSize(22f)
        label.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        mainContainer.addView(label)
        val cs = ConstraintSet()
        cs.clone(mainContainer)

        if(tablet){
            cs.center(
                label.id,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0, 0.5f
            )
            // On tablets the title keeps its natural size, centered.
            ConstraintUtils.constrainSize(ConstraintSet.WRAP_CONTENT, ConstraintSet.WRAP_CONTENT, cs, label)
        }else{
            cs.center(
                label.id,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                AppTypography.scaled(24),
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                AppTypography.scaled(24), 0.5f,
            )
            // The title fills the width between the 24 margins and wraps its height.
            ConstraintUtils.constrainSize(ConstraintSet.MATCH_CONSTRAINT, ConstraintSet.WRAP_CONTENT, cs, label)
        }
        cs.applyTo(mainContainer)
        return label
    }

    /**
     * Builds a centered two-part label, a regular description followed by a contact number in red
     * medium type, and the whole label is clickable.
     */
    private fun createWhatsAppLbl(): StyledTextView{
        val label = ConstraintUtils.createLabel(
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        )
        label.setSpannableText(
            TextSpannableSubstring(
                Strings.localized("zoom_tutorial_whatsapp_descr") + " ",
                FontSpan(FontWeight.REGULAR, 16),
                "#111111".toColorInt()
            ),
            TextSpannableSubstring(
                "+7 000 000-00-00",
                FontSpan(FontWeight.MEDIUM, 16),
                "#E34034".toColorInt()
            )
        )
        // The tap goes to Strings.openWhatsApp rather than to the next step; the label does not
        // advance the tutorial.
        label.setOnClickListener { Strings.openWhatsApp() }
        mainContainer.addView(label)
        val cs = ConstraintSet()
        cs.clone(mainContainer)
        if(tablet){
            cs.center(
                label.id,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                0, 0.5f
            )
        }else{
            cs.center(
                label.id,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                AppTypography.scaled(24),
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                AppTypography.scaled(24), 0.5f,
            )
            // 0 and -2 are ConstraintSet.MATCH_CONSTRAINT and WRAP_CONTENT, so on phones the label
            // fills the width between its margins and wraps its height, like the title.
            ConstraintUtils.constrainSize(0, -2, cs, label)
        }
        cs.applyTo(mainContainer)
        return label
    }
    /**
     * Advancing past the last step is allowed: from step 10 the index becomes 11 and showScreen
     * closes the screen.
     */
    private fun  nextStep(){
        currentScreenIndex++
        showScreen()
    }

    /**
     * Rebuilds the whole screen from currentScreenIndex on every call; no views from the previous
     * step are kept.
     */
    private fun showScreen(){
        var showTutorial = true
        // The first check handles back navigation to step 0 when ZoomAppState is enabled, and the
        // second check handles finishing after step 10; both close through Strings.closeScreen
        // instead of drawing.
        if(ZoomAppState.isEnabled() && currentScreenIndex == 0){
            showTutorial = false
        } else if (currentScreenIndex >= 11){
            showTutorial = false
        }
        if(!showTutorial){
            Strings.closeScreen(requireActivity().supportFragmentManager, true, 1)
            return
        }
        // Removing all views first is needed because every create helper appends to mainContainer.
        mainContainer.removeAllViews()
        // Jumps to the top of the scroll container so each new step starts at its title rather
        // than at the scroll offset of the previous step.
        scrollView.fullScroll(View.FOCUS_UP)
        val logo = createLogo()
        var elements = listOf<View>()
        // An index outside 0 to 10 cannot reach this point because of the checks above, but if it
        // did, elements would stay empty and only the logo would be shown.
        when(currentScreenIndex){
            0->{
                elements = listOf(
                    createTitle(
                        Strings.localized("zoom_tutorial_screen_1_title_android") + " "  + when(AppConstants.STORE.ordinal){
                            1 -> "Google Play"
                            2 -> "AppGallery"
                            3 -> "RuStore"
                            else -> ""
                        }),
                    createImage("webp/zoom_tutorial/step1.webp"),
                    createButton(Strings.localized("next_step")){ openStoreAndAdvance(this) }
                )
            }
            1->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_3_title")),
                    createImage("webp/zoom_tutorial/step2.webp"),
                    createWhatsAppLbl(),
                    createButton(Strings.localized("next_step"))
                )
            }
            2->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_3_title_android")),
                    createImage("webp/zoom_tutorial/step3.webp"),
                    createButton(Strings.localized("next_step"))
                )
            }
            3->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_4_title_android")),
                    createImage("webp/zoom_tutorial/step4.webp"),
                    createButton(Strings.localized("next_step"))
                )
            }
            4->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_5_title_android")),
                    createImage("webp/zoom_tutorial/step5.webp"),
                    createButton(Strings.localized("next_step"))
                )
            }
            // Step 5 offers two exits: the outline button continues to step 6, and the done button
            // closes the screen straight away, skipping steps 6 to 10.
            5->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_6_title_android")),
                    createImage("webp/zoom_tutorial/step6.webp"),
                    createSecondaryButton(Strings.localized("zoom_tutorial_screen_6_permission_btn")) { nextStep() },
                    createButton(Strings.localized("profile_done")){ Strings.closeScreen(requireActivity().supportFragmentManager, true, 1) },
                )
            }
            6->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_7_title_android")),
                    createImage("webp/zoom_tutorial/step7.webp"),
                    createButton(Strings.localized("next_step"))
                )
            }
            7->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_8_title_android")),
                    createImage("webp/zoom_tutorial/step8.webp"),
                    createButton(Strings.localized("next_step"))
                )
            }
            8->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_9_title_android")),
                    createImage("webp/zoom_tutorial/step9.webp"),
                    createButton(Strings.localized("next_step"))
                )
            }
            // Step 9 adds a settings button only when ZoomAppState is enabled; otherwise the null
            // entry is dropped by filterNotNull, so the list holds the title, image and next
            // button.
            9->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_10_title_android")),
                    createImage("webp/zoom_tutorial/step10.webp"),
                    if(ZoomAppState.isEnabled()) createSecondaryButton(Strings.localized("open_settings"), "#3E59B9".toColorInt()) {openAppSettings()} else null,
                    createButton(Strings.localized("next_step")),
                ).filterNotNull()
            }
            // The done button on the last step uses the default listener, so it calls nextStep,
            // which moves the index to 11 and closes the screen through showScreen.
            10->{
                elements = listOf(
                    createTitle(Strings.localized("zoom_tutorial_screen_11_title_android")),
                    createImage("webp/zoom_tutorial/step11.webp"),
                    createButton(Strings.localized("profile_done")) ,
                )
            }
        }
        // The elements are placed in list order, starting 40 scaled below the logo and separated
        // by the column spacing, which is why each list starts with the title and ends with a
        // button.
        addItemsWithDefaults(
            elements, mainContainer, logo.id, AppTypography.scaled(40),
            spacing = AppTypography.getColumnSpacing()
        )
    }

    /**
     * Builds the view tree once, with the page layout containing scrollView and scrollView
     * containing mainContainer, and only then draws the first step, since showScreen uses both
     * lateinit fields.
     */
    override fun initUI() {
        layout.setBackgroundColor("#F3F7FC".toColorInt())
        scrollView = ScrollContainer()
        scrollView.setBackgroundColor("#F3F7FC".toColorInt())
        layout.addView(scrollView)
        // A height of -2 (WRAP_CONTENT) lets the container grow with its content, so the scroll
        // view can scroll when a step is taller than the screen.
        mainContainer = LineContainerLayout(height = -2)
        mainContainer.setBackgroundColor("#F3F7FC".toColorInt())
        scrollView.addView(mainContainer)
        layout.also {
            val cs = ConstraintSet()
            cs.clone(it)
            // Horizontally the scroll view fills the width between large spacing margins on both
            // device types.
            cs.center(
                scrollView.id,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                AppTypography.getSpacingLarge(),
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                AppTypography.getSpacingLarge(), 0.5f,
            )
            cs.constrainWidth(scrollView.id,ConstraintSet.MATCH_CONSTRAINT)
            // On tablets the scroll view wraps its content and is centered vertically, so short
            // steps float in the middle of the screen; on phones it fills the height, with column
            // spacing kept at the bottom.
            if(tablet){
                cs.center(
                    scrollView.id,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    0,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    0, 0.5f
                )
                cs.constrainHeight(scrollView.id,ConstraintSet.WRAP_CONTENT)
            }else {
                cs.center(
                    scrollView.id,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    0,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    AppTypography.getColumnSpacing(), 0.5f
                )
                cs.constrainHeight(scrollView.id,ConstraintSet.MATCH_CONSTRAINT)
            }
            cs.applyTo(it)
        }

        showScreen()
    }

    /**
     * Back steps through the tutorial one screen at a time, and it leaves the fragment only when
     * the index drops below 0, which can only happen from step 0 with ZoomAppState disabled. When
     * ZoomAppState is enabled, going back from step 1 gives 0, and showScreen closes the screen.
     */
    override fun onBackPressed() {
        currentScreenIndex--
        if(currentScreenIndex < 0)
            super.onBackPressed()
        else
            showScreen()
    }


    /**
     * The helpers here are lambdas rather than methods; openStoreAndAdvance receives the fragment
     * so it can call the private nextStep after launching the store.
     */
    companion object {
        // ============================================================
        // region Factory
        // ============================================================

        /**
         * Creates a new instance of ZoomTutorialFragment.
         */
        fun newInstance(): ZoomTutorialFragment {
            return ZoomTutorialFragment()
        }

        // endregion

        // ============================================================
        // region Actions
        // ============================================================

        /**
         * Opens the system app details settings for the Zoom app.
         * Only executes if the feature flag is enabled.
         */
        private val openAppSettings: () -> Unit = {
            if (ZoomAppState.isEnabled()) {
                // Nothing happens when AppActions.activity is null, and the button that calls this
                // lambda is only shown when ZoomAppState is enabled.
                AppActions.activity?.also { context ->
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    // The action set here replaces the one passed to the constructor, so the
                    // intent opens the system details screen for the package given in data.
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", "us.zoom.videomeetings", null)
                    context.startActivity(intent)
                }
            }
        }

        /**
         * Opens the appropriate app store based on configured store and advances to next step.
         * Handles Google Play, Huawei AppGallery, and RuStore.
         */
        private val openStoreAndAdvance: (ZoomTutorialFragment) -> Unit = { fragment ->
            when (AppConstants.STORE.ordinal) {
                // For ordinal 1 a store intent is started only if some activity resolves it, which
                // avoids an ActivityNotFoundException on devices without that store.
                1 -> {
                    AppActions.activity?.also { activity ->
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=us.zoom.videomeetings")
                        )
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            activity.startActivity(intent)
                        }
                    }
                }

                // Ordinals 2 and 3 open the store page through AppActions.openInBrowser, and any
                // other ordinal opens nothing, but the flow still advances below.
                2 -> {
                    AppActions.openInBrowser("https://appgallery.huawei.ru/app/C107591845")
                }

                3 -> {
                    AppActions.openInBrowser("https://apps.rustore.ru/app/us.zoom.videomeetings")
                }
            }

            // Advance to next step
            fragment.nextStep()
        }

        // endregion
    }


}
