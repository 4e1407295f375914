/*
 * Renders a white, rounded, elevated card inside a recycler row that lists four titled counts for
 * the history's period. initUI casts data to TrainingProgressHistory, builds the card and then
 * calls addItem four times. Each row's count is read from DictionaryRepository's training data
 * rather than from the history itself, and history.type chooses which field is read. Once all rows
 * exist, one ConstraintSet pass on the card stacks them vertically, while addItem lays out the
 * inside of each row with its own ConstraintSet.
 */
package app.fragments.words.stats

import android.graphics.Color
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.EvsaTor.DictionaryRepository
import app.layouts.PERecyclerViewItems.BaseRecyclerViewItem
import app.layouts.DividerView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppConstants
import localization.Strings
import app.evsator.HistoryType
import models.TrainingProgressHistory
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.addElevation
import app.callbacks2.setCornerRadiusAndColor

@Keep
class StatsViewItem(data: Any, tapCallback: Any, layout: LineContainerLayout?, recyclerView: ItemRecyclerView): BaseRecyclerViewItem(data, tapCallback, layout, recyclerView) {

    /**
     * The row spans the recycler's width and takes its height from its content. The layout is made
     * transparent and non-clipping, so the elevated card can draw outside its bounds.
     */
    init {
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout?.setBackgroundColor(Color.TRANSPARENT)
        layout?.setClipChildren(false)
    }

