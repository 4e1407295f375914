/*
 * Walks the user through a list of hint steps, one at a time, over a dimmed full-screen popup. For
 * each shown step, updateUI puts bitmap snapshots of the step's cut views above the shade and
 * builds a coloured box with a step counter, the hint text and buttons. If the step has a focus
 * view, it also adds an arrow, and a one-shot layout listener places the arrow and the box next to
 * that view. The shared index moves forward after each step is drawn, and running out of steps
 * closes the popup. Every remove method takes its views out of parentLayout, so that field must be
 * set before any step is drawn.
 */
package app.layouts.popups

import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintSet
import app.fragments.tests.TestWorkFragment
import app.layouts.CachedImageView
import app.layouts.LabelBox
import app.layouts.LineContainerLayout
import app.layouts.SpacerView2
import app.layouts.StyledTextView
import androidx.core.view.drawToBitmap
import com.puzzleenglish.main.R
import app.billing.AppActions
import app.billing.AppConstants
import app.ui.util.AbstractDecoder
import app.callbacks2.FontWeight
import app.callbacks2.defaultCornerRadius
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import utils.addFragment
import localization.localize

/**
 * The popup is a screen popup that stays open on outside taps, so the user leaves only through the
 * close icon, a button, or by running out of steps.
 */
class HintPopup(
    data: Data
) : BasePopup(BasePopup.PopupType.SCREEN, data, closeOnOutsideClick = false) {

    /**
     * Every view this class adds goes into this container and is removed from it again.
     */
    var parentLayout: LineContainerLayout? = null

    private var mainLayout: LineContainerLayout? = null

    /**
     * Holds one snapshot image per cut view of the current step, each with a matching layout
     * listener in cutViewListeners.
     */
    private var cutViews: List<CachedImageView>? = null
    // Null until a listener is added: createContent runs inside the base constructor, before
    // this class's own initialisers.
    private var cutViewListeners: MutableList<ViewTreeObserver.OnGlobalLayoutListener>? = null
    internal var arrow: CachedImageView? = null

    /**
     * After a step is drawn this already points at the next step. While a step is being built, it
     * is the zero-based position of the step being drawn.
     */
    private var index = 0

    private var hints: List<String>? = null
    private var steps: List<Step>?= null

    /**
     * Runs at most once, only from the close icon, and is cleared right after the call.
     */
    var onFinishNow: (() -> Unit)? = null

    /**
     * The hints and steps are copied out of data before updateUI, because updateUI reads both
     * fields.
     */
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        val popupData = data as Data
        hints = popupData.hints
        steps = popupData.steps

        container.apply {
            isEnabled = false
            background = null
        }

        // This must be set before updateUI, since snapshots, the box and the arrow are all added
        // through it.
        parentLayout = container

        updateUI()
    }

    /**
     * Because updateUI increments index after drawing, stepping back by one redraws the step now
     * on screen. For example, index 3 becomes 2, step 2 is rebuilt, and index returns to 3.
     */
    override fun orientationChanged() {
        index--
        updateUI()
    }

    /**
     * The helper views are removed before the base close runs, and each remove method leaves its
     * field null.
     */
    override fun closePopup() {
        removeCutViews()
        removeBox()
        removeArrow()
        super.closePopup()
    }

    /**
     * The previous step's snapshots and listeners are removed first, so only the current step's
     * cut views are shown.
     */
    private fun initCutViews(step: Step) {
        removeCutViews()

        // An empty list is treated like null, which leaves cutViews null after the removal above.
        val views = step.cutViews?.toMutableList()?.ifEmpty { null }

        views?.let {
            val list = it.map { view ->
                val imageView = CachedImageView().apply {
                    // The snapshot is added to parentLayout above the shade, so the original view
                    // looks cut out of it.
                    parentLayout?.addView(this)
                }

                // Keeps the snapshot under the bottom centre of the original view
                val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    parentLayout?.let { layout ->
                        val viewPosition = Point(view.width / 2, view.height)
                        val position = AbstractDecoder.getRelativePosition(viewPosition, view, layout)
                        val x = position.x.toFloat()
                        val y = position.y.toFloat()
                        imageView.x = x - imageView.width / 2
                        imageView.y = y - imageView.height
                    }
                }
                // The listener is kept so that removeCutViews can detach it from this popup's view
                // tree later.
                viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
                (cutViewListeners ?: mutableListOf<ViewTreeObserver.OnGlobalLayoutListener>().also { cutViewListeners = it }).add(layoutListener)

                // drawToBitmap needs a laid-out view, so the snapshot waits for the view's next
                // layout if it has none yet or a layout is pending.
                if (!view.isLaidOut || view.isLayoutRequested) {
                    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            // This listener removes itself, so the snapshot is taken only once, on
                            // the first layout change.
                            v.removeOnLayoutChangeListener(this)
                            try {
                                if (view.isLaidOut && view.width > 0 && view.height > 0) {
                                    imageView.setImageBitmap(
                                        view.drawToBitmap(

                                        )
                                    )
                                }
                            } catch (ignored: IllegalStateException) {
                            }
                        }
                    })
                } else {
                    try {
                        if (view.isLaidOut && view.width > 0 && view.height > 0) {
                            imageView.setImageBitmap(view.drawToBitmap())
                        }
                    } catch (e: IllegalStateException) {
                    }
                }

                imageView
            }

            cutViews = list
        }
    }

    /**
     * The box is built from the close icon, the content and the optional arrow, in that order. It
     * is then placed in parentLayout with a ConstraintSet, after createArrow has set or cleared
     * arrow.
     */
    private fun initBox(step: Step) {
        removeBox()

        val box = LineContainerLayout(-2, -2).apply {
            setCornerRadiusAndColor(
                defaultCornerRadius(),
                Color.parseColor("#3E59B9")
            )
            parentLayout?.addView(this)
        }
        createCloseIcon(box)
        createContentBox(box, step)
        createArrow(box, step)

        // Without an arrow, the box sits at the bottom between the step's start and end insets.
        // With an arrow, the layout listener in createArrow later sets the box's x and y directly.
        parentLayout?.let { layout ->
            ConstraintSet().apply {
                clone(layout)

                connect(box.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, step.startInset)
                connect(box.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, step.endInset)
                connect(box.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, step.bottomInset)
                val isTablet = AppConstants.isTablet
                // On tablets the width is fixed at 343 scaled. On phones it fills the space
                // between the two insets.
                constrainWidth(box.id, if (isTablet) 343.scaled() else ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(box.id, ConstraintSet.WRAP_CONTENT)
                // A bias of 1 pushes a narrower box toward the end side when it does not fill the
                // space between its anchors.
                setHorizontalBias(box.id, 1f)

                // With an arrow the box hangs below it instead of sitting at the bottom
                arrow?.let { arrowView ->
                    clear(box.id, ConstraintSet.BOTTOM)
                    connect(box.id, ConstraintSet.TOP, arrowView.id, ConstraintSet.BOTTOM, step.topInset)
                    constrainWidth(box.id, if (isTablet) 343.scaled() else 292.scaled())
                }

                applyTo(layout)
            }
        }

        mainLayout = box
    }

    /**
     * The icon is pinned 10 scaled from the box's top and end, with a size of 14 scaled.
     */
    private fun createCloseIcon(box: LineContainerLayout): CachedImageView {
        val closeIcon = CachedImageView(R.drawable.ic_close_pe).apply {
            setColorFilter(Color.parseColor("#7099F6"))
            // onFinishNow is cleared before closing, so a second tap cannot run it again.
            setOnClickListener {
                onFinishNow?.invoke()
                onFinishNow = null
                closePopup()
            }

            box.addView(this)
        }

        val size = 14.scaled()
        val inset = 10.scaled()
        ConstraintSet().apply {
            clone(box)
            connect(closeIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, inset)
            connect(closeIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, inset)
            constrainWidth(closeIcon.id, size)
            constrainHeight(closeIcon.id, size)

            applyTo(box)
        }
        return closeIcon
    }

    /**
     * An arrow is built only when the step has a focus view; otherwise arrow stays null from
     * removeArrow.
     */
    private fun createArrow(box: LineContainerLayout, step: Step) {
        removeArrow()

        step.focusView?.let { focusView ->
            CachedImageView(R.drawable.ic_popup_triangle, true).apply {
                setColorFilter(Color.parseColor("#3E59B9"))

                this@HintPopup.arrow = this
                parentLayout?.addView(this)
            }

            // This runs on the first global layout, when the focus view, arrow and box have sizes,
            // and then removes itself.
            viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val centerRelative = AbstractDecoder.getRelativePosition(
                        Point(
                            focusView.width / 2,
                            focusView.height / 2
                        ),
                        focusView,
                        parentLayout!!
                    )
                    val bottomCenterRelative = AbstractDecoder.getRelativePosition(
                        Point(
                            focusView.width / 2,
                            focusView.height
                        ),
                        focusView,
                        parentLayout!!
                    )

                    val arrowLeftInset = 5.scaled().toFloat()
                    // The arrow points up from above the focus view when it sits in the lower half
                    val top = centerRelative.y > height - centerRelative.y
                    var arrowCenter = bottomCenterRelative.x.toFloat()
                    var arrowTop =
                        bottomCenterRelative.y.toFloat() + step.topInset
                    if (top) {
                        // The arrow is moved above the focus view: the top of the focus view,
                        // minus the arrow's height and topInset. It is then flipped vertically.
                        arrowTop = bottomCenterRelative.y.toFloat() - focusView.height
                        arrowTop -= this@HintPopup.arrow!!.height
                        arrowTop -= step.topInset

                        this@HintPopup.arrow!!.scaleY = -1f
                    } else {
                        this@HintPopup.arrow!!.scaleY = 1f
                    }
                    // The arrow is centred on the focus view's horizontal centre. From here on,
                    // arrowCenter is reused as the box's left edge.
                    this@HintPopup.arrow?.x = arrowCenter - this@HintPopup.arrow!!.width / 2

                    this@HintPopup.arrow?.y = arrowTop

                    // The box is centred under the arrow but kept 5 scaled inside both edges. With
                    // width 1000 and a box 600 wide, a centre of 200 gives x = 5. A centre of 900
                    // gives 1000 − 600 − 5 = 395. A centre of 500 gives 200.
                    val isLessThanLeft = arrowCenter - box.width / 2 < arrowLeftInset
                    val isMoreThanLeft = box.width / 2 + arrowCenter > width - arrowLeftInset
                    if (!isLessThanLeft) {
                        if (isMoreThanLeft) {
                            arrowCenter = width.toFloat() - box.width - arrowLeftInset
                        } else {
                            arrowCenter -= box.width / 2
                        }
                    } else {
                        arrowCenter = arrowLeftInset
                    }

                    // Above the focus view, the box's bottom meets the arrow's top. Below it, the
                    // box starts just under the arrow.
                    if (top) {
                        arrowTop -= box.height
                    } else {
                        arrowTop += this@HintPopup.arrow!!.height
                    }

                    box.x = arrowCenter
                    box.y = arrowTop

                    viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun removeArrow() {
        arrow?.let {
            parentLayout?.removeView(it)
        }
        arrow = null
    }

    private fun removeBox() {
        mainLayout?.let {
            parentLayout?.removeView(it)
        }
        mainLayout = null
    }

    /**
     * The snapshots and their layout listeners are dropped together, so no listener keeps moving a
     * removed image.
     */
    private fun removeCutViews() {
        cutViews?.forEach {
            parentLayout?.removeView(it)
        }
        cutViews = null
        cutViewListeners?.forEach {
            viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        cutViewListeners = null
    }

    /**
     * The label shows "step N of M" from currentStepNumber and totalStepCount, which are both read
     * before updateUI increments index.
     */
    private fun createContentBox(box: LineContainerLayout, step: Step) {
        val inset = 20.scaled()
        val guideline = SpacerView2(.5f).apply {
            box.addView(this)
        }
        val label = "${localize("step")} ${currentStepNumber()} " +
                "${localize("of")} ${totalStepCount()}"

        val textLabel = StyledTextView(label).apply {
            setMaxLines(1)

            setTextSize(12f)
            setTextColor(Color.parseColor("#7099F6"))

            box.addView(this)
        }

        // Hints are read at the same index as steps, so the two lists line up by position.
        val content = hints?.get(index) ?: ""
        val textContent = StyledTextView(content).apply {
            setTextSize(16f)
            setTextColor(Color.WHITE)

            box.addView(this)
        }

        // This button runs the step's own callback and then draws the next step, because index
        // already points past the current one.
        val btnLeftClick = createButton(box, localize("onboarding_bottom_popup_button"), Color.parseColor("#76A4F4")) {
            step.onClick?.invoke()
            updateUI()
        }

        var btnRight: LabelBox? = null

        // A premium step wins over testButton if both are set, because only one extra button is
        // built.
        if (step.premium) {
            val btnText = localize("podcast_buy")
            val btnColor = Color.parseColor("#FDA729")

            // The shop popup opens on top of this one. After a purchase, its callback moves on to
            // the next step.
            btnRight = createButton(box, btnText, btnColor) {
                val popup = ShopPopup(null).apply {
                    buyCallback = {
                        updateUI()
                    }
                }

                PopupManager_getInstance().showPopup(popup)
            }
        } else if (step.testButton) {
            val btnText = localize("profile_start_test")
            val btnColor = Color.parseColor("#3CBB5F")

            // This opens the test screen in the current activity and then closes the hints.
            btnRight = createButton(box, btnText, btnColor) {
                AppActions.currentActivity?.apply {
                    supportFragmentManager?.addFragment(TestWorkFragment("common"), true)
                }

                closePopup()
            }
        }

        ConstraintSet().apply {
            clone(box)

            connect(textLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, inset)
            connect(textLabel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, inset)
            constrainWidth(textLabel.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(textLabel.id, ConstraintSet.WRAP_CONTENT)

            connect(textContent.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, inset)
            connect(textContent.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, inset)
            connect(textContent.id, ConstraintSet.TOP, textLabel.id, ConstraintSet.BOTTOM, 14.scaled())
            connect(textContent.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, inset)
            constrainWidth(textContent.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(textContent.id, ConstraintSet.WRAP_CONTENT)
            setVerticalBias(textContent.id, 0f)

            if (!step.premium && !step.testButton) {
                connect(btnLeftClick.id, ConstraintSet.START, textContent.id, ConstraintSet.START)
                connect(btnLeftClick.id, ConstraintSet.END, guideline.id, ConstraintSet.START, 10.scaled())
                connect(btnLeftClick.id, ConstraintSet.TOP, textContent.id, ConstraintSet.BOTTOM, 18.scaled())
                connect(btnLeftClick.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20.scaled())
                constrainWidth(btnLeftClick.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(btnLeftClick.id, 32.scaled())
            } else if (btnRight != null) {
                // The extra button takes the left half, the step button moves to the right half
                connect(btnRight.id, ConstraintSet.START, textContent.id, ConstraintSet.START)
                connect(btnRight.id, ConstraintSet.END, guideline.id, ConstraintSet.START, 10.scaled())
                connect(btnRight.id, ConstraintSet.TOP, textContent.id, ConstraintSet.BOTTOM, 18.scaled())
                connect(btnRight.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 20.scaled())
                constrainWidth(btnRight.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(btnRight.id, 32.scaled())

                connect(btnLeftClick.id, ConstraintSet.START, guideline.id, ConstraintSet.START, 10.scaled())
                connect(btnLeftClick.id, ConstraintSet.END, textContent.id, ConstraintSet.END)
                connect(btnLeftClick.id, ConstraintSet.TOP, btnRight.id, ConstraintSet.TOP)
                connect(btnLeftClick.id, ConstraintSet.BOTTOM, btnRight.id, ConstraintSet.BOTTOM)
                constrainWidth(btnLeftClick.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(btnLeftClick.id, 32.scaled())
            }

            applyTo(box)
        }
    }

    /**
     * Each button is added to the box straight away, so the caller only has to constrain it by id.
     */
    private fun createButton(
        box: LineContainerLayout,
        text: String,
        color: Int,
        clickListener: () -> Unit
    ): LabelBox {
        return LabelBox().apply {
            setTextStyle(
                text,
                FontWeight.REGULAR,
                14f
            )
            setTextColor(Color.WHITE)

            setColor(color)
            setPaddingRelative(8.scaled(), 7.scaled(), 8.scaled(), 7.scaled())

            setOnClickListener { clickListener() }

            box.addView(this)
        }
    }

    /**
     * A step with show false is skipped by recursing with the next index. A missing step, at the
     * end of the list or with null steps, closes the popup.
     */
    private fun updateUI() {
        val currentStep = steps?.getOrNull(index)

        if (currentStep != null && currentStep.show) {
            initCutViews(currentStep)
            initBox(currentStep)
            currentStep.onShow?.invoke()

            // The whole popup is shifted down by topClean, or up by bottomClean if topClean is
            // null, or not at all.
            y = currentStep.topClean?.toFloat()
                ?: currentStep.bottomClean?.let { -it.toFloat() }
                        ?: 0f

            setBackgroundColor(currentStep.backgroundColor)

            // The counter moves forward only after the step is fully built, which
            // orientationChanged relies on.
            index++
        } else if (currentStep != null) {
            // Hidden steps are skipped
            index++
            updateUI()
        } else {
            closePopup()
        }
    }

    /**
     * Hidden steps at or before the current position are subtracted. For example, with data.index
     * 1 and steps [shown, hidden, shown], the third step gives 1 + 2 − 1 = 2.
     */
    private fun currentStepNumber(): Int {
        val offset = steps?.filterIndexed { i, step -> !step.show && i <= index }?.size ?: 0
        return ((data as Data).index + index - offset)
    }

    /**
     * The overall count is reduced by the number of hidden steps in this popup. For example, count
     * 5 with 3 steps, 2 of them shown, gives 4.
     */
    private fun totalStepCount(): Int {
        val count = (data as Data).count

        val steps = steps
        val counted = steps?.filter { it.show }?.size ?: 0
        val same = steps?.size == counted
        val realOffset = if (same) 0 else (steps?.size ?: 0) - counted

        return count - realOffset
    }

    /**
     * Describes one hint: where the arrow points, which views show through the shade, which extra
     * button appears, and the shade colour.
     */
    data class Step(
        val focusView: View? = null,
        val cutViews: List<View>? = null,
        val show: Boolean = true,
        val premium: Boolean = false,
        val testButton: Boolean = false,
        val backgroundColor: Int = Color.parseColor("#66000000"),
        val onClick: (() -> Unit)? = null,
        /** Run when the step is shown. */
        val onShow: (() -> Unit)? = null,
        val isCentred: Boolean = false,
        val isLast: Boolean = false
    ) {

        /**
         * Computed once at construction, so bottomInset below uses the larger 99-scaled gap for
         * any step with a focus view.
         */
        private val showArrow = focusView != null

        /** The form the screens build with views that may be null; null views are left out. */
        constructor(focusView: View?, cutViews: List<View?>?, show: Boolean = true) :
            this(focusView, cutViews?.filterNotNull(), show)

        /** The same with a callback run when the step is shown. */
        constructor(focusView: View?, cutViews: List<View?>?, onShow: () -> Unit) :
            this(focusView, cutViews?.filterNotNull(), true, onShow = onShow)

        /** The words training's forms: a step whose button runs [onNext] ... */
        constructor(onNext: () -> Unit) : this(null, null as List<View>?, onClick = onNext)

        /** ... and a step pointing at [view], with [scrollViews] cut out of the shade. */
        constructor(view: View?, scrollViews: List<View?>?) : this(view, scrollViews?.filterNotNull(), premium = false)

        /**
         * The named form the plan screen builds: view is the focus view, highlightViews the cut
         * views, action runs when the step's button advances the hint.
         */
        constructor(
            view: View?,
            highlightViews: List<View?>? = null,
            topClean: Int? = null,
            isLeftSelector: Boolean = true,
            isLast: Boolean = false,
            action: (() -> Unit)? = null
        ) : this(view, highlightViews?.filterNotNull(), onClick = action, isLast = isLast) {
            this.topClean = topClean
            this.isLeftSelector = isLeftSelector
        }

        /** Whether the arrow side follows a left-to-right layout (false in RTL locales). */
        var isLeftSelector: Boolean = true

        /**
         * These insets are the margins createArrow and initBox use. Only topInset can be changed
         * from outside.
         */
        var startInset = 16.scaled()
            private set
        var endInset = if (AppConstants.isTablet) 70.scaled() else 16.scaled()
            private set
        var topInset = 22.scaled()
        var bottomInset =
            if (showArrow) 99.scaled() else if (AppConstants.isTablet) 70.scaled() else 20.scaled()
            private set

        /**
         * These offsets move the whole popup in updateUI, and topClean takes priority over
         * bottomClean.
         */
        var topClean: Int? = null
        var bottomClean: Int? = null
            private set

    }

    /**
     * Here index is added to the step positions in currentStepNumber, and count is the total from
     * which hidden steps are subtracted in totalStepCount.
     */
    data class Data(
        val hints: List<String>,
        val steps: List<Step>,
        val index: Int,
        val count: Int
    )
}
