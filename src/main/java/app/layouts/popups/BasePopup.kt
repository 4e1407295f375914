/*
 * Full-screen overlay that hosts one popup's content. On construction it logs a visit event,
 * disables the action bar's options back view and builds a background plus an inner container,
 * adding a pointer triangle when a source view is given. It then lets the subclass fill the
 * container through createContent and animates it in. popupType chooses the container size, its
 * constraint, and the enter and exit animations. closePopup undoes the setup and hands the popup
 * to PopupManager, after the exit animation when animated, while update places TRIANGLE popups
 * next to the source view after the next layout pass.
 */
package app.layouts.popups

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.ActionBarLayout
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.LoaderAnimationView
import app.ui.util.AbstractDecoder
import com.puzzleenglish.main.R
import app.billing.ActivityHolder
import app.billing.UserTracking
import constraints.constrainBottomMargin
import constraints.constrainTopAndBottom
import app.ui.util.AbstractDecoder.Companion.getRelativePosition
import app.evsator.HintId
import app.evsator.LessonHints
import app.callbacks2.scaled

/**
 * Subclasses choose popupType and pass data, which this class only stores. The context defaults to
 * the activity held by ActivityHolder, so that activity must be set whenever no context is passed.
 */
abstract class BasePopup(val popupType: PopupType, val data: Any?, val sourceView: View? = null, private val animated: Boolean = true, context: Context = ActivityHolder.mainActivity!!, private val closeOnOutsideClick: Boolean = true) : LineContainerLayout(context = context) {
    /**
     * Last background color applied, so each color animation starts from what is on screen; a
     * close begun mid-fade reverses from the partial color instead of jumping.
     */
    private var currentColor: Int? = null
    /**
     * The setter gets a different JVM name so it does not clash with the explicit
     * setCloseableByBackButton below, which has the same JVM signature.
     */
    @set:JvmName("assignCloseableByBackButton")
    var closeableByBackButton = true
    fun setCloseableByBackButton(value: Boolean) { closeableByBackButton = value }
    private val backgroundInvisibleColor = Color.parseColor("#00000000")
    private val backgroundVisibleColor = Color.parseColor("#66000000")
    private val applicationContext = context.applicationContext
    /**
     * Duration in milliseconds shared by the background fade and every enter and exit view
     * animation, so they finish together.
     */
    private val duration = 300L

    @Suppress("LeakingThis")
    var container: LineContainerLayout? = null
    var triangle: CachedImageView? = null
    enum class PopupType { BOTTOM, TRIANGLE, CENTER, SCREEN }

    init {
        // The screen name is the class simple name with every "Fragment" and "ViewController"
        // removed, ignoring case, so SettingsViewController becomes Settings; a class without a
        // simple name gives an empty string.
        UserTracking.trackEvent("page_visit", mapOf("screen" to this::class.simpleName?.replace("Fragment", "", true)?.replace("ViewController", "", true).orEmpty()))
        // This view stays disabled while the popup is open; closePopup enables it again.
        getTouchSourceView()?.isEnabled = false
        initUI()
    }

    open fun createContent(container: LineContainerLayout) {
        // swallow clicks on the content so they don't reach the background, which closes the popup
        container.setOnClickListener {}
        when (popupType) {
            PopupType.BOTTOM -> constrainBottomMargin(container, 0)
            // Triangle popups get no constraint here; update sets their absolute x and y after
            // layout instead.
            PopupType.TRIANGLE -> update()
            PopupType.CENTER -> constrainTopAndBottom(container)
            PopupType.SCREEN -> constrainBottomMargin(container, 0)
        }
    }

    /**
     * Width used by TRIANGLE and CENTER containers; BOTTOM and SCREEN containers always match the
     * parent width.
     */
    open val popupWidth: Int get() = 0

    private fun getContainerWidth() = when (popupType) {
        PopupType.BOTTOM, PopupType.SCREEN -> MATCH_PARENT
        else -> popupWidth
    }

    private fun getContainerHeight() = when (popupType) {
        PopupType.SCREEN -> MATCH_PARENT
        else -> WRAP_CONTENT
    }

    private fun getTouchSourceView(): LineContainerLayout? {
        return (ActivityHolder.mainActivity?.supportActionBar?.customView as? ActionBarLayout)?.optionsBack
    }

