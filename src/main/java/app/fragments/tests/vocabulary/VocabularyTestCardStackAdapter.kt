/*
 * Builds the cards of a RecyclerView stack, one per VocabularyTestData, each a LineContainerLayout
 * with the word's text centred in it. The list is swapped whole through setItemsAndNotify, and the
 * adapter then rebinds. Each bind clears and restyles the recycled layout before adding a new
 * label.
 */
package app.fragments.tests.vocabulary

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setStrokeBackground
import app.evsator.VocabularyTestData
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import constraints.centerInParent

/**
 * The cards of the vocabulary test: one card per word of [items], showing the word's text, built like
 * the danetka cards (app.fragments.danetka.CardStackAdapter: white card, 1-unit stroke, elevation).
 */
class VocabularyTestCardStackAdapter(items: List<VocabularyTestData>) :
    RecyclerView.Adapter<VocabularyTestCardStackAdapter.CardViewHolder>() {

    /**
     * Public to read, but changed only through setItemsAndNotify, so each swap is followed by a
     * notify.
     */
    var items: List<VocabularyTestData> = items
        private set

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder builds every holder around a
         * LineContainerLayout.
         */
        val layout: LineContainerLayout = itemView as LineContainerLayout
    }

    /** Replaces the cards with [newItems] and redraws the stack. */
    fun setItemsAndNotify(newItems: List<VocabularyTestData>) {
        items = newItems
        // No change ranges are given, so the stack rebinds every visible card.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LineContainerLayout())

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        // Holders are recycled, so without this the previous word's label would stay under the new
        // one.
        holder.layout.removeAllViews()
        holder.layout.setStrokeBackground(AppTypography.cornerRadius, -1, AppTypography.scaled(1), Color.parseColor("#E3E6EF"))
        holder.layout.elevation = 15f

        val label = StyledTextView(items[position].word.text, FontWeight.MEDIUM)
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label.setTextSize(34f)
        label.setTextColor(Color.parseColor("#111111"))
        holder.layout.addView(label)
        holder.layout.centerInParent(label)
    }
}
