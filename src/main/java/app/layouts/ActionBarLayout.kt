/*
 * Builds a white top bar with three children placed through the constraint helpers: a back-arrow
 * cell at the start, an options cell at the end, and a centered one-line title. Both side cells
 * start invisible but keep their scaled 64 width, so hiding or showing them does not move the
 * title. Callers then fill the options cell with a label or an icon and bind its action, recolor
 * the bar, add a close cell over the start, or swap the title for Compose content that receives
 * the stored progress. The progress value lives here and is forwarded only to a progress bar that
 * is already attached.
 */
package app.layouts

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.puzzleenglish.main.R
import app.callbacks2.AppTypography
import app.callbacks2.BaseFragmentCallback
import app.util.AppUtils.Companion.addComposeView
import app.billing.AppActions
import app.layouts.CallbackClickListener
import app.ui.util.AbstractDecoder.Companion.applyConstraints as applyConstraintSetTo
import constraints.centerInParent
import app.ui.util.AbstractDecoder.Companion.centerVertically as centerVertical
import app.ui.util.AbstractDecoder.Companion.constrainSize
import app.ui.util.AbstractDecoder.Companion.constrainStartMargin
import app.ui.util.AbstractDecoder.Companion.constrainEndMargin
import app.ui.util.AbstractDecoder.Companion.constrainTopAndBottomMargins
import views.toStyledTextView

class ActionBarLayout : LineContainerLayout() {
    /**
     * Null until the first getOrCreateCloseButton call, which builds it once and keeps it for
     * later calls.
     */
    var closeButton: LineContainerLayout? = null

    /**
     * Starts INVISIBLE rather than GONE, so it keeps its width while hidden.
     */
    val arrowBack: LineContainerLayout = LineContainerLayout().apply {
        visibility = View.INVISIBLE
        setOnClickListener(BackPressClickListener())
    }

    lateinit var optionsBack: LineContainerLayout
    val title: StyledTextView

    /**
     * The setter always stores the value and pushes it to progressBar only when one exists, so a
     * bar attached later shows nothing until progress is set again.
     */
    var progress: Int = 0
        set(value) {
            progressBar?.setProgress(value)
            field = value
        }

    /** Sets [progress], as the work screens call it. */
    @JvmName("applyProgress")
    fun setProgress(value: Int) {
        // Goes through the property setter so the bar is updated too. The JVM name applyProgress
        // is needed because the property's own setter already compiles to setProgress(int).
        progress = value
    }

    var progressBar: HorizontalProgressBar? = null
    var composeView: ComposeView? = null

    /**
     * All three children are added and constrained before the final applyConstraintSetTo call
     * runs.
     */
    init {
        setBackgroundColor(Color.WHITE)
        addView(arrowBack)
        constrainStartMargin(this, arrowBack, 0)
        constrainTopAndBottomMargins(this, arrowBack, 0, 0)
        // The cell gets a fixed scaled width of 64, and its height 0 is paired with the top and
        // bottom constraints set above.
        constrainSize(this, arrowBack, AppTypography.scaled(64), 0)
        CachedImageView(R.drawable.ic_arrow_back).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            arrowBack.addView(this)
            centerInParent(arrowBack, this)
        }

        // optionsBack is lateinit, but it is assigned here in init, so every method can use it.
        optionsBack = LineContainerLayout().apply { visibility = View.INVISIBLE }
        addView(optionsBack)
        constrainEndMargin(this, optionsBack, 0)
        constrainTopAndBottomMargins(this, optionsBack, 0, 0)
        constrainSize(this, optionsBack, AppTypography.scaled(64), 0)

        // The title is limited to a single line ending in an ellipsis, so a long title is cut off
        // rather than pushing the bar taller.
        title = StyledTextView().apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            textSize = 17f
            setTextColor(Color.parseColor("#111111"))
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(title)
        centerInParent(this, title)

