/*
 * Shows rows of styled text in a popup pinned to sourceView by a triangle. When a row is tapped,
 * it passes that row's index to timeSelectedCallback and closes. The data pair holds the popup
 * width first, which popupWidth reads, and the rows second, which createContent reads.
 * createContent builds a rounded white container with a scroll area of fixed height and calls
 * createItem for each row; createItem sets the click handler and places the text above a one-dp
 * divider.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.LineContainerLayout
import app.layouts.PETextViewSpannableSubstring
import app.layouts.ScrollContainer
import app.layouts.StyledTextView
import app.callbacks2.cornerRadius
import app.callbacks2.defaultMargin
import app.callbacks2.dp
import app.callbacks2.setCornerRadiusAndColor
import views.addItemsWithDefaults

class UTCSelectorPopup(data: Pair<Int, List<List<PETextViewSpannableSubstring>>>, sourceView: View) : BasePopup(BasePopup.PopupType.TRIANGLE, data, sourceView) {
    /**
     * Receives the zero-based position of the tapped row in data.second; when it is null, a tap
     * still closes the popup.
     */
    var timeSelectedCallback: ((Int) -> Unit?)? = null

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)
        // Smart-casts data for the rest of the method; generic arguments are erased at runtime, so
        // only the Pair type is checked here.
        data as Pair<Int, List<List<PETextViewSpannableSubstring>>>
        // Clipping to the outline keeps the rows and scrolled content inside the rounded shape
        // given to the container.
        container.clipToOutline = true
        container.setCornerRadiusAndColor(cornerRadius() * 2, Color.WHITE)

        val items = data.second
        // Below five items the height is dp(items.size * 40), so three items give dp(120). Five or more
        // get dp(200) and scroll. An empty list gives 0.
        val btnSize = if (items.size < 5) dp(items.size * 40) else dp(200)
        val scrollContainer: ViewGroup = ScrollContainer(btnSize)
        container.addView(scrollContainer)

        val listContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollContainer.addView(listContainer)

        // Items other than the first and the last get a divider below them
        items.mapIndexed { index, text ->
            createItem(listContainer, index, text, index in 1 until items.lastIndex)
        }.addItemsWithDefaults(parent = listContainer, topMargin = dp(16), bottomMargin = dp(16), spacing = dp(10))
    }

    private fun createItem(listContainer: LineContainerLayout, index: Int, text: List<PETextViewSpannableSubstring>, addDivider: Boolean): LineContainerLayout {
        val item = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        item.setOnClickListener {
            timeSelectedCallback?.invoke(index)
            closePopup()
        }
        listContainer.addView(item)

        val textView = StyledTextView()
        textView.setSpannableText(text)
        textView.textSize = 16f
        textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        item.addView(textView)

        // The divider is added for every row and is transparent where addDivider is false, so
        // every row keeps the same 1 dp line and 10 dp gap and has the same height.
        val divider = LineContainerLayout(height = dp(1))
        divider.setBackgroundColor(if (addDivider) Color.parseColor("#DEDEDE") else Color.TRANSPARENT)
        item.addView(divider)

        ConstraintSet().apply {
            clone(item)
            connect(textView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(textView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, defaultMargin())
            connect(textView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, defaultMargin())
            // A width of 0 means match-constraint, so the text fills the space between the two
            // defaultMargin insets and wraps within it.
            constrainWidth(textView.id, 0)
            constrainHeight(textView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            connect(divider.id, ConstraintSet.START, textView.id, ConstraintSet.START)
            connect(divider.id, ConstraintSet.END, textView.id, ConstraintSet.END)
            connect(divider.id, ConstraintSet.TOP, textView.id, ConstraintSet.BOTTOM, dp(10))
            constrainWidth(divider.id, 0)
            constrainHeight(divider.id, dp(1))
            applyTo(item)
        }
        return item
    }

    override val popupWidth: Int get() {
        // This is the same erased cast as in createContent: only Pair is checked, and the width
        // comes from the first element.
        data as Pair<Int, List<String>>
        return data.first
    }
}
