package app.fragments

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import app.billing.AppActions
import app.billing.AppConstants
import app.callbacks2.BaseFragmentCallback
import app.callbacks2.scaled
import app.compose.lambdas.StepCallbackLambda
import app.dispatch4.BaseFragmentPopupSupplier
import app.dispatch4.BaseFragmentSupplier
import app.dispatch4.FragmentResultHandler
import app.dispatch4.HintPopupRunnable
import app.evsator.HintId
import app.evsator.LessonHints
import app.evsator.OnboardingManager
import app.evsator.ScreenEvent
import app.layouts.ActionBarLayout
import app.layouts.CachedImageView
import app.layouts.CountdownBanner
import app.layouts.DispatchFunction1
import app.layouts.HorizontalProgressBar
import app.layouts.LineContainerLayout
import app.layouts.LoaderAnimationView
import app.layouts.PromoBannerView
import app.layouts.StyledTextView
import app.layouts.popups.ExitTaskPopup
import app.layouts.popups.HintPopup
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.ui.util.AbstractDecoder
import collections.StaticFragmentSupplier
import com.puzzleenglish.main.R
import localization.Strings
import theme.LocalComposeScreen
import theme.LocalInActionBar
import theme.LocalScreenName
import java.lang.ref.WeakReference

/**
 * A screen. Its content goes into [layout], built by [initUI]; a top banner, when there is one,
 * sits above it. While the screen is the one shown (and not a page inside another screen), the
 * action bar and the tab bar follow the open properties below.
 */
@Suppress("UNCHECKED_CAST")
open class BaseFragment : Fragment() {

    lateinit var layout: PEFragmentLayout

    /** False while another screen of the same tab is pushed over this one. */
    var active = true

    val tablet: Boolean get() = AppConstants.IS_TABLET

    open val title: String get() = ""
    open val tabBarVisible: Boolean get() = true
    open val closeButtonEnabled: Boolean get() = false
    open val closeTitle: String get() = ""
    open val closeMessage: String get() = ""
    open val closeBackString: String get() = Strings.getString("back")
    open val closeExitString: String get() = Strings.getString("end_game")
    open val optionsButtonEnabled: Boolean get() = false
    /** A drawable resource id, or a String shown as a text button. */
    open val optionsIconResId: Any? get() = R.drawable.ic_more_vert
    open val progressEnabled: Boolean get() = false
    open val actionBarPanelColor: Int get() = Color.WHITE
    open val actionBarPanelElevation: Float get() = 5f
    open val topBannerPossible: Boolean get() = false

    /**
     * Compose content shown in the action bar in place of the title (given the bar's progress);
     * [updateProgressPanel] puts it back whenever the screen is shown again.
     */
    var composeProgress: (@Composable (Int) -> Unit)? = null

