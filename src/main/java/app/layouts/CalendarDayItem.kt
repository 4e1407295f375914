/*
 * Renders one calendar day cell from a DayInfo. When the day number is absent it is a blank
 * fixed-size placeholder; otherwise it is a centered square text label whose colors and tap
 * handling follow the DayInfo flags. The calendar grid creates the item by class name, and the
 * item reads everything from its data.
 */
package app.layouts

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.AppTypography
import app.callbacks2.setCornerRadiusAndColor

@Keep
internal class CalendarDayItem(
    data: Any,
    tapCallback: Any,
    parent: SessionState,
    itemRecycler: ItemRecyclerView?
) :
    app.layouts.PERecyclerViewItems.BaseRecyclerViewItem(data, tapCallback, parent, itemRecycler) {
    companion object {
        /** A day's tap (FunctionClickListener kind 0): runs the day's event callback; the view is not read. */
        @JvmStatic
        fun runTapAction(callback: () -> Any?, view: View) {
            callback()
        }
    }

    override fun initUI() {
        super.initUI()

        setClipChildren(false)

        // data must be a DayInfo; any other type throws ClassCastException here.
        val data = data as DayInfo
        // A null day still gets the 30-unit cell size, which keeps the grid aligned, and returns
        // before any text is added.
        val day = ((data as DayInfo).day) ?: run {
            layoutParams =
                ViewGroup.LayoutParams(AppTypography.scaled(30), AppTypography.scaled(30))
            return
        }

        val today = (this.data as DayInfo).today

        val complete = (this.data as DayInfo).complete

        // Only the first event's callback is used, and a day with no events gets no filled
        // background and no tap handler.
        val listener = (this.data as DayInfo).events.firstOrNull()?.second

        val grey = Color.parseColor("#DEDEDE")
        val blue = Color.parseColor("#3E59B9")

        // Branch order matters: today with an event gives white, today alone gives blue, a
        // completed day gives grey, and anything else gets the default color.
        val textColor = when {
            today && listener != null -> Color.WHITE
            today -> blue
            complete -> grey
            else -> Color.parseColor("#111111")
        }
        val textView = StyledTextView(
            day.toString()
        ).apply {
            setTextSize(14f)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setTextColor(textColor)
            // A day with an event always ends up with white text on a filled background, grey if
            // completed and blue otherwise, overriding the color chosen above.
            if (listener != null) {
                setCornerRadiusAndColor(360f, if (complete) grey else blue)
                setTextColor(Color.WHITE)
                // The stored callback is cast to a no-argument function only when the label is
                // tapped.
                setOnClickListener { (listener as () -> Unit)() }
            }
        }
        addView(textView)
        val c = ConstraintSet()
        c.clone(this@CalendarDayItem)
        c.centerHorizontally(textView.id, 0)
        c.centerVertically(textView.id, 0)
        c.constrainWidth(textView.id, AppTypography.scaled(30))
        c.constrainHeight(textView.id, AppTypography.scaled(30))
        c.applyTo(this@CalendarDayItem)
    }
}
