package app.layouts

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import app.evsator.WordRecord
import app.callbacks2.AppTypography as Dimens
import app.layouts.popups.words.WordMiniPopup
import blocks.TopBlockLambda
import composition.ComposableBlock
import contenttypes.ContentTypeLambda
import lazylist.ListIntervalContent
import lazylist.ListScope
import constraints.ConstraintHelper as ConstraintOutlines
import popupparts.MiniPopupActions
import popupparts.MiniPopupData
import spacers.SpacerLambda
import units.DpValue
import units.ScreenDensity
import work.WorkContentState

/** Cuerpos de lambdas agrupados en una clase; [kind] elige cuál se ejecuta. */
class LayoutBlockLambda : (Any?) -> Unit {
    /**
     * kind picks the branch in invoke. 0 lays out the date and time selector on a ConstraintSet, 1
     * fills a ListScope, and any other value passes a Boolean toggle to
     * WordMiniPopup.onToggleChanged. The input type must match kind or the cast throws.
     */
    val kind: Int
    val thirdCapture: Any?
    val fourthCapture: Any?
    val fifthCapture: Any?
    val sixthCapture: Any?
    val firstCapture: Any?
    val secondCapture: Any?
    val seventhCapture: Any?

    constructor(
        view: LineContainerLayout,
        popupData: MiniPopupData,
        popup: WordMiniPopup,
        word: WordRecord,
        firstLabel: StyledTextView,
        secondLabel: StyledTextView,
        popupActions: MiniPopupActions
    ) {
        // Each constructor fills the slots in its own order, and invoke reads them back with the
        // same mapping, so both must change together.
        kind = 2
        thirdCapture = view
        fourthCapture = popupData
        fifthCapture = popup
        sixthCapture = word
        firstCapture = firstLabel
        secondCapture = secondLabel
        seventhCapture = popupActions
    }

    constructor(
        dayLabel: StyledTextView?,
        dayCell: Pair<LabeledArrowView, StyledTextView?>,
        hourLabel: StyledTextView?,
        hourCell: Pair<LabeledArrowView, StyledTextView?>,
        minCell: Pair<LabeledArrowView, StyledTextView?>,
        colon: StyledTextView,
        selector: DateTimeSelector
    ) {
        kind = 0
        firstCapture = dayLabel
        fourthCapture = dayCell
        secondCapture = hourLabel
        fifthCapture = hourCell
        sixthCapture = minCell
        thirdCapture = colon
        seventhCapture = selector
    }

