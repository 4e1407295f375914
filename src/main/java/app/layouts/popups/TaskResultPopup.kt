/*
 * Builds a full-screen (phone) or centered (tablet) result popup with a blue background, a
 * randomly chosen localized title, drifting cloud images behind a picture, and a bottom button
 * that either shows the next page or finishes. The constructor packs data and showLabel into a
 * Pair, and createContent unpacks it, builds the views, constrains them and calls updateUI to fill
 * the content area. buttonTap steps currentPageIndex against taskResult.vocabulary and either
 * rebuilds the content with updateUI or calls buttonCallback and closes. closePopup cancels the
 * endless cloud animators and drops both callbacks.
 */
package app.layouts.popups

import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintSet
import app.evsator.GameMode
import app.evsator.GameState
import evsator.TaskResult
import app.layouts.AppButton
import app.layouts.AppConstraintLayout
import app.layouts.AppImageView
import app.layouts.AppTextView
import com.puzzleenglish.main.R
import app.billing.AppConstants.IS_TABLET
import app.layouts.LineContainerLayout
import localization.localize
import app.callbacks2.FontWeight
import app.callbacks2.columnSpacing
import app.callbacks2.removeElevation as disableShadow
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor
import constraints.ConstraintHelper.connectAndGetId
import constraints.ConstraintHelper.constrainWidth
import constraints.ConstraintHelper.createImageView
import views.addItemsWithDefaults
import constraints.constrainBottomMargin