        applyConstraintSetTo(this, WindowInsetsListener(0, this))
    }

    fun setBackVisible(value: Boolean) {
        if (value) {
            arrowBack.visibility = View.VISIBLE
        } else {
            arrowBack.visibility = View.INVISIBLE
        }
    }

    /**
     * Replaces any earlier label or icon and widens the cell to WRAP_CONTENT so it fits the text.
     * It does not change visibility; setOptionsAction does that.
     */
    fun setOptionsLabel(text: String) {
        optionsBack.removeAllViews()
        val labelView = text.toStyledTextView(textSize = 16f)
        labelView.setTextColor(Color.parseColor("#3E59B9"))
        optionsBack.addView(labelView)
        constrainEndMargin(optionsBack, labelView, AppTypography.getColumnSpacing())
        centerVertical(optionsBack, labelView)
        constrainSize(this, optionsBack, ViewGroup.LayoutParams.WRAP_CONTENT, 0)
    }

    /**
     * The support action bar is recolored only when an activity exists. Only this bar and the back
     * cell are recolored here; the options and close cells keep their backgrounds.
     */
    fun setPanelColor(color: Int) {
        val supportActionBar = AppActions.activity?.supportActionBar
        supportActionBar?.setBackgroundDrawable(ColorDrawable(color))

        setBackgroundColor(color)
        arrowBack.setBackgroundColor(color)
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    /**
     * Only the first call builds the button, so later calls return it unchanged and ignore their
     * arguments, including the strings and callbacks. The button is added after arrowBack in the
     * same start slot, so it draws over it.
     */
    fun getOrCreateCloseButton(
        title: String,
        message: String,
        backString: String,
        exitString: String,
        backFunction: (() -> Unit)?,
        exitFunction: (() -> Unit)?
    ): LineContainerLayout? {
        if (closeButton == null) {
            closeButton = LineContainerLayout().apply {
                setOnClickListener(
                    CloseButtonClickListener(
                        title,
                        message,
                        backString,
                        exitString,
                        backFunction,
                        exitFunction,
                        0
                    )
                )
            }
            addView(closeButton)
            constrainStartMargin(this, closeButton, 0)
            constrainTopAndBottomMargins(this, closeButton, 0, 0)
            constrainSize(this, closeButton, AppTypography.scaled(64), 0)
            CachedImageView(R.drawable.ic_close_navigation_panel).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                closeButton?.addView(this)
                centerInParent(closeButton, this)
            }
        }
        return closeButton
    }

    /**
     * Hides the title and replaces any previous Compose view with a new one. The content reads
     * progress when it composes, and a null content leaves the new view empty.
     */
    fun setComposeContent(content: (@Composable (Int) -> Unit)?) {
        title.visibility = View.INVISIBLE
        removeView(composeView)
        composeView = null
        composeView = addComposeView(this) {
            content?.invoke(progress)
        }
        applyConstraintSetTo(this, ConstraintSetApplier(11, this))
    }

    /**
     * Replaces the cell's content and resets its width to scaled 64, undoing the WRAP_CONTENT that
     * setOptionsLabel sets.
     */
    fun setOptionsIcon(
        iconId: Int,
        tintColor: Int?
    ) {
        optionsBack.removeAllViews()
        CachedImageView(iconId, true).let {
            if (tintColor != null) {
                it.setColorFilter(tintColor)
            }
            optionsBack.addView(it)
            centerInParent(optionsBack, it)
            constrainSize(this, optionsBack, AppTypography.scaled(64), 0)
        }
    }

    /**
     * Hiding the cell also drops its click listener. When it is shown with a null action, a click
     * does nothing.
     */
    fun setOptionsAction(isVisible: Boolean, action: BaseFragmentCallback?) {
        if (isVisible) {
            optionsBack.visibility = View.VISIBLE
            optionsBack.setOnClickListener { action?.invoke() }
        } else {
            optionsBack.visibility = View.INVISIBLE
            optionsBack.setOnClickListener(null)
        }
    }
}