    constructor(
        extraContent: ((ListScope) -> Unit)?,
        density: ScreenDensity,
        topContentHeight: MutableState<DpValue>,
        workState: WorkContentState,
        availableHeight: MutableState<DpValue>,
        workContentHeight: MutableState<DpValue>,
        spacingHeight: MutableState<DpValue>
    ) {
        kind = 1
        firstCapture = extraContent
        secondCapture = density
        thirdCapture = topContentHeight
        fourthCapture = workState
        fifthCapture = availableHeight
        sixthCapture = workContentHeight
        seventhCapture = spacingHeight
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val dayLabel = firstCapture as StyledTextView?
                val dayCell = fourthCapture as Pair<*, *>
                val hourLabel = secondCapture as StyledTextView?
                val hourCell = fifthCapture as Pair<*, *>
                val minCell = sixthCapture as Pair<*, *>
                val colon = thirdCapture as StyledTextView
                val selector = seventhCapture as DateTimeSelector
                val set = input as ConstraintSet

                // With a day label, the label spans the parent and every other row aligns to its
                // start and end. Without one, the rows align to the parent instead.
                if (dayLabel != null) {
                    set.connect(ConstraintOutlines.connectedViewId(START, PARENT_ID, START, set, dayLabel), END, PARENT_ID, END)
                    set.constrainWidth(ConstraintOutlines.connectedViewId(TOP, PARENT_ID, TOP, set, dayLabel), MATCH_CONSTRAINT)
                }

                val dayView = dayCell.first as LineContainerLayout
                set.connect(dayView.id, START, dayLabel?.id ?: PARENT_ID, START)
                set.connect(dayView.id, END, dayLabel?.id ?: PARENT_ID, END)
                set.constrainWidth(dayView.id, MATCH_CONSTRAINT)
                if (dayLabel != null) {
                    set.connect(dayView.id, TOP, dayLabel.id, BOTTOM, Dimens.dp(10))
                } else {
                    set.connect(dayView.id, TOP, PARENT_ID, TOP)
                }

                if (hourLabel != null) {
                    set.connect(hourLabel.id, START, dayLabel?.id ?: PARENT_ID, START)
                    set.connect(hourLabel.id, END, dayLabel?.id ?: PARENT_ID, END)
                    set.connect(hourLabel.id, TOP, dayView.id, BOTTOM, Dimens.dp(20))
                    set.constrainWidth(hourLabel.id, MATCH_CONSTRAINT)
                }

                val hourView = hourCell.first as LineContainerLayout
                set.connect(hourView.id, START, dayLabel?.id ?: PARENT_ID, START)
                // The hour row goes 10dp below the hour label if there is one, otherwise 10dp
                // below the day row.
                set.connect(hourView.id, TOP, hourLabel?.id ?: dayView.id, BOTTOM, Dimens.dp(10))
                // These fixed 88dp widths hold unless hasMinutes widens them below.
                set.constrainWidth(hourView.id, Dimens.dp(88))

                val minView = minCell.first as LineContainerLayout
                set.connect(minView.id, START, hourView.id, END, Dimens.dp(25))
                set.connect(minView.id, TOP, hourView.id, TOP)
                set.constrainWidth(minView.id, Dimens.dp(88))

                // Los dos puntos quedan centrados entre la hora y los minutos
                set.centerHorizontallyRtl(colon.id, hourView.id, END, 0, minView.id, START, 0, 0.5f)
                set.centerVertically(colon.id, hourView.id, 3, 0, hourView.id, 4, 0, 0.5f)

                // These calls must run after the fixed layout. Connecting an anchor that is
                // already connected replaces the earlier constraint, so the hour and minute rows
                // switch from 88dp to filling the space beside the colon.
                if (selector.hasMinutes) {
                    // Hora y minutos ocupan todo el ancho a cada lado de los dos puntos
                    set.centerHorizontallyRtl(colon.id, PARENT_ID, START, 0, PARENT_ID, END, 0, 0.5f)
                    set.connect(hourView.id, END, colon.id, START, Dimens.dp(8))
                    set.constrainWidth(hourView.id, MATCH_CONSTRAINT)
                    set.connect(minView.id, START, colon.id, END, Dimens.dp(8))
                    set.connect(minView.id, END, dayLabel?.id ?: PARENT_ID, END)
                    set.constrainWidth(minView.id, MATCH_CONSTRAINT)
                }
            }
            1 -> {
                val extraContent = firstCapture as ((ListScope) -> Unit)?
                val density = secondCapture as ScreenDensity
                val topContentHeight = thirdCapture as MutableState<DpValue>
                val workState = fourthCapture as WorkContentState
                val availableHeight = fifthCapture as MutableState<DpValue>
                val workContentHeight = sixthCapture as MutableState<DpValue>
                val spacingHeight = seventhCapture as MutableState<DpValue>
                val scope = input as ListScope

                // Items are added in this order: top content, then the spacer, then extraContent.
                // The list shows them in the same order.
                val topContent = TopBlockLambda(density, topContentHeight, workState, 1)
                ListScope.addItem(scope, "pe_top_content_key", ComposableBlock(topContent, true, -1142481899))

                // Espacio libre que queda entre el contenido superior y el de trabajo
                val spacing = availableHeight.value.value - workContentHeight.value.value - topContentHeight.value.value
                spacingHeight.value = DpValue(spacing)
                // A negative result, such as -30, is still stored in spacingHeight, but no spacer
                // item is added.
                if (spacingHeight.value.value.compareTo(0f) >= 0) {
                    val contentType = ContentTypeLambda(1)
                    val spacer = SpacerLambda(2, spacingHeight)
                    val spacerContent = ComposableBlock(spacer, true, -338452134)
                    (scope as ListIntervalContent).item("workContentSpacing", contentType, spacerContent)
                }

                // A null extraContent adds nothing after the spacer.
                extraContent?.invoke(scope)
            }
            else -> WordMiniPopup.onToggleChanged(
                thirdCapture as LineContainerLayout,
                fourthCapture as MiniPopupData,
                fifthCapture as WordMiniPopup,
                sixthCapture as WordRecord,
                firstCapture as StyledTextView,
                secondCapture as StyledTextView,
                seventhCapture as MiniPopupActions,
                input as Boolean
            )
        }
    }
}
