/*
 * A white ConstraintLayout base with several jobs: it fades its alpha in or out and runs a
 * callback at the end, keeps one tracked bottom divider plus any number of untracked top dividers,
 * and logs clicks through ClickListenerWrapper. It also wraps callbacks so they run only while
 * weakThis still returns the layout. Every constructor ends in the primary one, whose init block
 * assigns a fresh id, width-by-height layout params and the white background.
 */
package app.layouts

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import app.billing.AppActions.activity
import constraints.constrainBottomMargin
import constraints.constrainTopMargin
import java.lang.ref.WeakReference

/**
 * Parameter order is width, context, height. The two-Int constructor fills in activity, and
 * activity!! throws when it is null.
 */
open class LineContainerLayout(
    private val width: Int = MATCH_PARENT,
    context: Context = activity!!,
    private val height: Int = MATCH_PARENT
) : ConstraintLayout(context) {

    private var fadeAnimation: ViewPropertyAnimator? = null

    private var bottomLine: DividerView? = null

    /**
     * Built on first use and points at this layout; the companion helpers and the weakCallback
     * forms read it through get().
     */
    private val weakThis: WeakReference<LineContainerLayout> by lazy { WeakReference(this) }

    constructor(width: Int, height: Int) : this(width, activity!!, height)

    // The form with a default mask: bit 1 leaves width, bit 2 height and bit 4 context at default
    constructor(width: Int, height: Int, context: Context?, mask: Int) : this(
        if (mask and 1 != 0) MATCH_PARENT else width,
        if (mask and 4 != 0 || context == null) activity!! else context,
        if (mask and 2 != 0) MATCH_PARENT else height
    )

    companion object {
        fun <T> invokeIfAliveWith(
            layout: LineContainerLayout,
            callback: ((value: T) -> Unit),
            value: T
        ) {
            // The callback receives value only when the reference still returns the layout;
            // otherwise nothing runs.
            layout.weakThis.get()?.apply { callback(value) }
        }

        fun invokeIfAlive(
            layout: LineContainerLayout,
            callback: ((() -> Unit))
        ) {
            layout.weakThis.get()?.apply { callback() }
        }
    }

    init {
        id = View.generateViewId()
        setLayoutParams(ViewGroup.LayoutParams(width, height))
        setBackgroundColor(Color.WHITE)
    }

    fun startFadeInAnimation(
        duration: Long,
        callback: (() -> Unit)? = null
    ) {
        animateAlpha(duration, 1f, callback)
    }

    fun startFadeOutAnimation(
        duration: Long,
        callback: (() -> Unit)? = null
    ) {
        animateAlpha(duration, 0f, callback)
    }

    /**
     * Any running fade is cancelled and dropped first, so only the newest target alpha is
     * animated. The callback goes to AnimatorCallbackListener with flag 0, which calls it from
     * onAnimationEnd. For example, startFadeOutAnimation(300) animates alpha to 0 over 300 ms,
     * then runs the callback.
     */
    fun animateAlpha(duration: Long, fadeInTo: Float, callback: (() -> Unit)?) {
        this.fadeAnimation?.cancel()
        this.fadeAnimation = null
        val alphaAnimator = animate().alpha(fadeInTo)
            .setDuration(duration)
            .setListener(AnimatorCallbackListener(defaultVal = callback))
        this.fadeAnimation = alphaAnimator
        fadeAnimation?.start()
    }

    fun addBottomLine(color: Int) {
        // Only one bottom line is kept: any existing one is removed before the new one is added
        // and pinned to the bottom with no margin.
        removeBottomline()
        bottomLine = DividerView(color).also {
            addView(it)
            constrainBottomMargin(it, 0)
        }
    }

    fun addTopLine(color: Int) {
        // Top lines are not tracked, so each call adds another one and removeBottomline leaves
        // them in place.
        val topLine = DividerView(color)
        addView(topLine)
        constrainTopMargin(topLine, 0)
    }

    fun removeBottomline() {
        bottomLine?.let {
            removeView(it)
        }
        bottomLine = null
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        // ClickListenerWrapper's default flag 0 casts its container to LineContainerLayout, which
        // this layout is.
        super.setOnClickListener(ClickListenerWrapper(this, listener))
    }

    // Wrapped callbacks do nothing once this layout is no longer referenced
    fun weakCallback(callback: () -> Unit): () -> Unit =
        weakThis.let { ref -> { ref.get()?.let { invokeIfAlive(it, callback) } } }

    fun <T> weakCallback(callback: (T) -> Unit): (T) -> Unit =
        weakThis.let { ref -> { t: T -> ref.get()?.let { invokeIfAliveWith(it, callback, t) } } }

    /**
     * The form that names the function type ([F]): a callback of no or one argument gets the same
     * weak wrapping as above; any other is passed on as it is.
     */
    @Suppress("UNCHECKED_CAST")
    fun <R, F : Function<R>> weakCallback(callback: F): F = when (callback) {
        is Function0<*> -> weakCallback(callback as () -> Unit) as F
        is Function1<*, *> -> weakCallback(callback as (Any?) -> Unit) as F
        else -> callback
    }

    /** The same wrapping in the form called on a function reference: `this::onLoaded.weakCallback()`. */
    @JvmName("weakCallbackOfReference")
    fun (() -> Unit).weakCallback(): () -> Unit = this@LineContainerLayout.weakCallback(this)

    @JvmName("weakCallbackOfReference1")
    fun <T> ((T) -> Unit).weakCallback(): (T) -> Unit = this@LineContainerLayout.weakCallback(this)
}
