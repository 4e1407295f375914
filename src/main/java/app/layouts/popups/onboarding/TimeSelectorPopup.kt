/*
 * Shows a triangle popup, anchored to sourceView, that lists text options. The data pair carries
 * the popup width as first and the option labels as second. createContent rounds the container,
 * sizes a ScrollContainer from the number of labels, and builds one clickable row of height
 * scaled(40) per label through createItem. A tap reports the label's index, not its text, to
 * timeSelectedCallback and then closes the popup, so the caller maps the index back to its own
 * list.
 */
package app.layouts.popups.onboarding

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import app.layouts.LineContainerLayout
import app.layouts.ScrollContainer
import app.layouts.popups.BasePopup
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor
import app.ui.util.AbstractDecoder
import constraints.ConstraintHelper
import views.addItemsWithDefaults

class TimeSelectorPopup(
    data: Pair<Int, List<String>>,
    sourceView: View
) : app.layouts.popups.BasePopup(
    popupType = app.layouts.popups.BasePopup.PopupType.TRIANGLE,
    data = data,
    sourceView = sourceView
) {

    /**
     * The JvmName keeps the property setter from clashing with the explicit
     * setTimeSelectedCallback on the JVM.
     */
    @set:JvmName("assignTimeSelectedCallback")
    var timeSelectedCallback: ((Int) -> Unit)? = null
    fun setTimeSelectedCallback(value: ((Int) -> Unit)?) { timeSelectedCallback = value }

    companion object {
        private fun onTimeClick(
            popup: TimeSelectorPopup,
            index: Int,
            view: View
        ) {
            // If no callback is set, the tap still closes the popup and the index is lost.
            popup.timeSelectedCallback?.invoke(index)
            popup.closePopup()
        }
    }

    /**
     * The width comes from data.first each time it is read. The cast fails only if data is not a
     * Pair, because the JVM erases the type arguments.
     */
    override val popupWidth: Int get() = (data as Pair<Int, List<String>>).first

    private fun createItem(
        container: LineContainerLayout,
        index: Int,
        text: String
    ): LineContainerLayout {

        val height = AppTypography.scaled(40)

        val parentLayout = LineContainerLayout(height = height).apply {

            setOnClickListener { view ->
                onTimeClick(this@TimeSelectorPopup, index, view)
            }

            container.addView(this)
        }

        val textView = ConstraintHelper.createStyledText(
            text,
            null,
            null,
            6,
            16f
        ).apply {
            setTextColor(Color.parseColor("#111111"))
            parentLayout.addView(this)
        }

        // The set is cloned after textView is added, so its id is present. The label is
        // left-aligned at columnSpacing and vertically centred in the row.
        ConstraintSet().apply {

            clone(parentLayout)

            connect(
                textView.id,
                START,
                PARENT_ID,
                START,
                AppTypography.columnSpacing
            )

            centerVertically(
                textView.id,
                0
            )

            applyTo(parentLayout)
        }

        return parentLayout
    }

    override fun createContent(container: LineContainerLayout) {
        super.createContent(container)

        with(container) {
            val data = data as Pair<Int, List<String>>
            clipToOutline = true
            setCornerRadiusAndColor(
                radius = AppTypography.textScale * 2,
                color = Color.WHITE
            )

            val itemHeight = AppTypography.scaled(40)
            // Fewer than 5 labels sets the height to exactly their rows: 3 labels give 3 ×
            // scaled(40), and an empty list gives 0. Five or more labels use scaled(200) and
            // scroll.
            val maxHeight = if (data.second.size < 5) itemHeight * data.second.size else AppTypography.scaled(200)

            val scrollLayout = ScrollContainer(
                height = maxHeight,
                scrollDirection = 1
            ).also {
                container.addView(it)
            }

            val scrollContainer = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT).also {
                scrollLayout.addView(it)
            }

            // The index passed to each row is the label's position in data.second, and that is the
            // value the callback later receives.
            addItemsWithDefaults(data.second.mapIndexed { index, it ->
                createItem(
                    container = scrollContainer,
                    index = index,
                    text = it
                )
            },scrollContainer)
        }
    }
}
