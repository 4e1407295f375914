/*
 * Shows a menu of reader options anchored to a source view: one row opens the text-size picker and
 * one toggles the translation. Tablets get a TRIANGLE popup with all corners rounded, and phones
 * get a BOTTOM popup with only the top corners rounded. Each row runs its action and then closes
 * this menu. The two callback properties are read only when a row is tapped, so a caller can
 * assign them after construction.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import com.puzzleenglish.main.R
import app.billing.AppConstants
import localization.Strings
import app.callbacks2.columnSpacing
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor as setRoundedRect
import app.callbacks2.setTopCornerRadii as setRoundedTop
import app.callbacks2.textScale
import views.addItemsWithDefaults

class ReaderOptionsPopup(view: View?) : BasePopup(if (AppConstants.IS_TABLET) BasePopup.PopupType.TRIANGLE else BasePopup.PopupType.BOTTOM, null, sourceView = view) {

    /**
     * Builds one tappable row 44 units high, adds it to the container at once, and returns it so
     * the caller can position it. The icon sits 20 units from the start edge and the label a
     * column gap after the icon, both centred vertically.
     */
    private fun createLayout(current: LineContainerLayout, iconRes: Int, text: String, clickCallback: () -> Unit): LineContainerLayout {
        val lineLayout = LineContainerLayout(height = 44.scaled()).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            // The action runs before the menu closes, so a popup it opens is shown before this
            // menu is closed.
            it.setOnClickListener {
                clickCallback()
                closePopup()
            }
            current.addView(it)
        }

        val imageView = CachedImageView(iconRes, true).also {
            it.setColorFilter(Color.parseColor("#3E59B9"))
            lineLayout.addView(it)
        }

        val textView = StyledTextView(text).also {
            it.textSize = 17f
            it.setTextColor(Color.parseColor("#111111"))
            lineLayout.addView(it)
        }

        ConstraintSet().apply {
            clone(lineLayout)
            connect(imageView.id, START, PARENT_ID, START, 20.scaled())
            centerVertically(imageView.id, PARENT_ID)
            connect(textView.id, START, imageView.id, END, columnSpacing)
            centerVertically(textView.id, PARENT_ID)
            applyTo(lineLayout)
        }

        return lineLayout
    }

    override fun createContent(current: LineContainerLayout) {
        super.createContent(current)
        if (AppConstants.IS_TABLET) {
            setRoundedRect(current, 2 * textScale, Color.WHITE)
        } else {
            setRoundedTop(current, 2 * textScale, Color.WHITE)
        }

        // Read once when the content is built, and a missing key counts as visible, so the row
        // first offers to hide the translation. The icon and the label both follow this value.
        val hasTranslate = Strings.getBoolean("reader_translate_visible_key", true)
        val iconRes = if (hasTranslate) R.drawable.ic_hide_translate else R.drawable.ic_show_translate
        val translateText = if (hasTranslate) Strings.get("audiopuzzles_hide_translate") else Strings.get("audiopuzzles_show_translate")

        val layouts = listOf(
                createLayout(current, R.drawable.ic_text_size, Strings.get("podcast_text_size")) {
                    // The text-size popup anchors to the same source view and gets whatever size
                    // callback this menu holds at the moment of the tap.
                    val textSizePopup = ReaderTextSizePopup(sourceView)
                    textSizePopup.textSizeChangedCallback = textSizeChangedCallback
                    PopupManager.instance.showPopup(textSizePopup)
                },
                createLayout(current, iconRes, translateText) {
                    // Nothing is saved when no listener is set, so the stored flag changes only
                    // together with a notification. Example: visible true stores false and passes
                    // false.
                    translateVisibleChangedCallback?.let {
                        val newValue = !hasTranslate
                        Strings.putBoolean("reader_translate_visible_key", newValue)
                        translateVisibleChangedCallback?.invoke(newValue)
                    }
                }
        )

        // Rows are laid out with 10-unit gaps at the top, between rows and at the bottom; with two
        // rows that makes three gaps.
        layouts.addItemsWithDefaults(current, topMargin = 10.scaled(), spacing = 10.scaled(), bottomMargin = 10.scaled())
    }

    override val popupWidth get() = 375.scaled()

    var textSizeChangedCallback: ((Float) -> Unit)? = null
    var translateVisibleChangedCallback: ((Boolean) -> Unit)? = null
}
