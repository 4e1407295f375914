/*
 * Stores seven untyped captures and a kind tag, set by one of two constructors, and leftOutKinds
 * casts each capture back to the type its constructor stored. Kind 1 fills a lazy list. It adds
 * the top content, works out the free height between the top and work content, adds a spacer when
 * that height is not negative, then runs any extra content. Every other kind forwards the seven
 * captures and a Boolean to WordMiniPopup.onToggleChanged. The slots mean different things per
 * kind, so a constructor and its branch must change together.
 */
package app.layouts

import androidx.compose.runtime.MutableState
import app.evsator.WordRecord
import blocks.TopBlockLambda
import composition.ComposableBlock
import contenttypes.ContentTypeLambda
import lazylist.ListIntervalContent
import popupparts.MiniPopupActions
import popupparts.MiniPopupData
import spacers.SpacerLambda
import units.DpValue
import units.ScreenDensity
import work.WorkContentState
import lazylist.ListScope
import app.layouts.popups.words.WordMiniPopup

/**
 * Branches of LayoutBlockLambda that no app code creates (only kind 0 is created, by DateTimeSelector; the constructors for kinds 1 and 2 are called nowhere); kept aside, not built: see README.
 */
private class LayoutBlockLambdaLeftOut {
    /**
     * Set once by the constructor: 1 takes the list branch of leftOutKinds, and 2 falls into its
     * else branch.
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
        // The slot order is not the parameter order: the view is in thirdCapture and the two
        // labels are in first and second. The else branch reads the slots back in this same
        // mapping.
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


    /**
     * For kind 1 the input must be a ListScope, otherwise a Boolean. A capture or input of the
     * wrong class fails at its cast when this runs, not at construction.
     */
    @Suppress("UNCHECKED_CAST")
    private fun leftOutKinds(input: Any?) {
        when (kind) {
            1 -> {
                val extraContent = firstCapture as ((ListScope) -> Unit)?
                val density = secondCapture as ScreenDensity
                val topContentHeight = thirdCapture as MutableState<DpValue>
                val workState = fourthCapture as WorkContentState
                val availableHeight = fifthCapture as MutableState<DpValue>
                val workContentHeight = sixthCapture as MutableState<DpValue>
                val spacingHeight = seventhCapture as MutableState<DpValue>
                val scope = input as ListScope

                val topContent = TopBlockLambda(density, topContentHeight, workState, 1)
                ListScope.addItem(scope, "pe_top_content_key", ComposableBlock(topContent, true, -1142481899))

                // Espacio libre que queda entre el contenido superior y el de trabajo
                val spacing = availableHeight.value.value - workContentHeight.value.value - topContentHeight.value.value
                // The value is stored even when negative, for example available 800, work 500 and
                // top 200 give 100 and a spacer. A top of 350 gives -50, which is stored, but no
                // spacer is added.
                spacingHeight.value = DpValue(spacing)
                if (spacingHeight.value.value.compareTo(0f) >= 0) {
                    val contentType = ContentTypeLambda(1)
                    val spacer = SpacerLambda(2, spacingHeight)
                    val spacerContent = ComposableBlock(spacer, true, -338452134)
                    (scope as ListIntervalContent).item("workContentSpacing", contentType, spacerContent)
                }

                // This runs after the top item and the spacer, so the extra items follow them in
                // the list.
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
