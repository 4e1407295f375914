package app.layouts

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import app.billing.AppActions
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.removeElevation
import app.ui.util.AbstractDecoder
import androidx.core.view.doOnNextLayout
import kotlin.Pair

/**
 * Horizontally scrolling row of filter buttons. Each button shows the filter's zza and selects its
 * zzb. A click replaces the selection with that one value, whatever selectStateEnabled says: the
 * screens that use the bar all read a single selected value.
 */
class FilterBar(
    val variant: Int,
    val currentFilters: List<Pair<String, Any?>>,
    val selectStateEnabled: Boolean
) : LineContainerLayout(-1, AppTypography.scaled(68)) {

    val scrollView: FilterScrollView
    val container: LineContainerLayout

    val selectedFilters: MutableList<Any?> = ArrayList()
    val listBtnFilters: MutableList<LineContainerLayout> = ArrayList()
    var listener: OnFilterChangeListener? = null

    val spacing: Int = AppTypography.scaled(8)
    /** Space before the first filter button: the screen's side margin. */
    val edgeSpacing: Int get() = AppTypography.sideMargin()

    init {
        scrollView = FilterScrollView(AppActions.activity).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            isFillViewport = true
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            setBackgroundColor(Color.WHITE)
        }
        container = LineContainerLayout(-2, -1)

        // The first filter starts selected, so an empty currentFilters throws here.
        selectedFilters.add(currentFilters[0].second)

        addView(scrollView)
        container.background = background
        scrollView.background = background
        scrollView.addView(container)

        // The leading spacer is the container's first child. It is laid out again once the
        // container has its size.
        val spacerView = SpacerView(variant)
        container.addView(spacerView)

        currentFilters.forEach { filter ->
            val lblButton = RoundedCornerButton(-2, AppTypography.scaled(40))
            lblButton.setTextStyle(filter.first, FontWeight.REGULAR, 14f)
            lblButton.setOnClickListener {
                // Every screen reads one selected value (the first), so a tap replaces the selection.
                selectedFilters.clear()
                selectedFilters.add(filter.second)
                // The listener receives the live selectedFilters list, so later clicks change what
                // it holds.
                listener?.onFilterChange(selectedFilters)
                refreshButtons()
            }
            container.addView(lblButton)
            listBtnFilters.add(lblButton)

            // Puts 20 scaled px between the label and each side of its button.
            val cSet = ConstraintSet().apply {
                clone(lblButton)
                connect(lblButton.lbl.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
                connect(lblButton.lbl.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
            }
            cSet.applyTo(lblButton)
        }
        // The buttons in a row (kind 12 chains them), each as wide as its label; kind 12 alone (widths 0) stretches
        // them across the bar, as a catalog's sub-list asks. A lone button (a search's one kind) has none to chain to.
        if (listBtnFilters.size > 1) AbstractDecoder.applyConstraints(container) { set ->
            ConstraintSetApplier(ConstraintSetApplier.KIND_FILTER_BAR_APPLY, this)(set)
            listBtnFilters.forEach { set.constrainWidth(it.id, ViewGroup.LayoutParams.WRAP_CONTENT) }
        }
        refreshButtons()
        container.doOnNextLayout {
            spacerView.requestLayout()
        }
    }

    fun setOnChangeFilterListener(block: (List<Any?>) -> Unit) {
        listener = OnFilterChangeListener { block(it) }
    }

    /** The screens' names for the selection, the button row and its buttons, and the listener. */
    @set:JvmName("assignActiveFilters")
    var activeFilters: List<Any?>
        get() = selectedFilters
        set(value) = setActiveFilters(value)
    val contentLayout: LineContainerLayout? get() = container
    val filterButtons: List<LineContainerLayout> get() = listBtnFilters
    val buttonsContainer: LineContainerLayout get() = container

    /**
     * Shares the bar's width among the filter buttons, keeping the side margins and the spacing
     * between them (WordMaxiPopup calls it on narrow layouts once the row has been laid out).
     */
    fun stretchButtons() {
        if (listBtnFilters.isEmpty()) return
        val free = scrollView.width - 2 * edgeSpacing - spacing * (listBtnFilters.size - 1)
        if (free <= 0) return
        val buttonWidth = free / listBtnFilters.size
        for (btn in listBtnFilters) {
            btn.layoutParams = btn.layoutParams.apply { width = buttonWidth }
        }
    }
    @set:JvmName("assignOnChangeFilterListener")
    var onChangeFilterListener: ((List<Any?>) -> Unit)? = null
        set(value) {
            field = value
            listener = value?.let { block -> OnFilterChangeListener { block(it) } }
        }

    fun setActiveFilters(filters: List<Any?>) {
        selectedFilters.clear()
        selectedFilters.addAll(filters)
        // The listener gets the caller's list rather than selectedFilters. It fires even when
        // nothing changed.
        listener?.onFilterChange(filters)
        refreshButtons()
    }

    fun refreshButtons() {
        // Maps selected values to button indices. Values not in currentFilters give -1, which
        // matches no button.
        val n = selectedFilters.map { f ->
            currentFilters.indexOfFirst { f == it.second }
        }

        for ((i, btn) in listBtnFilters.withIndex()) {
            // Safe cast: init only ever adds RoundedCornerButton instances.
            val lblButton = btn as RoundedCornerButton
            when {
                n.contains(i) -> {
                    // The disabled state is the selection marker.
                    lblButton.isEnabled = false
                    lblButton.setColor(Color.parseColor("#3E59B9"))
                    lblButton.setTextColor(Color.WHITE)
                    lblButton.removeElevation()
                }
                else -> {
                    lblButton.isEnabled = true
                    lblButton.setColor(Color.WHITE)
                    lblButton.setTextColor(Color.parseColor("#111111"))
                    lblButton.addElevation()
                }
            }
        }
        // Bring the selected filter into view
        post(DeferredAction(2, this))
    }
}