    private val weakThis: WeakReference<BaseFragment> by lazy(BaseFragmentCallback(this, 1) as () -> WeakReference<BaseFragment>)
    private var rootLayout: LineContainerLayout? = null
    private var topBanner: View? = null
    private var loaderView: LoaderAnimationView? = null
    private var noConnectionLayout: LineContainerLayout? = null
    private var orientation = Configuration.ORIENTATION_UNDEFINED

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LineContainerLayout(context = requireActivity())
        rootLayout = root
        layout = PEFragmentLayout(this)
        root.addView(layout)
        placeContent()
        orientation = resources.configuration.orientation
        initUI()
        addTopBanner()
        return root
    }

    override fun onResume() {
        super.onResume()
        if (active && !isHidden) updateNavigationTitle()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && active) updateNavigationTitle()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != orientation && view != null) {
            orientation = newConfig.orientation
            fragmentOrientationChanged()
        }
    }

    override fun onDestroyView() {
        removeLoader()
        noConnectionLayout = null
        topBanner = null
        rootLayout = null
        super.onDestroyView()
    }

    /** Builds the content into [layout]; called once the view exists. */
    open fun initUI() {
    }

    /** Another screen was pushed over this one. */
    open fun fragmentInactive() {
        active = false
    }

    /** The screen above was closed and this one is shown again. */
    open fun fragmentActiveAgain() {
        active = true
        updateNavigationTitle()
        // The offer may have ended while another screen was shown.
        if (topBanner != null) OnboardingManager.alt.findActiveOffer(FragmentResultHandler(this, 1) as (ScreenEvent?) -> Unit)
    }

    open fun fragmentOrientationChanged() {
    }

    /** Called for every attached screen; only the one shown acts. */
    open fun onBackPressed() {
        if (!active || isHidden || !isAdded || parentFragment != null) return
        if (closeButtonEnabled) {
            PopupManager_getInstance().showPopup(
                ExitTaskPopup(
                    ExitTaskPopup.Data(closeTitle, closeMessage, closeBackString, closeExitString),
                    BaseFragmentSupplier(this, 0) as () -> Unit,
                    BaseFragmentSupplier(this, 1) as () -> Unit
                )
            )
        } else {
            AppActions.activity?.exitToHome()
        }
    }

    open fun onOptionsPressed() {
    }

    /** The user confirmed leaving the screen. */
    open fun closeAlertOkPressed() {
        if (isAdded) Strings.popBackStack(requireActivity().supportFragmentManager)
    }

    /** The user chose to stay on the screen. */
    open fun closeAlertCancelPressed() {
    }

    /** Applies title, back or close button, options, colours, progress bar and tab bar. */
    open fun updateNavigationTitle() {
        if (!isAdded || parentFragment != null) return
        val activity = AppActions.activity ?: return
        activity.bottomNavigationView?.visibility = if (tabBarVisible) View.VISIBLE else View.GONE
        val actionBar = activity.supportActionBar ?: return
        val panel = actionBar.customView as? ActionBarLayout ?: return
        actionBar.elevation = actionBarPanelElevation
        panel.setPanelColor(actionBarPanelColor)
        panel.setTitle(title)
        panel.composeView?.let { panel.removeView(it) }
        panel.composeView = null
        panel.title.visibility = if (progressEnabled) View.INVISIBLE else View.VISIBLE
        // The panel keeps the close button it made first, with that screen's callbacks.
        panel.closeButton?.let { panel.removeView(it) }
        panel.closeButton = null
        if (closeButtonEnabled) {
            panel.getOrCreateCloseButton(
                closeTitle, closeMessage, closeBackString, closeExitString,
                BaseFragmentCallback(this, 3) as () -> Unit,
                BaseFragmentCallback(this, 2) as () -> Unit
            )
        }
        val screens = parentFragmentManager.fragments.filter { it.tag == tag && it.id == id }
        panel.setBackVisible(!closeButtonEnabled && screens.firstOrNull() !== this)
        when (val icon = optionsIconResId) {
            is Int -> panel.setOptionsIcon(icon, null)
            is String -> panel.setOptionsLabel(icon)
        }
        panel.setOptionsAction(optionsButtonEnabled, BaseFragmentCallback(this, 4))
        updateProgressPanel()
    }

    /** Puts the progress bar in place of the title when [progressEnabled]; subclasses set its value. */
    open fun updateProgressPanel() {
        if (!isAdded || parentFragment != null) return
        val panel = AppActions.activity?.supportActionBar?.customView as? ActionBarLayout ?: return
        composeProgress?.let { if (panel.composeView == null) panel.setComposeContent(it) }
        if (progressEnabled) {
            if (panel.progressBar == null) {
                val bar = HorizontalProgressBar()
                bar.setRounded(scaled(4).toFloat())
                panel.progressBar = bar
                panel.addView(bar)
                AbstractDecoder.applyConstraints(panel, DispatchFunction1(scaled(8), panel, 0))
            }
        } else {
            panel.progressBar?.let { panel.removeView(it) }
            panel.progressBar = null
        }
    }

    /** The Int argument [key], or null when the arguments don't hold it. */
    fun getIntFromBundle(key: String): Int? = arguments?.let { if (it.containsKey(key)) it.getInt(key) else null }

    fun getStringFromBundle(key: String): String? = arguments?.getString(key)

    /** Adds to [parentView] a ComposeView filling it that shows [content] as the Compose screen [screenName]. */
    fun initComposeScreen(parentView: ViewGroup, screenName: String, content: @Composable () -> Unit) {
        val composeView = ComposeView(parentView.context)
        composeView.id = View.generateViewId()
        composeView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        composeView.setContent {
            CompositionLocalProvider(LocalComposeScreen provides true, LocalScreenName provides screenName, content = content)
        }
        parentView.addView(composeView)
    }

    /** Shows [content] in the action bar in place of the title, as part of the screen [screenName]. */
    fun initComposeProgressBar(screenName: String, content: @Composable (Int) -> Unit) {
        val progressContent: @Composable (Int) -> Unit = { progress ->
            CompositionLocalProvider(LocalInActionBar provides true, LocalScreenName provides screenName) {
                content(progress)
            }
        }
        composeProgress = progressContent
        if (!isAdded || parentFragment != null) return
        (AppActions.activity?.supportActionBar?.customView as? ActionBarLayout)?.setComposeContent(progressContent)
    }

    /** Shows the loader over [layout]; a second call while it is shown does nothing. */
    open fun showLoader() {
        if (loaderView != null) return
        val loader = LoaderAnimationView()
        loaderView = loader
        layout.addView(loader)
        ConstraintSet().apply {
            clone(layout)
            centerHorizontally(loader.id, ConstraintSet.PARENT_ID)
            centerVertically(loader.id, ConstraintSet.PARENT_ID)
        }.applyTo(layout)
        loader.playAnimation()
    }

    open fun removeLoader() {
        loaderView?.let {
            it.cancelAnimation()
            layout.removeView(it)
        }
        loaderView = null
    }

    /** Covers [layout] with the no-connection view; a tap on it removes it and calls [retry]. */
    fun showNoConnection(retry: () -> Unit) {
        removeLoader()
        noConnectionLayout?.let { layout.removeView(it) }
        val view = LineContainerLayout(context = requireActivity())
        noConnectionLayout = view
        layout.addView(view)
        val image = CachedImageView(R.drawable.img_no_connection)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.addView(image)
        val label = StyledTextView(Strings.getString("no_connection_subtitle"))
        label.layoutParams = ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label.textSize = 16f
        label.setTextColor(Color.parseColor("#878787"))
        view.addView(label)
        ConstraintSet().apply {
            clone(view)
            centerHorizontally(image.id, ConstraintSet.PARENT_ID)
            connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(image.id, ConstraintSet.BOTTOM, label.id, ConstraintSet.TOP)
            connect(label.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, scaled(20))
            connect(label.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, scaled(20))
            connect(label.id, ConstraintSet.TOP, image.id, ConstraintSet.BOTTOM, scaled(20))
            connect(label.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setVerticalChainStyle(image.id, ConstraintSet.CHAIN_PACKED)
        }.applyTo(view)
        view.setOnClickListener { v -> onNoConnectionRetryClicked(retry, this, view, v) }
    }

    /**
     * Shows the hints of [key] once: nothing happens when they were dismissed. [stepNumber] is
     * the number of the first step shown and [stepsCount] the number of steps in all.
     */
    open fun showHint(
        key: HintId,
        initBlock: () -> List<HintPopup.Step>,
        finalBlock: () -> Unit = StaticFragmentSupplier(4) as () -> Unit,
        onSkip: (() -> Unit)? = null,
        stepNumber: Int = 1,
        stepsCount: Int? = null
    ) {
        val hints = LessonHints.getHints(key) ?: return
        AppActions.activity?.touchEnabled = false
        val steps = initBlock()
        val popup = HintPopup(HintPopup.Data(hints.map { it.text }, steps, stepNumber, stepsCount ?: steps.size))
        popup.closeCallback = BaseFragmentPopupSupplier(key, finalBlock, 0) as () -> Unit
        popup.onFinishNow = StepCallbackLambda(4, onSkip) as () -> Unit
        // Shown once the screen's own animations are over.
        layout.postDelayed(HintPopupRunnable(popup, 0), 300)
    }

    /**
     * The form the crossword screen calls with the [padding] and corner [radius] (dp) it asks for
     * around the highlighted views. HintPopup cuts the step's views out as they are, with neither,
     * so both are taken and not applied.
     */
    fun showHint(
        key: HintId,
        initBlock: () -> List<HintPopup.Step>,
        finalBlock: () -> Unit,
        onSkip: (() -> Unit)? = null,
        padding: Int = 0,
        radius: Int
    ) = showHint(key, initBlock, finalBlock, onSkip)

    /** The form called with [finalBlock] as the trailing lambda (the plan's hints). */
    fun showHint(key: HintId, initBlock: () -> List<HintPopup.Step>, finalBlock: () -> Unit) =
        showHint(key, initBlock, finalBlock, null)

    /** Shows the offer banner above [layout] when the screen allows one and an offer applies. */
    fun addTopBanner() {
        if (!topBannerPossible || topBanner != null) return
        OnboardingManager.alt.findActiveOffer(FragmentResultHandler(this, 0) as (ScreenEvent?) -> Unit)
    }

    fun removeTopBanner(animated: Boolean) {
        val banner = topBanner ?: return
        topBanner = null
        val root = rootLayout
        if (animated) {
            banner.animate().alpha(0f).setDuration(300).withEndAction {
                root?.removeView(banner)
                placeContent()
            }
        } else {
            root?.removeView(banner)
            placeContent()
        }
    }

    private fun showTopBanner(banner: View) {
        val root = rootLayout ?: return
        topBanner?.let { root.removeView(it) }
        topBanner = banner
        root.addView(banner)
        placeContent()
    }

    /** [layout] fills the root below the banner, or the whole root without one. */
    private fun placeContent() {
        val root = rootLayout ?: return
        ConstraintSet().apply {
            clone(root)
            val banner = topBanner
            if (banner != null) {
                connect(banner.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(banner.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(banner.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constrainWidth(banner.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(banner.id, ConstraintSet.WRAP_CONTENT)
                connect(layout.id, ConstraintSet.TOP, banner.id, ConstraintSet.BOTTOM)
            } else {
                connect(layout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            }
            connect(layout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(layout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(layout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constrainWidth(layout.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(layout.id, ConstraintSet.MATCH_CONSTRAINT)
        }.applyTo(root)
    }

    /** Wraps [callback] so that it does nothing once the screen is gone. */
    fun weakCallback(callback: () -> Unit): () -> Unit = { runCallback(this, callback) }

    fun <T> weakCallback(callback: (T) -> Unit): (T) -> Unit = { invokeCallback(this, callback, it) }

    /** The bodies of the callbacks above, run through the shared callback classes. */
    companion object {
        @JvmStatic
        fun createWeakThis(fragment: BaseFragment): WeakReference<BaseFragment> = WeakReference(fragment)

        @JvmStatic
        fun runCallback(fragment: BaseFragment, callback: () -> Unit): Any {
            if (fragment.weakThis.get()?.isAdded == true) callback()
            return Unit
        }

        @JvmStatic
        fun <T> invokeCallback(fragment: BaseFragment, callback: (T) -> Unit, value: Any?): Any {
            if (fragment.weakThis.get()?.isAdded == true) callback(value as T)
            return Unit
        }

        @JvmStatic
        fun invokeIfNotNull(callback: (() -> Unit)?): Any {
            callback?.invoke()
            return Unit
        }

        /** The empty default of showHint's finalBlock. */
        @JvmStatic
        fun zzm(): Any = Unit

        @JvmStatic
        fun onNavigationOkPressed(fragment: BaseFragment): Any {
            fragment.closeAlertOkPressed()
            return Unit
        }

        @JvmStatic
        fun onNavigationCancelPressed(fragment: BaseFragment): Any {
            fragment.closeAlertCancelPressed()
            return Unit
        }

        @JvmStatic
        fun onOptionsClicked(fragment: BaseFragment): Any {
            fragment.onOptionsPressed()
            return Unit
        }

        @JvmStatic
        @JvmName("onBackExitConfirmed\$lambda7\$lambda2")
        fun onBackExitConfirmed(fragment: BaseFragment): Any {
            fragment.closeAlertOkPressed()
            return Unit
        }

        @JvmStatic
        @JvmName("onBackExitConfirmed\$lambda7\$lambda3")
        fun onBackExitCancelled(fragment: BaseFragment): Any {
            fragment.closeAlertCancelPressed()
            return Unit
        }

        @JvmStatic
        @JvmName("removeTopBannerAction\$lambda8")
        fun removeTopBannerAction(fragment: BaseFragment): Any {
            fragment.removeTopBanner(true)
            return Unit
        }

        @JvmStatic
        @JvmName("onTopBannerStateChanged\$lambda10")
        fun onTopBannerStateChanged(fragment: BaseFragment, event: ScreenEvent?): Any {
            val banner: View? = when (event) {
                ScreenEvent.BF2025 -> OnboardingManager.alt.offer?.let { PromoBannerView(it) }
                ScreenEvent.WELCOME_OFFER -> CountdownBanner().also {
                    it.needRemoveBannerCallback = BaseFragmentSupplier(fragment, 2) as () -> Unit
                }
                null -> null
            }
            if (banner != null && fragment.view != null) fragment.showTopBanner(banner)
            return Unit
        }

        @JvmStatic
        @JvmName("onTopBannerStateRemoved\$lambda11")
        fun onTopBannerStateRemoved(fragment: BaseFragment, event: ScreenEvent?): Any {
            if (event == null) fragment.removeTopBanner(false)
            return Unit
        }

        @JvmStatic
        @JvmName("onHintShown\$lambda5\$lambda2")
        fun onHintShown(popup: HintPopup) {
            AppActions.activity?.touchEnabled = true
            PopupManager_getInstance().showPopup(popup, false)
        }

        @JvmStatic
        @JvmName("onHintShown\$lambda5\$lambda3")
        fun onHintClosed(hintId: HintId, callback: () -> Unit): Any {
            LessonHints.dismissHint(hintId)
            callback()
            return Unit
        }

        @JvmStatic
        fun onNoConnectionRetryClicked(retry: () -> Unit, fragment: BaseFragment, noConnection: LineContainerLayout, v: View) {
            fragment.layout.removeView(noConnection)
            if (fragment.noConnectionLayout === noConnection) fragment.noConnectionLayout = null
            retry()
        }
    }
}
