/*
 * Lets the user pick one day from a list of slots and then one hour of that day. The current day
 * lives in selected, which starts as the slot flagged selected or else the first slot. Tapping the
 * day row opens a TimeSelectorPopup of formatted dates; a choice replaces selected, updates the
 * day label and rebuilds the hour grid through updateCallback. Tapping an hour replaces selected
 * with a copy in which only that time is flagged, rebuilds the grid, and reports the slot through
 * selectedCallback.
 */
package app.fragments.plan.booking.components

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.view.ViewGroup
import app.fragments.plan.booking.model.LessonBookingStep
import app.layouts.LabeledArrowView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.onboarding.TimeSelectorPopup
import com.google.android.flexbox.AlignContent
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import app.billing.AppConstants
import app.billing.AppActions
import player.PlayerHolder
import views.addItemsWithDefaults
import constraints.constrainTopAndBottom
import app.callbacks2.FontWeight
import app.callbacks2.cornerRadius
import app.callbacks2.scaled as pxScaled
import app.callbacks2.setStrokeBackground

internal class ThirdLessonContentLayout(
    private val slots: List<LessonBookingStep.Third.Slot>
) : LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * Gets the whole current slot after a day choice or an hour tap; it is not called for the
     * starting selection.
     */
    var selectedCallback: ((LessonBookingStep.Third.Slot) -> Unit)? = null
    /**
     * Set by createHourSelector to rebuild the grid for the current day.
     */
    private var updateCallback: (() -> Unit)? = null

    /**
     * Hour taps change only this copy; slots keeps its own flags, so choosing a day again in the
     * popup brings back that day's flags from slots.
     */
    private var selected: LessonBookingStep.Third.Slot
    private var dayLabel: StyledTextView? = null

    init {
        // first() throws on an empty list, so slots must hold at least one slot.
        selected = slots.find { it.selected } ?: slots.first()

        setBackgroundColor(Color.TRANSPARENT)
        val createSelectorContainer = createSelectorContainer {
            showTimeSelectorPopup(it)
        }
        dayLabel = createSelectorContainer.second
        dayLabel?.setText(PlayerHolder.formatDate(selected.date, "yyyy-MM-dd", "EE, dd MMMM"))
        updateCallback?.invoke()

        // The grid builds its items at once for the starting day and stores updateCallback for
        // later day changes.
        val createHourSelector = createHourSelector()
        listOf(createSelectorContainer.first, createHourSelector)
            .addItemsWithDefaults(this, spacing = 10.pxScaled)
    }

    private fun createHourSelector(): View {
        // A transparent 10 by 10 scaled px drawable used as the divider, which leaves 10 px gaps
        // between items and between wrapped rows.
        val dividerDrawableHorizontal = ShapeDrawable().apply {
            setIntrinsicWidth(10.pxScaled)
            setIntrinsicHeight(10.pxScaled)
            paint.color = Color.TRANSPARENT
        }

        val hourSelector = FlexboxLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // AppActions.activity must be set here, or `!!` throws.
            layoutDirection = if (AppActions.activity!!.isRtlLayout()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            // Items wrap onto new rows, each row is centred, and rows pack from the top.
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
            alignContent = AlignContent.FLEX_START
            setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
            setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
            setDividerDrawable(dividerDrawableHorizontal)
            setBackgroundColor(Color.TRANSPARENT)
        }
        addView(hourSelector)

        // Fill of the selected item and text colour of the others.
        val disabled = Color.parseColor("#3CBB5F")
        hourSelector.updateItems(this, disabled)
        updateCallback = { hourSelector.updateItems(this, disabled) }
        return hourSelector
    }

    /**
     * The click passes the row itself to onClick, which hands it to TimeSelectorPopup; the label
     * is returned so init can set the date text.
     */
    private fun createSelectorContainer(onClick: (LineContainerLayout) -> Unit): Pair<LabeledArrowView, StyledTextView?> {
        val labelContainer = LabeledArrowView(16f, Color.parseColor("#DEDEDE"))
        labelContainer.setOnClickListener { onClick(labelContainer) }
        labelContainer.relayout()
        addView(labelContainer)
        return labelContainer to labelContainer.lbl
    }

    /**
     * Clears the grid, then adds one item per time of the selected day in list order; inside the
     * click lambda, this is the grid, passed on to selectTime.
     */
    private fun FlexboxLayout.updateItems(linearLayout: ThirdLessonContentLayout, disabled: Int) {
        removeAllViews()
        linearLayout.selected.times.forEach { time ->
            createItem(
                disabled = disabled,
                parentLayout = this,
                hour = time.time,
                selected = time.selected
            ) {
                selectTime(linearLayout, time, parentLayout = this, disabled = disabled)
            }
        }
    }

    private fun selectTime(
        l: ThirdLessonContentLayout,
        time: LessonBookingStep.Third.Slot.Time,
        parentLayout: FlexboxLayout,
        disabled: Int
    ) {
        // Times are matched by their string: with 10:00 flagged and 11:00 tapped, the result is
        // 10:00 unflagged and 11:00 flagged.
        l.selected = l.selected.copy(
            times = l.selected.times.map {
                if (time.time == it.time) time.copy(selected = true)
                else it.copy(selected = false)
            }
        )
        // The grid is rebuilt before the callback runs.
        parentLayout.updateItems(l, disabled)
        l.selectedCallback?.invoke(l.selected)
    }

    private fun createItem(
        disabled: Int,
        parentLayout: FlexboxLayout,
        hour: String,
        selected: Boolean,
        onClick: () -> Unit
    ): Pair<LineContainerLayout, String> {
        // Zero width with grow 1 lets the basis decide the share: a quarter of the row on phones,
        // a fifth on tablets, with leftover space spread so a short last row stretches.
        val params = FlexboxLayout.LayoutParams(0, 40.pxScaled)
        params.flexGrow = 1f
        params.flexBasisPercent = if (AppConstants.IS_TABLET) 0.2f else 0.25f

        val hContainer = LineContainerLayout(height = 40.pxScaled)
        hContainer.layoutParams = params
        // A selected item is filled with the disabled colour and gets white text; the others are
        // white with text in that colour; all share a 1 px grey stroke.
        hContainer.setStrokeBackground(
            cornerRadius(),
            if (selected) disabled else Color.WHITE,
            1.pxScaled,
            Color.parseColor("#DEDEDE")
        )
        hContainer.setOnClickListener { onClick() }
        parentLayout.addView(hContainer)

        val label = StyledTextView(hour, FontWeight.MEDIUM)
        label.textSize = 16f
        label.setTextColor(if (selected) Color.WHITE else disabled)
        hContainer.addView(label)

        hContainer.constrainTopAndBottom(label)

        // updateItems does not use the returned pair.
        return hContainer to hour
    }

    companion object {
        /** Builds the hour items of the selected day again, as updateCallback does (LazyTaskSupplier's last kind). */
        @JvmStatic
        fun refreshHourItems(flexLayout: FlexboxLayout, layout: ThirdLessonContentLayout, disabled: Int): Any {
            // updateItems is an extension declared inside the class, so it needs a
            // ThirdLessonContentLayout in scope to be called.
            with(layout) { flexLayout.updateItems(layout, disabled) }
            return Unit
        }

        private fun ThirdLessonContentLayout.showTimeSelectorPopup(
            labelContainer: LineContainerLayout
        ) {
            // Every slot becomes one formatted date, so a popup index maps straight onto slots.
            val slotItems = slots.map { PlayerHolder.formatDate(it.date, "yyyy-MM-dd", "EE, dd MMMM") }
            val timeSelectorPopup = TimeSelectorPopup(200.pxScaled to slotItems, labelContainer)
            timeSelectorPopup.timeSelectedCallback = { onSlotSelected(this, it) }

            PopupManager_getInstance().showPopup(timeSelectorPopup)
        }

        private fun onSlotSelected(
            l: ThirdLessonContentLayout,
            it: Int
        ) {
            // An index outside slots falls back to the first slot; with three slots, index 5
            // selects slots[0].
            l.selected = l.slots.getOrNull(it) ?: l.slots.first()
            // Order here: report the new day, update its label, then rebuild its hours.
            l.selectedCallback?.invoke(l.selected)
            l.dayLabel?.setText(PlayerHolder.formatDate(l.selected.date, "yyyy-MM-dd", "EE, dd MMMM"))
            l.updateCallback?.invoke()
        }
    }
}