    private fun initUI() {
        currentColor = backgroundInvisibleColor
        setBackgroundColor(backgroundInvisibleColor)
        // Taps on the background itself close the popup.
        if (closeOnOutsideClick) setOnClickListener { closePopup() }

        container = LineContainerLayout(getContainerWidth(), getContainerHeight()).also {
            addView(it)
        }

        // The triangle exists only when a source view is given, and update needs both before it
        // positions anything.
        sourceView?.also {
            triangle = CachedImageView(R.drawable.ic_popup_triangle).also {
                it.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                addView(it)
            }
        }
        // createContent runs from this constructor, so a subclass override executes before the
        // subclass's own property initializers have run.
        createContent(container!!)
        if (animated) showAnimation() else setBackgroundColor(backgroundVisibleColor)
    }

    private fun startColorAnimator(toColor: Int) {
        // Requires currentColor to be non-null, which initUI sets before any animation starts;
        // every frame is written back to currentColor.
        ValueAnimator.ofObject(ArgbEvaluator(), currentColor!!, toColor).apply {
            duration = this@BasePopup.duration
            addUpdateListener {
                (animatedValue as? Int)?.let {
                    currentColor = it
                    setBackgroundColor(it)
                }
            }
            start()
        }
    }

    fun showAnimation() {
        startColorAnimator(backgroundVisibleColor)
        val id = when (popupType) {
            PopupType.BOTTOM, PopupType.SCREEN -> R.anim.slide_bottom_to_top
            PopupType.TRIANGLE -> R.anim.fade_in
            PopupType.CENTER -> R.anim.slide_bottom_to_center
        }
        AnimationUtils.loadAnimation(applicationContext, id).also {
            it.duration = this@BasePopup.duration
            container?.startAnimation(it)
        }
        // Does nothing visible when there is no triangle, because of the safe call.
        showTriangleAnimation()
    }

