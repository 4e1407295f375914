/*
 * Builds a row of three tappable cells for day, hour and minute over a list of TimeGrouper days.
 * Each day holds HourRecord groups, and each group holds TimeSlot2 slots. The init block picks the
 * first day, that day's first hour and that hour's first slot, and adds the optional labels, a
 * colon and the three cells. It then hands every view to a LayoutBlockLambda that positions them
 * through a ConstraintSet. The cells only show the selection fields after refreshLabels runs, so
 * that method must be called again whenever those fields change.
 */
package app.layouts

import app.evsator.slots
import android.graphics.Color
import app.evsator.HourRecord
import app.evsator.TimeGrouper
import app.evsator.TimeSlot2
import app.billing.AppUtils
import app.callbacks2.setCornerRadiusAndColor
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import text.reformatDate
import localization.Strings as LocalizedStrings
import text.capitalizeFirst
import constraints.applyConstraints
import app.layouts.LessonTimeCallback as SelectorClickAction

/**
 * Row de 3 selectores en línea horizontal: [Day ▾ | Hour ▾ | Min ▾]
 */
class DateTimeSelector(
    val availableDays: List<TimeGrouper>,
    val compact: Boolean,
    val textColor: Int = Color.parseColor("#B2B2B2"),
    val hasMinutes: Boolean = false,
    showLabels: Boolean = true
) : LineContainerLayout(height = -2) {

    /**
     * Current choice for each column. Init chains them, so hour becomes null when the first day
     * has no groups, and minute becomes null when that hour has no slots.
     */
    var daySelected: TimeGrouper?
    var hourSelected: HourRecord?
    var minSelected: TimeSlot2?

    var selectorPopupOpenedCallback: (() -> Unit)? = null

    /**
     * The form with a default mask that SelectLessonTimePopup calls (mask 24: bits 8 and 16 leave hasMinutes
     * and showLabels at their defaults, the only values this form can give them).
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(compact: Boolean, textColor: Int, mask: Int, availableDays: List<TimeGrouper>) :
        this(availableDays, compact, textColor)

    /**
     * Text views inside the three cells, taken from each LabeledArrowView's lbl. refreshLabels
     * writes into them.
     */
    val dayText: StyledTextView?
    val hourText: StyledTextView?
    val minText: StyledTextView?

    init {
        setBackgroundColor(Color.TRANSPARENT)

        // availableDays must not be empty, because first() throws NoSuchElementException on an
        // empty list.
        this.daySelected = availableDays.first()
        this.hourSelected = daySelected?.groups?.firstOrNull()
        minSelected = hourSelected?.slots?.firstOrNull()

        // The labels exist only when showLabels is true; otherwise the null values make the layout
        // anchor the cells to the parent.
        val dayLabel = if (showLabels) StyledTextView(LocalizedStrings.localized("select_day")).apply {
            setTextColor(Color.parseColor("#111111"))
            setTextSize(14f)
            addView(this)
        } else null

        val hourLabel = if (showLabels) StyledTextView(LocalizedStrings.localized("select_time")).apply {
            setTextColor(Color.parseColor("#111111"))
            setTextSize(14f)
            addView(this)
        } else null

        val colonSep = StyledTextView(":", FontWeight.MEDIUM).apply {
            setTextSize(16f)
            setTextColor(Color.parseColor("#111111"))
            addView(this)
        }

        // Each cell gets its own LessonTimeCallback built from this selector and a distinct index:
        // 0 for day, 1 for hour, 2 for minute.
        val dayCell = addSelectorCell(16f, SelectorClickAction(this, 0))
        this.dayText = dayCell.second
        val hourCell = addSelectorCell(18f, SelectorClickAction(this, 1))
        this.hourText = hourCell.second
        val minCell = addSelectorCell(18f, SelectorClickAction(this, 2))
        this.minText = minCell.second

        // Runs after every view has been added, because the constraint block connects these views
        // by their ids.
        applyConstraints(LayoutBlockLambda(dayLabel, dayCell, hourLabel, hourCell, minCell, colonSep, this))

        refreshLabels()
    }

    /** Crea una celda selector con su etiqueta y la añade al layout. */
    fun addSelectorCell(textSize: Float, onClick: (LabeledArrowView) -> Unit): Pair<LabeledArrowView, StyledTextView?> {
        val cell = LabeledArrowView(textSize, textColor).apply {
            setOnClickListener { onClick(this) }

            // Compact cells only call relayout; the other cells get rounded corners from
            // AppTypography.cornerRadius().
            if (compact) relayout()
            else setCornerRadiusAndColor(this, AppTypography.cornerRadius(), -1)
        }

        addView(cell)
        // Returns the cell together with its inner label, so init can keep the label as dayText,
        // hourText or minText.
        return cell to cell.lbl
    }

    /** Actualiza el texto de cada etiqueta con los valores seleccionados actualmente. */
    fun refreshLabels() {
        // The day title is read as a yyyy-MM-dd date, rewritten with the EE, dd MMMM pattern and
        // capitalized. A missing day gives an empty string to reformatDate.
        dayText?.text = daySelected?.title.orEmpty().reformatDate("yyyy-MM-dd", "EE, dd MMMM").capitalizeFirst()
        // A missing hour or minute is shown as 0 passed through AppUtils.padInt.
        hourText?.text = AppUtils.padInt(hourSelected?.hour ?: 0)
        minText?.text  = AppUtils.padInt(minSelected?.min ?: 0)
    }
}