    override fun initUI() {
        super.initUI()

        setBackgroundColor(Color.TRANSPARENT)

        // data must be a TrainingProgressHistory; any other type throws ClassCastException here.
        val history = data as TrainingProgressHistory
        val card = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        card.setCornerRadiusAndColor(AppTypography.scaled(12), Color.WHITE)
        card.addElevation()
        addView(card)
        // The clone captures the current children, so it must come after addView(card). The card
        // is pinned to both sides with MATCH_CONSTRAINT width, so it stretches to the full row
        // width.
        val cardConstraints = ConstraintSet()
        cardConstraints.clone(this)
        cardConstraints.connect(card.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cardConstraints.connect(card.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cardConstraints.constrainWidth(card.id, ConstraintSet.MATCH_CONSTRAINT)
        cardConstraints.applyTo(this)

        // The when covers every HistoryType: ALL reads intHrs, MONTH reads intMins and WEEK reads
        // intSecs of objTiny, and a null anywhere in the chain yields 0. The next three rows
        // repeat this pattern with objShort, objMedium and objLong.
        val studiedItem = addItem(card, Strings.getString("words_stats_studied_title"), when(history.type){
            HistoryType.ALL -> DictionaryRepository.instance.trainingData?.owner?.objTiny?.intHrs
            HistoryType.MONTH -> DictionaryRepository.instance.trainingData?.owner?.objTiny?.intMins
            HistoryType.WEEK -> DictionaryRepository.instance.trainingData?.owner?.objTiny?.intSecs
        } ?: 0)

        val timeOnStudyItem = addItem(card, Strings.getString("words_stats_on_study_title"), when(history.type){
            HistoryType.ALL -> DictionaryRepository.instance.trainingData?.owner?.objShort?.intHrs
            HistoryType.MONTH -> DictionaryRepository.instance.trainingData?.owner?.objShort?.intMins
            HistoryType.WEEK -> DictionaryRepository.instance.trainingData?.owner?.objShort?.intSecs
        } ?: 0)

        val timeOnRepeatItem = addItem(card, Strings.getString("words_stats_on_repeat_title"), when(history.type){
            HistoryType.ALL -> DictionaryRepository.instance.trainingData?.owner?.objMedium?.intHrs
            HistoryType.MONTH -> DictionaryRepository.instance.trainingData?.owner?.objMedium?.intMins
            HistoryType.WEEK -> DictionaryRepository.instance.trainingData?.owner?.objMedium?.intSecs
        } ?: 0)

        val timeOnStudyNewItem = addItem(card, Strings.getString("words_stats_on_study_new_title"), when(history.type){
            HistoryType.ALL -> DictionaryRepository.instance.trainingData?.owner?.objLong?.intHrs
            HistoryType.MONTH -> DictionaryRepository.instance.trainingData?.owner?.objLong?.intMins
            HistoryType.WEEK -> DictionaryRepository.instance.trainingData?.owner?.objLong?.intSecs
        } ?: 0)

        // The order of this list sets the vertical order of the rows on the card.
        val ids = listOf(studiedItem.id, timeOnStudyItem.id, timeOnRepeatItem.id, timeOnStudyNewItem.id).toIntArray()
        val itemsConstraints = ConstraintSet()
        itemsConstraints.clone(card)
        // Items are stacked vertically, each one below the previous
        var previousId = ConstraintSet.PARENT_ID
        var topMargin = AppTypography.scaled(24)
        for (id in ids) {
            itemsConstraints.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.cardContentInset())
            itemsConstraints.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.cardContentInset())
            // On the first pass previousId is PARENT_ID, so the studied row's top attaches to the
            // card's top with a margin of 24. Each later row attaches its top to the previous
            // row's bottom with a margin of 12. For example, the first row sits 24 below the card
            // top, and each following row sits 12 below the one before it.
            itemsConstraints.connect(id, ConstraintSet.TOP, previousId, if (id == studiedItem.id) ConstraintSet.TOP else ConstraintSet.BOTTOM, topMargin)
            itemsConstraints.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
            previousId = id
            topMargin = AppTypography.scaled(12)
            // Only the fourth row is tied to the card's bottom, with a margin of 24, and this
            // gives the wrap-content card its height.
            if (id == ids.last()) {
                itemsConstraints.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppTypography.scaled(24))
            }
        }
        itemsConstraints.applyTo(card)
    }

    /**
     * Builds one row with the title at the start and the amount at the end, both centred
     * vertically, plus a dashed divider filling the gap between them. The row is added to card,
     * but the caller decides where it sits within card.
     */
    private fun addItem(card: LineContainerLayout, title: String, amount: Int): LineContainerLayout {
        val layout = LineContainerLayout(height = ViewGroup.LayoutParams.WRAP_CONTENT)
        card.addView(layout)

        val titleView = StyledTextView(title)
        // The title is 20 on tablets and 18 otherwise, while the amount stays at 20 on every
        // device.
        titleView.setTextSize(if(AppConstants.IS_TABLET) 20f else 18f)
        titleView.setTextColor(Color.parseColor("#111111"))
        layout.addView(titleView)

        val amountView = StyledTextView(amount.toString(), FontWeight.MEDIUM)
        amountView.setTextSize(20f)
        amountView.setTextColor(Color.parseColor("#3E59B9"))
        layout.addView(amountView)

        val divider = DividerView()
        DividerView.applyDashedBackground(divider)
        layout.addView(divider)

        val constraints = ConstraintSet()
        constraints.clone(layout)
        constraints.connect(titleView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraints.centerVertically(titleView.id, ConstraintSet.PARENT_ID)
        constraints.constrainWidth(titleView.id, ConstraintSet.WRAP_CONTENT)
        constraints.constrainHeight(titleView.id, ConstraintSet.WRAP_CONTENT)

        constraints.connect(amountView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraints.centerVertically(amountView.id, ConstraintSet.PARENT_ID)
        constraints.constrainWidth(amountView.id, ConstraintSet.WRAP_CONTENT)
        constraints.constrainHeight(amountView.id, ConstraintSet.WRAP_CONTENT)

        // The divider spans from the title's end to the amount's start, leaving a gap of 4 on each
        // side. Its bottom sits 4 above the title's bottom, so it runs alongside the lower part of
        // the text.
        constraints.connect(divider.id, ConstraintSet.START, titleView.id, ConstraintSet.END, AppTypography.scaled(4))
        constraints.connect(divider.id, ConstraintSet.END, amountView.id, ConstraintSet.START, AppTypography.scaled(4))
        constraints.connect(divider.id, ConstraintSet.BOTTOM, titleView.id, ConstraintSet.BOTTOM, AppTypography.scaled(4))
        constraints.constrainWidth(divider.id, ConstraintSet.MATCH_CONSTRAINT)
        constraints.applyTo(layout)

        return layout
    }
}
