/*
 * Shows a centred popup with three ways to reach a manager: a WhatsApp button, a Telegram button
 * and a tappable phone number. Each one runs its Strings action and then closes the popup.
 * createContent builds the views top to bottom and links them in one vertical sequence with a
 * ConstraintSet, then adds the close icon in a second ConstraintSet pass. Each helper builder adds
 * its view to the given container before returning it, so the caller only has to constrain the
 * view. No data is passed to BasePopup.
 */
package app.layouts.popups.plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.BasePopup
import com.puzzleenglish.main.R
import localization.Strings
import constraints.ConstraintHelper
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.setGradientBackground
import app.ui.util.AbstractDecoder

class ContactManagerPopup : BasePopup(BasePopup.PopupType.CENTER, null) {
    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        // The corner radius is the text scale value, the same radius given to the gradient
        // buttons.
        container.setCornerRadiusAndColor(
            AppTypography.getTextScale(),
            Color.WHITE
        )

        val string1 = StyledTextView(Strings.localized("contact_manager_popup_string1"), FontWeight.MEDIUM).apply {
            setTextSize(22f)
            setTextColor(Color.parseColor("#111111"))
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            container.addView(this)
        }

        // Each contact action opens its channel first and then dismisses the popup.
        val whatsappBtn = createGradientButton(container, R.drawable.ic_whatsapp2, "WhatsApp",
            intArrayOf(Color.parseColor("#61FD7D"), Color.parseColor("#25CF43"))).apply {
            setOnClickListener {
                Strings.openWhatsApp()
                closePopup()
            }
        }

        val telegramBtn = createGradientButton(container, R.drawable.ic_telegram2, "Telegram",
            intArrayOf(Color.parseColor("#34B0DF"), Color.parseColor("#1E88D3"))).apply {
            setOnClickListener {
                Strings.openTelegram()
                closePopup()
            }
        }

        val middle = createMiddleLayout(container)

        val phoneText = StyledTextView("8 (800) 000-00-00", FontWeight.BOLD).apply {
            setTextSize(24f)
            setTextColor(Color.parseColor("#3E59B9"))
            setOnClickListener {
                Strings.callManager()
                closePopup()
            }
            container.addView(this)
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.apply {
            connect(string1.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(24))
            connect(string1.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(24))
            connect(string1.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.scaled(50))
            constrainWidth(string1.id, 0)

            // Start and end are tied to the title rather than the parent, so both buttons share
            // its 24-unit side insets. Width 0 stretches each button across that span.
            connect(whatsappBtn.id, ConstraintSet.START, string1.id, ConstraintSet.START)
            connect(whatsappBtn.id, ConstraintSet.END, string1.id, ConstraintSet.END)
            connect(whatsappBtn.id, ConstraintSet.TOP, string1.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            constrainWidth(whatsappBtn.id, 0)

            connect(telegramBtn.id, ConstraintSet.START, string1.id, ConstraintSet.START)
            connect(telegramBtn.id, ConstraintSet.END, string1.id, ConstraintSet.END)
            connect(telegramBtn.id, ConstraintSet.TOP, whatsappBtn.id, ConstraintSet.BOTTOM, AppTypography.getColumnSpacing())
            constrainWidth(telegramBtn.id, 0)

            // The divider block uses a 30-unit side inset, wider than the 24 used for the title
            // and buttons.
            connect(middle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(30))
            connect(middle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(30))
            connect(middle.id, ConstraintSet.TOP, telegramBtn.id, ConstraintSet.BOTTOM, AppTypography.scaled(20))
            constrainWidth(middle.id, 0)

            connect(phoneText.id, ConstraintSet.TOP, middle.id, ConstraintSet.BOTTOM, AppTypography.scaled(8))
            // Only the phone number is pinned to the parent bottom, so the popup height is the
            // chain of views plus the gaps: 50 above the title, 20, the column spacing, 20, 8, and
            // 30 below the number.
            connect(phoneText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(30))
            // The 0 here is ConstraintSet.PARENT_ID, so the number is centred across the popup.
            centerHorizontally(phoneText.id, 0)
        }
        constraintSet.applyTo(container)

        // The icon is added after the main layout, so it is the last child and draws above the
        // others. Cloning the container again keeps the constraints applied above.
        showCloseIcon(container)
    }

    private fun createGradientButton(container: LineContainerLayout, iconRes: Int, text: String, colors: IntArray): LineContainerLayout {
        return LineContainerLayout(height = AppTypography.scaled(48)).apply {
            setGradientBackground(GradientDrawable.Orientation.TOP_BOTTOM, colors,
                AppTypography.getTextScale())
            container.addView(this)

            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so this inner row shrinks to the icon
            // plus the label and is centred as one unit inside the 48-unit button.
            val horizontalLayout = LineContainerLayout(-2, -2, null, 4)
            addView(horizontalLayout)
            AbstractDecoder.centerInParent(this, horizontalLayout)

            val imageView = ConstraintHelper.createImageView(iconRes, true, null, 4, horizontalLayout)

            val label = StyledTextView(text, FontWeight.MEDIUM).apply {
                setTextSize(20f)
                setTextColor(Color.WHITE)
                horizontalLayout.addView(this)
            }

            val constraintSet = ConstraintSet()
            constraintSet.clone(horizontalLayout)
            constraintSet.apply {
                // The label sits 10 units after the icon and is centred vertically in the row.
                connect(label.id, ConstraintSet.START, imageView.id, ConstraintSet.END, AppTypography.scaled(10))
                centerVertically(label.id, 0)
            }
            constraintSet.applyTo(horizontalLayout)
        }
    }

    private fun createMiddleLayout(container: LineContainerLayout): LineContainerLayout {
        // Width 0 and height -2 (wrap content); createContent later constrains this block between
        // the 30-unit side margins.
        return ConstraintHelper.addLineContainer(0, -2, null, 5, container).apply {
            val line = LineContainerLayout(height = AppTypography.scaled(2)).apply {
                setBackgroundColor(Color.parseColor("#DEDEDE"))
            }
            addView(line)
            AbstractDecoder.constrainBottomMargin(this, line, 0)

            val contactCommand = StyledTextView(Strings.localized("contact_manager_popup_string2")).apply {
                setTextSize(16f)
                setTextColor(Color.parseColor("#111111"))
                // The white background and 10-unit side padding cover the grey line wherever the
                // two overlap, so the label appears to break the line with a gap on each side.
                setBackgroundColor(Color.WHITE)
                setPaddingRelative(AppTypography.scaled(10), 0, AppTypography.scaled(10), 0)
            }
            addView(contactCommand)
            AbstractDecoder.centerInParent(this, contactCommand)
        }
    }

    private fun showCloseIcon(rootContainer: LineContainerLayout) {
        val imageView = CachedImageView(R.drawable.ic_close_pe).apply {
            setColorFilter(Color.parseColor("#B3B3B3"))
            setOnClickListener { closePopup() }
            rootContainer.addView(this)
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(rootContainer)
        constraintSet.apply {
            connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.getColumnSpacing())
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.getColumnSpacing())
            // The icon's 24-unit height is set through the id returned by
            // ConstraintHelper.constrainWidth, which is also given 24 for the width.
            constrainHeight(ConstraintHelper.constrainWidth(imageView, 24, imageView.id, this), AppTypography.scaled(24))
        }
        constraintSet.applyTo(rootContainer)
    }

    override val popupWidth: Int
        get() = AppTypography.scaled(343)
}
