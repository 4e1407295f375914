/*
 * Shows each DanetkaWord in the list as a card with the word above its visible translation.
 * onCreateViewHolder only creates an empty LineContainerLayout. onBindViewHolder clears that
 * container and rebuilds a bordered, elevated inner card on every bind, so no views or state carry
 * over between positions. Card size depends on the tablet flag and the screen size class, and text
 * sizes and spacing depend on that class's ordinal. The labels sit on either side of a weighted
 * spacer and are placed with one ConstraintSet.
 */
package app.fragments.danetka

import android.graphics.Color
import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.layouts.ActivityWeightedView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.billing.AppActions
import app.billing.AppConstants
import constraints.ConstraintHelper
import constraints.constrainBottomMargin
import constraints.constrainSize
import constraints.constrainStartAndEnd
import constraints.constrainTopToTop
import app.ui.util.AbstractDecoder.Companion.getScreenSizeClass
import app.evsator.DanetkaWord
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.ScreenSizeClass
import app.callbacks2.setStrokeBackground

/**
 * items is public and mutable, and getItemCount reads its size directly, so any change to the list
 * has to be followed by the matching RecyclerView notify call.
 */
class CardStackAdapter(val items: MutableList<DanetkaWord>) :
        RecyclerView.Adapter<CardStackAdapter.CardViewHolder>() {

    /**
     * The cast only holds because onCreateViewHolder always passes a LineContainerLayout as the
     * item view.
     */
    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LineContainerLayout = itemView as LineContainerLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val v = LineContainerLayout()
        return CardViewHolder(v)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {

        //setup card content
        holder.layout.removeAllViews()
        // The outer container was just emptied, so a recycled holder never shows two stacked
        // cards; a fresh inner card is built for each bind.
        val contentLayout = LineContainerLayout()
        contentLayout.setStrokeBackground(AppTypography.cornerRadius, -1, AppTypography.scaled(1), Color.parseColor("#E3E6EF"))
        contentLayout.setElevation(15f)
        holder.layout.addView(contentLayout)
        holder.layout.constrainBottomMargin(contentLayout, 0)

        // On tablets the card gets a fixed scaled width and height for TABLET_BIG or TABLET_SMALL
        // and is pinned to the top; any other tablet size class gets no size constraint here.
        if (AppConstants.IS_TABLET) {
            if (getScreenSizeClass(AppActions.activity) == ScreenSizeClass.TABLET_BIG) {
                holder.layout.constrainSize(contentLayout, AppTypography.scaled(385), AppTypography.scaled(328))
            } else if (getScreenSizeClass(AppActions.activity) == ScreenSizeClass.TABLET_SMALL) {
                holder.layout.constrainSize(contentLayout, AppTypography.scaled(305), AppTypography.scaled(198))
            }
            holder.layout.constrainTopToTop(contentLayout)
        } else {
            // This value is passed as the card height: 220 scaled units on PHONE_LESS_THAN_4_5 and
            // 268 on other phones, with width 0 so the card stretches between 30-unit side
            // margins.
            val topMargin = if (getScreenSizeClass(AppActions.activity) == ScreenSizeClass.PHONE_LESS_THAN_4_5) 220 else 268
            holder.layout.constrainSize(contentLayout, 0, AppTypography.scaled(topMargin))
            holder.layout.constrainStartAndEnd(contentLayout, AppTypography.scaled(30), AppTypography.scaled(30))
        }

        //-------- header text --------

        val body = items[position]

        // These defaults (34/24 text, gap 12) are kept for ordinals 0, 1, 2 and 5; ordinals 3 and
        // 4 shrink to 28/20 with gap 6, and any other ordinal throws.
        var margin = 0
        var titleSize = 34f
        var descSize = 24f
        // spacing and text sizes depend on the screen size class
        when (getScreenSizeClass(AppActions.activity).ordinal) {
            0, 1, 2, 5 -> {
                margin = 12
            }
            3, 4 -> {
                titleSize = 28f
                descSize = 20f
                margin = 6
            }
            else -> throw NoWhenBranchMatchedException()
        }

        // The gap is converted once, for example 12 becomes AppTypography.scaled(12), and then
        // used both above and below the spacer.
        margin = AppTypography.scaled(margin)

        //create a label
        val label1 = StyledTextView(body.word, FontWeight.MEDIUM)
        label1.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label1.setTextSize(titleSize)
        label1.setTextColor(Color.parseColor("#111111"))
        // Words longer than 15 characters are forced onto one line and shrink uniformly to fit; a
        // 16-character word therefore never wraps, while shorter words may wrap with full
        // hyphenation.
        if (label1.text.length > 15) {
            label1.maxLines = 1
            label1.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        } else {
            label1.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
        }

        contentLayout.addView(label1)
        val label2 = StyledTextView(body.visibleTranslation)
        label2.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label2.setTextSize(descSize)
        label2.setTextColor(Color.parseColor("#111111"))
        label2.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_FULL
        contentLayout.addView(label2)

        // The half-weight spacer is the anchor between the labels: the word's bottom sits on its
        // top and the translation's top on its bottom, each offset by margin.
        val spacer = ActivityWeightedView(0.5f)
        contentLayout.addView(spacer)

        // The set clones the layout after all three children are added, so it starts from their
        // current constraints; nothing takes effect until applyTo at the end.
        val set = ConstraintSet()
        set.clone(contentLayout)
        set.connect(label1.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
        set.connect(label1.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
        set.connect(label1.id, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.TOP, margin)

        // The start constraint is attached to the id returned by
        // ConstraintHelper.constrainSizeAndGetId, so that return value decides which label gets
        // it.
        set.connect(ConstraintHelper.constrainSizeAndGetId(label1, set, 0, ConstraintSet.WRAP_CONTENT, label2), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.columnSpacing)
        set.connect(label2.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
        set.connect(label2.id, ConstraintSet.TOP, spacer.id, ConstraintSet.BOTTOM, margin)

        // The translation uses width 0 (match constraints) between its side connections and a
        // height that wraps its text.
        ConstraintHelper.constrainSize(0, ConstraintSet.WRAP_CONTENT, set, label2)

        set.applyTo(contentLayout)

    }

    override fun getItemCount(): Int {
        return items.size
    }
}