    private fun showTriangleAnimation() {
        AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in).also {
            it.duration = this@BasePopup.duration
            triangle?.startAnimation(it)
        }
    }

    /**
     * Clears the background tap listener so taps during the exit animation do not call closePopup
     * again. It also runs the close callback once and then drops it, and unregisters the
     * screen-off receiver if one was added.
     */
    open fun closePopup() {
        getTouchSourceView()?.isEnabled = true
        setOnClickListener(null)
        closeCallback?.invoke()
        closeCallback = null
        screenOffReceiver?.apply {
            ActivityHolder.mainActivity?.unregisterReceiver(this)
        }
        screenOffReceiver = null
        // Without animation the popup goes to PopupManager at once; otherwise closeAnimation hands
        // it over when the container's exit animation ends.
        if (animated) closeAnimation() else PopupManager.instance.closePopup(this@BasePopup)
    }

    private fun closeAnimation() {
        startColorAnimator(backgroundInvisibleColor)
        val id = when (popupType) {
            PopupType.BOTTOM, PopupType.SCREEN -> R.anim.slide_top_to_bottom
            PopupType.TRIANGLE -> R.anim.fade_out
            PopupType.CENTER -> R.anim.slide_center_to_bottom
        }
        AnimationUtils.loadAnimation(applicationContext, id).also {
            it.duration = this@BasePopup.duration
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // Removal waits for the container's slide or fade to finish so that the exit
                    // animation stays visible.
                    PopupManager.instance.closePopup(this@BasePopup)
                }

                override fun onAnimationRepeat(animation: Animation?) {}

            })
            container?.startAnimation(it)
        }
        closeTriangleAnimation()
    }

    private fun closeTriangleAnimation() {
        AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out).also {
            it.duration = this@BasePopup.duration
            triangle?.startAnimation(it)
        }
    }

    @set:JvmName("assignCloseCallback")
    var closeCallback: (() -> Unit)? = null
    fun setCloseCallback(value: (() -> Unit)?) { closeCallback = value }

    open fun onBackPressed() {
    }

    open fun orientationChanged() {
    }

    /**
     * Shows a HintPopup only when LessonHints returns hints for key, taking the texts from those
     * hints and the steps from initBlock; maxItems defaults to the number of steps. Activity touch
     * is disabled at once and enabled again 300 ms later, when the hint is passed to PopupManager.
     */
    fun showHint(
        key: HintId,
        initBlock: () -> List<HintPopup.Step>,
        finalBlock: () -> Unit = {},
        onFinishNow: (() -> Unit)? = null,
        duration: Int = 1,
        maxItems: Int? = null
    ) {
        LessonHints.getHints(key)?.apply {
            ActivityHolder.mainActivity?.touchEnabled = false
            val items = initBlock()
            HintPopup(
                HintPopup.Data(
                    this.map { it.text },
                    items,
                    duration,
                    maxItems ?: items.size
                )
            ).apply {
                // Closing the hint marks it dismissed in LessonHints first, then runs finalBlock.
                closeCallback = {
                    LessonHints.dismissHint(key)
                    finalBlock()
                }
                this.onFinishNow = {
                    onFinishNow?.invoke()
                }
            }.also {
                postDelayed({
                    ActivityHolder.mainActivity?.touchEnabled = true
                    PopupManager.instance.showPopup(it, false)
                }, 300)
            }
        }
    }

    /**
     * Shows at most one loader; a call while one is already shown does nothing.
     */
    open fun showLoader() {
        if (loaderView == null) {
            loaderView = LoaderAnimationView().also {
                addView(it)
            }
            // Clones the current constraints, centers the loader on the parent (id 0 is the parent
            // in ConstraintSet), and applies the result back to this layout.
            ConstraintSet().apply {
                clone(this@BasePopup)
                centerHorizontally(loaderView!!.id, 0)
                centerVertically(loaderView!!.id, 0)
            }.applyTo(this@BasePopup)

            loaderView?.playAnimation()
        }
    }

    open fun removeLoader() {
        loaderView?.also { removeView(it) }
        loaderView = null
    }

    private var loaderView: LoaderAnimationView? = null
    private var screenOffReceiver: BroadcastReceiver? = null

    /**
     * The receiver is registered on the main activity and kept in screenOffReceiver so that
     * closePopup can unregister it.
     */
    fun addScreenOffReceiver(offScreen: () -> Unit) {
        screenOffReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent) {
                if (Intent.ACTION_SCREEN_OFF == intent.action) {
                    offScreen()
                }
            }
        }
        ActivityHolder.mainActivity?.registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    var popupWindow: PopupWindow? = null

    /**
     * Refreshes the attached PopupWindow, if any. When container, source view and triangle all
     * exist, it waits for the next global layout so that real sizes can be read, and only then
     * positions the triangle and the container.
     */
    fun update() {
        popupWindow?.update()
        container?.let { container ->
            val sourceView = (sourceView ?: return@let)
            val triangle = (triangle ?: return@let)

            viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val sourceCykaPozycja = getRelativePosition(Point(sourceView.width / 2, sourceView.height / 2), sourceView, this@BasePopup)
                    val sourcePozycja = getRelativePosition(Point(sourceView.width / 2, sourceView.height), sourceView, this@BasePopup)
                    // Keeps the container at least five scaled units from either side edge.
                    val margin = 5.scaled().toFloat()

                    // the triangle flips above the source view when there is more room above it
                    var triangleY = sourcePozycja.y.toFloat()
                    // In a 1000 px tall popup, a source whose center is at y 700 has 700 above and
                    // 300 below, so the triangle is mirrored and its top is placed at the source's
                    // top minus the triangle height.
                    if (sourceCykaPozycja.y > (this@BasePopup.height - sourceCykaPozycja.y)) {
                        triangleY = sourcePozycja.y.toFloat() - sourceView.height - triangle.height
                        triangle.scaleY = -1f
                    } else {
                        triangle.scaleY = 1f
                    }
                    // Centers the triangle horizontally on the source's bottom-center point.
                    triangle.x = sourcePozycja.x.toFloat() - triangle.width / 2
                    triangle.y = triangleY

                    // center the container on the source view, kept at least margin away from the edges
                    val containerX = sourcePozycja.x.toFloat()
                            .takeIf { it - container.width / 2 >= margin }
                            ?.let {
                                // With width 1000, container 400 and margin 10: source x 150 gives
                                // 150 - 200 < 10, so x is 10; source x 500 gives 300; source x 900
                                // would end at 1100 > 990, so it is pinned to 1000 - 400 - 10 =
                                // 590.
                                if (it + container.width / 2 > this@BasePopup.width - margin)
                                    this@BasePopup.width - container.width - margin else it - container.width / 2
                            } ?: margin

                    // Above the source the container ends at the triangle's top; below it, the
                    // container starts at the triangle's bottom.
                    val containerY = if (sourceCykaPozycja.y > (this@BasePopup.height - sourceCykaPozycja.y))
                        triangleY - container.height else triangleY + triangle.height

                    container.x = containerX
                    container.y = containerY

                    // Removed after the first pass so later layouts leave the views in place until
                    // update is called again.
                    this@BasePopup.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
        // Runs on every update call, before the layout listener has fired.
        orientationChanged()
    }
}