class TaskResultPopup(data: Any,
                      showLabel: Boolean) : BasePopup(
    popupType = if (IS_TABLET) BasePopup.PopupType.CENTER else BasePopup.PopupType.SCREEN,
    data = data to showLabel
) {
    private lateinit var taskResult: TaskResult
    private lateinit var content: AppConstraintLayout
    private lateinit var bottomActionLayout: AppButton

    /**
     * The property setter is renamed so that it does not clash on the JVM with the explicit
     * setButtonCallback function below, which has the same name and parameter type.
     */
    @set:JvmName("assignButtonCallback")
    var buttonCallback: (() -> Unit)? = null
    fun setButtonCallback(value: (() -> Unit)?) { buttonCallback = value }
    /**
     * Renamed for the same reason as buttonCallback, so setLabelCallback can exist alongside it.
     */
    @set:JvmName("assignLabelCallback")
    var labelCallback: (() -> Unit)? = null
    fun setLabelCallback(value: (() -> Unit)?) { labelCallback = value }

    private var currentPageIndex = 0
    private var showLabel = false
    /**
     * Filled asynchronously by addCloud's posted tasks and emptied in closePopup; every animator
     * here repeats forever until cancelled.
     */
    private val cloudAnimators = mutableListOf<ObjectAnimator>()

    override fun createContent(container: AppConstraintLayout) {
        super.createContent(container)

        val tablet = IS_TABLET
        if (tablet) {
            container.setCornerRadiusAndColor(20.scaled, Color.parseColor("#3E59B9"))
        } else {
            container.setBackgroundColor(Color.parseColor("#3E59B9"))
        }

        // The unchecked cast relies on the constructor having passed data as a Pair of the
        // original data and showLabel.
        @Suppress("UNCHECKED_CAST")
        val info = data as Pair<Any, Boolean>

        // Both fields must be set before the views are built: createTopLabel reads taskResult,
        // which is lateinit and would throw if unset, and createBottomActionLayout reads
        // showLabel.
        taskResult = TaskResult()
        showLabel = info.second

        val game = info.first
        // The label text is users_rating for a RANDOM GameState, game_details for any other
        // GameState, and test_show_result for any other data; it only appears when showLabel is
        // true.
        val buttonName = if (game is GameState) {
            if (game.gameMode == GameMode.RANDOM) {
                localize("users_rating")
            } else {
                localize("game_details")
            }
        } else {
            localize("test_show_result")
        }

        // Tablets get no close icon, so the title is pinned to the parent top instead of below the
        // icon.
        val closeIcon = if (tablet) null else createCloseIcon(container)
        val topLabel = createTopLabel(container)
        // bottomActionLayout and content must both be assigned before createContentConstraints,
        // which reads their ids through the popup.
        bottomActionLayout = createBottomActionLayout(container, buttonName)
        val skyBox = createSkyBox(container)

        content = AppConstraintLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        content.setBackgroundColor(0)
        container.addView(content)

        ConstraintSet().apply {
            clone(container)
            createContentConstraints(
                topLabel, closeIcon, skyBox, this@TaskResultPopup, tablet
            )
        }.applyTo(container)

        updateUI()
    }

    // UI update and constraints

    private fun updateUI() {
        // Clearing first lets updateUI run once per page without stacking images from earlier
        // pages.
        content.removeAllViews()

        // Replaces the initial "continue" text given at construction.
        bottomActionLayout.button.setText(localize("next_task"))

        val image = AppImageView(R.drawable.img_task_result)
        content.addView(image)

        ConstraintSet().apply {
            clone(content)
            updateUIConstraints(image)
        }.applyTo(content)
    }

    private fun ConstraintSet.updateUIConstraints(
        image: AppImageView
    ) {
        if (IS_TABLET) {
            // On tablet the image is centered horizontally and its height fixed; on phone it spans
            // the width minus 34 on each side.
            centerHorizontally(image.id, 0)
            val guideline = constrainWidth(image, 280, image.id, this)

            constrainHeight(guideline, 242.scaled)
        } else {
            connect(image.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 34.scaled)
            connect(image.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 34.scaled)
            val barrier = connectAndGetId(image, this, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(barrier, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // A bias of 0.45 places the image slightly above the vertical middle of the free
            // space.
            setVerticalBias(image.id, 0.45f)
            // Width and height of 0 together with the 309:267 ratio let ConstraintLayout derive
            // the image size from the available space while keeping that ratio.
            setDimensionRatio(image.id, "309:267")
            constrainWidth(image.id, 0)
            constrainHeight(image.id, 0)
        }
    }

    // Base Views

    private fun createTopLabel(
        parent: AppConstraintLayout
    ): AppTextView {
        // Fails early if the result has not been set up yet
        taskResult

        // The range is inclusive, so one of 14 title keys is picked, for example 3 gives
        // "onboarding_finish_title_3".
        val randomIndex = (1..14).random()

        val label = AppTextView(localize("onboarding_finish_title_$randomIndex"), FontWeight.MEDIUM)

        label.apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            textSize = if (IS_TABLET) 34f else 28f

            setTextColor(Color.WHITE)
        }

        parent.addView(label)

        return label
    }

    private fun createSkyBox(
        parent: AppConstraintLayout
    ): AppConstraintLayout {
        val background = LineContainerLayout(0, 0, null, 7)
        parent.addView(background)

        // Shuffling gives a different cloud order each time the popup opens.
        val cloudList = listOf(
            R.drawable.img_cloud_1,
            R.drawable.img_cloud_2,
            R.drawable.img_cloud_3,
            R.drawable.img_cloud_4,
        ).shuffled()

        val clouds = cloudList.map {
            addCloud(background, this, parent, it)
        }

        // A random spacing from 12 to 36 inclusive, scaled, varies the vertical gaps between
        // clouds.
        val topMargin = (12..36).random()

        clouds.addItemsWithDefaults(background,
            spacing = topMargin.scaled)

        return background
    }

    private fun createCloseIcon(
        parent: AppConstraintLayout
    ): AppImageView {
        val imageButton = AppImageView(R.drawable.ic_close_pe, true)

        imageButton.apply {
            this.setColorFilter(Color.parseColor("#8FA2CD"))

            this.setOnClickListener { closeTap(this@TaskResultPopup, it) }
        }

        parent.addView(imageButton)

        ConstraintSet().apply {
            clone(parent)
            closeIconConstraints(imageButton)
        }.applyTo(parent)

        return imageButton
    }

    private fun createBottomActionLayout(
        parent: AppConstraintLayout,
        label: String
    ): AppButton {
        val button = AppButton(
            localize("continue"),
            if (showLabel) label else null
        )

        button.apply {
            setBackgroundColor(Color.TRANSPARENT)

            this.label?.setTextColor(Color.WHITE)

            disableShadow()

            // Both callbacks route through companion functions that receive this popup explicitly.
            buttonTapCallback = { buttonTap(this@TaskResultPopup, button) }
            labelTapCallback = { labelTap(this@TaskResultPopup, button) }
        }

        parent.addView(button)
        parent.constrainBottomMargin(button, 0)

        return button
    }

    companion object {

        // Animation

        // Moves the cloud across the parent in an endless loop, starting at a random point of it
        private fun AppImageView.animateCloud(
            parent: AppConstraintLayout
        ): ObjectAnimator {
            val cloudWidth = width.toFloat()

            // Starting one cloud width left of the parent and ending at its right edge makes the
            // cloud enter and leave fully; for a 100px cloud in a 1000px parent it travels from
            // -100 to 1000.
            val startX = -cloudWidth
            val endX = parent.width.toFloat()
            // A whole number of seconds from 18 to 34, for example 25 gives 25000 ms.
            val duration = (18..34).random() * 1000L
            val speedInterpolator = LinearInterpolator()

            val animator = ObjectAnimator.ofFloat(this, "x", startX, endX).apply {
                interpolator = speedInterpolator
                this.duration = duration
                repeatCount = ObjectAnimator.INFINITE
            }

            // Seeking to a random time starts each cloud mid-flight; at 12500 of 25000 ms the
            // 100px cloud above sits at -100 + 0.5 × 1100 = 450.
            animator.currentPlayTime = (0..duration).random()

            animator.start()
            return animator
        }

        // Popup Callbacks

        private fun closeTap(
            popup: TaskResultPopup,
            view: View
        ) {
            popup.closePopup()
        }

        private fun labelTap(
            popup: TaskResultPopup,
            button: AppButton
        ) {
            popup.labelCallback?.invoke()
            popup.closePopup()

            // Buttons are disabled after closing so that further taps cannot fire the callback
            // again.
            button.button.isEnabled = false
            button.label?.isEnabled = false
        }

        private fun buttonTap(
            popup: TaskResultPopup,
            button: AppButton
        ) {
            // The index is incremented before the check; with a vocabulary of 3, the first two
            // taps call updateUI and the third finishes. On tablet, or with an empty vocabulary,
            // the first tap finishes.
            popup.currentPageIndex++

            val needNext = !IS_TABLET && popup.currentPageIndex < popup.taskResult.vocabulary.size

            if (needNext.not()) {
                popup.buttonCallback?.invoke()
                popup.closePopup()

                button.button.isEnabled = false
                button.label?.isEnabled = false
            } else {
                popup.updateUI()
            }
        }

        // Buttons
        private fun ConstraintSet.closeIconConstraints(
            imageButton: AppImageView
        ) {
            connect(imageButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, columnSpacing)
            connect(imageButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, columnSpacing)
        }

        private fun ConstraintSet.createContentConstraints(
            topLabel: AppTextView,
            closeIcon: AppImageView?,
            skyBox: AppConstraintLayout,
            popup: TaskResultPopup,
            tablet: Boolean
        ) {
            // top label
            connect(topLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 40.scaled)
            connect(topLabel.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 40.scaled)

            if (closeIcon != null) {
                connect(topLabel.id, ConstraintSet.TOP, closeIcon.id, ConstraintSet.BOTTOM, 56.scaled)
            } else {
                connect(topLabel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 40.scaled)
            }

            constrainWidth(topLabel.id, 0)

            // sky box
            connect(skyBox.id, ConstraintSet.TOP, topLabel.id, ConstraintSet.BOTTOM, 30.scaled)
            // The sky box and content share the same vertical bounds between the title and the
            // button; content is added later, so it sits above the sky box in child order.
            connect(skyBox.id, ConstraintSet.BOTTOM, popup.bottomActionLayout.id, ConstraintSet.TOP, 24.scaled)
            constrainHeight(skyBox.id, 0)

            // content
            connect(popup.content.id, ConstraintSet.TOP, topLabel.id, ConstraintSet.BOTTOM, 30.scaled)
            connect(popup.content.id, ConstraintSet.BOTTOM, popup.bottomActionLayout.id, ConstraintSet.TOP, 24.scaled)

            // On tablet the content keeps its WRAP_CONTENT height instead of filling the span.
            if (!tablet) {
                constrainHeight(popup.content.id, 0)
            }
        }

        // List of views
        private fun addCloud(
            skyBox: AppConstraintLayout,
            popup: TaskResultPopup,
            parent: AppConstraintLayout,
            id: Int
        ): AppImageView {
            val image = createImageView(id, true, null, 4, skyBox)

            // The animation is started from a posted task rather than at creation, when view
            // widths are still 0 and animateCloud's start and end positions would be wrong.
            popup.post {
                popup.cloudAnimators += image.animateCloud(
                    parent = parent
                )
            }

            return image
        }
    }

    override fun closePopup() {
        super.closePopup()

        // Cancelling is required because the animators repeat forever; clearing the list and
        // nulling the callbacks releases what the popup holds.
        cloudAnimators.forEach { it.cancel() }
        cloudAnimators.clear()

        buttonCallback = null
        labelCallback = null
    }

    override val popupWidth: Int
        get() {
            val width = 540
            return width.scaled
        }
}
