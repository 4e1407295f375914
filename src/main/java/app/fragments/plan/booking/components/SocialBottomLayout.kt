/*
 * Builds a transparent block of three stacked rows: a divider row with a translated "or" between
 * two grey rules, a pair of gradient WhatsApp and Telegram buttons, and an optional spannable
 * label under them. The init block adds all three children first, then chains them top to bottom
 * with one ConstraintSet; the gap above the buttons is wider on tablets. A tap on either button
 * first calls its own Strings hook, then the shared callback. The label is kept in bottomLbl, so
 * updateBottomText can show, hide or refill it after construction.
 */
package app.fragments.plan.booking.components

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.TextSpannableSubstring
import com.puzzleenglish.main.R
import app.billing.AppConstants
import constraints.ConstraintHelper
import constraints.constrainTopAndBottom
import localization.Strings
import app.callbacks2.FontWeight
import app.callbacks2.cornerRadius
import app.callbacks2.scaled as pxScaled
import app.callbacks2.setGradientBackground

internal class SocialBottomLayout(
    private val text: List<TextSpannableSubstring>? = null
) : LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT) {
    /**
     * Read when a button is tapped, not when the listener is made, so it can be set after
     * construction; while null, a tap runs only the Strings hook.
     */
    var callback: (() -> Unit)? = null
    /**
     * Assigned once in init; nullable only because of its declaration.
     */
    private var bottomLbl: StyledTextView? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)
        val topLayout = createTopLayout(this)
        val middleLayout = createMiddleLayout(this)
        bottomLbl = createBottomText(this)

        // Cloning comes after all three children are added, so their ids are in the set; applyTo
        // then keeps their other constraints and adds the vertical chain.
        val constraintSet = ConstraintSet()
        with(constraintSet) {
            clone(this@SocialBottomLayout)
            connect(topLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // Middle row gap is 40 scaled px on tablets and 16 otherwise.
            connect(
                middleLayout.id, ConstraintSet.TOP, topLayout.id, ConstraintSet.BOTTOM,
                (if (AppConstants.IS_TABLET) 40 else 16).pxScaled
            )
            // Constrained even when hidden; a GONE view in a ConstraintLayout takes no space, so
            // hiding it leaves no gap under the buttons.
            bottomLbl?.let { connect(it.id, ConstraintSet.TOP, middleLayout.id, ConstraintSet.BOTTOM, 10.pxScaled) }
            applyTo(this@SocialBottomLayout)
        }
    }

    /**
     * The "or" text is centred at its natural size; each rule runs from a parent edge to 10 scaled
     * px short of the text, is 1 scaled px tall and is centred vertically on the text.
     */
    private fun createTopLayout(parent: LineContainerLayout): LineContainerLayout {
        val topLayout = LineContainerLayout(0, -2, null, 5)
        parent.addView(topLayout)

        // createLine gives each rule a 1 px wide, match-parent tall size; the constraints below
        // replace that with a stretched width and 1 px height, so the rules come out horizontal.
        val line1 = createLine(topLayout)
        val line2 = createLine(topLayout)
        val orText = StyledTextView(Strings.translate("or"))
        orText.setTextColor(Color.parseColor("#878787"))
        orText.textSize = 18f
        topLayout.addView(orText)

        with(ConstraintSet()) {
            clone(topLayout)
            centerHorizontally(orText.id, ConstraintSet.PARENT_ID)
            constrainWidth(orText.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(orText.id, ConstraintSet.WRAP_CONTENT)
            connect(line1.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(line1.id, ConstraintSet.END, orText.id, ConstraintSet.START, 10.pxScaled)
            centerVertically(line1.id, orText.id)
            constrainWidth(line1.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(line1.id, 1.pxScaled)
            connect(line2.id, ConstraintSet.START, orText.id, ConstraintSet.END, 10.pxScaled)
            connect(line2.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            centerVertically(line2.id, orText.id)
            constrainWidth(line2.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainHeight(line2.id, 1.pxScaled)
            applyTo(topLayout)
        }
        return topLayout
    }

    /**
     * Both buttons go into their own container, so the switch between tablet and phone layout
     * stays local to it.
     */
    private fun createMiddleLayout(parent: LineContainerLayout): LineContainerLayout {
        val middleLayout = LineContainerLayout(0, -2, null, 5)
        parent.addView(middleLayout)

        val whatsappButton = createGradientButton(
            parent = middleLayout,
            iconRes = R.drawable.ic_whatsapp2,
            text = "WhatsApp",
            colors = intArrayOf(Color.parseColor("#61FD7D"), Color.parseColor("#25CF43"))
        ).also {
            // The WhatsApp hook runs before the shared callback.
            it.setOnClickListener {
                Strings.onWhatsAppSelected()
                callback?.invoke()
            }
        }

        val telegramButton = createGradientButton(
            parent = middleLayout,
            iconRes = R.drawable.ic_telegram2,
            text = "Telegram",
            colors = intArrayOf(Color.parseColor("#34B0DF"), Color.parseColor("#1E88D3"))
        ).also {
            it.setOnClickListener {
                Strings.onTelegramSelected()
                callback?.invoke()
            }
        }

        with(ConstraintSet()) {
            clone(middleLayout)
            if (AppConstants.IS_TABLET) {
                // Buttons side by side
                connect(
                    ConstraintHelper.connectAndGetId(whatsappButton, this, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START),
                    ConstraintSet.END, telegramButton.id, ConstraintSet.START, 8.pxScaled
                )
                connect(telegramButton.id, ConstraintSet.START, whatsappButton.id, ConstraintSet.END, 8.pxScaled)
                connect(telegramButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                // Buttons stacked vertically
                centerHorizontally(
                    ConstraintHelper.connectAndGetId(whatsappButton, this, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP),
                    ConstraintSet.PARENT_ID
                )
                connect(telegramButton.id, ConstraintSet.TOP, whatsappButton.id, ConstraintSet.BOTTOM, 16.pxScaled)
                centerHorizontally(telegramButton.id, ConstraintSet.PARENT_ID)
            }
            // With both sides anchored, a match-constraint width fills the space between the
            // anchors: half rows with an 8 px gap on tablets, full width on phones, where
            // centerHorizontally ties both sides to the parent.
            constrainWidth(whatsappButton.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainWidth(telegramButton.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(middleLayout)
        }
        return middleLayout
    }

    /**
     * A null or empty list leaves the label GONE; otherwise its spans are applied at once.
     */
    private fun createBottomText(parent: LineContainerLayout): StyledTextView {
        val tandcLabel = ConstraintHelper.createStyledText(null, null, null, 7, 4)
        tandcLabel.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (text.isNullOrEmpty()) tandcLabel.setVisibility(View.GONE) else tandcLabel.setSpannableText(text)
        parent.addView(tandcLabel)
        return tandcLabel
    }

    /**
     * Returns the outer 50 scaled px button, not the inner row, so callers attach clicks and width
     * constraints to the whole gradient area. The inner wrap-content row holds the icon and label
     * and is centred vertically; the label starts 8 scaled px after the icon.
     */
    private fun createGradientButton(parent: LineContainerLayout, iconRes: Int, text: String, colors: IntArray): LineContainerLayout {
        val button = LineContainerLayout(height = 50.pxScaled)
        button.setGradientBackground(GradientDrawable.Orientation.TOP_BOTTOM, colors, cornerRadius())
        parent.addView(button)

        val content = LineContainerLayout(-2, -2, null, 4)
        button.addView(content)
        button.constrainTopAndBottom(content)

        val icon = ConstraintHelper.createImageView(iconRes, true, null, 4, content)
        val label = StyledTextView(text, FontWeight.MEDIUM)
        label.textSize = 24f
        label.setTextColor(Color.WHITE)
        content.addView(label)

        with(ConstraintSet()) {
            clone(content)
            connect(label.id, ConstraintSet.START, icon.id, ConstraintSet.END, 8.pxScaled)
            centerVertically(label.id, ConstraintSet.PARENT_ID)
            applyTo(content)
        }
        return button
    }

    /**
     * The generated id lets the ConstraintSet in createTopLayout address the view.
     */
    private fun createLine(parent: LineContainerLayout): View {
        val line1 = FrameLayout(context)
        line1.id = View.generateViewId()
        line1.layoutParams = ViewGroup.LayoutParams(1.pxScaled, ViewGroup.LayoutParams.MATCH_PARENT)
        line1.setBackgroundColor(Color.parseColor("#DEDEDE"))
        parent.addView(line1)
        return line1
    }

    /**
     * Empty list hides the label; a non-empty one shows it and replaces its spans. Unlike the
     * constructor, null is not accepted.
     */
    fun updateBottomText(text: List<TextSpannableSubstring>) {
        if (text.isNotEmpty()) {
            bottomLbl?.setVisibility(View.VISIBLE)
            bottomLbl?.setSpannableText(text)
        } else {
            bottomLbl?.setVisibility(View.GONE)
        }
    }
}
