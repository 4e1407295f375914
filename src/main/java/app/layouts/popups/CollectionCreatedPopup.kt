/*
 * Builds the content of a centered confirmation popup from a Data value. createContent picks a
 * title, an optional subtitle and an optional button label from the Type and the phrase/word flag.
 * It then adds the matching views and positions them with one ConstraintSet. All views are added
 * to contentView before the ConstraintSet clones it, so every child id is present in the set. Both
 * the button and the close icon dismiss the popup through closePopup.
 */
package app.layouts.popups

import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import app.layouts.CachedImageView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.LabelBox

import com.puzzleenglish.main.R

import constraints.ConstraintHelper

import localization.Strings

import styling.TextStyler

import app.callbacks2.AppTypography
import app.callbacks2.FontWeight
import app.callbacks2.setCornerRadiusAndColor

import views.addItemsWithDefaults

class CollectionCreatedPopup(data: Data) : BasePopup(
    popupType = BasePopup.PopupType.CENTER,
    data = data
) {
    /**
     * Recomputed on each read as 300 units passed through AppTypography.scaled.
     */
    override val popupWidth: Int get() {
        return AppTypography.scaled(300)
    }

    override fun createContent(contentView: LineContainerLayout) {
        super.createContent(contentView)

        // The constructor hands a Data to the base class, so this cast matches what was stored
        // there.
        val popupData = data as Data

        contentView.setCornerRadiusAndColor(AppTypography.scaled(20), Color.WHITE)

        // These are declared without values; every when branch assigns all three, so they are
        // definitely set after the when.
        val title: String
        val subtitle: String?
        val buttonName: String?

        when(popupData.type) {
            // For example, with isPhraseCollection true this gives the created title and the
            // phrases_successfully_added subtitle, with no button.
            Type.COLLECTION_CREATED -> {
                title = Strings.getString("collection_created_title")
                subtitle = Strings.getString(if(popupData.isPhraseCollection) "phrases_successfully_added" else "words_successfully_added")
                buttonName = null
            }
            // This is the only case with a button label, so it is the only one that shows the
            // green LabelBox. It is also the only branch that ignores isPhraseCollection.
            Type.EMPTY_COLLECTION_CREATED -> {
                title = Strings.getString("collection_created_title")
                subtitle = Strings.getString("collection_created_subtitle")
                buttonName = Strings.getString("collection_created_button")
            }
            Type.COLLECTION_UPDATED -> {
                title = Strings.getString("collection_updated_title")
                subtitle = Strings.getString(if(popupData.isPhraseCollection) "phrases_successfully_added" else "words_successfully_added")
                buttonName = null
            }
            Type.COLLECTION_NOT_UPDATED -> {
                title = Strings.getString("collection_not_updated_title")
                subtitle = Strings.getString(if(popupData.isPhraseCollection) "collection_not_updated_subtitle_phrases" else "collection_not_updated_subtitle_words")
                buttonName = null
            }
            // This is the only branch without a subtitle, so the popup shows just the title and
            // the close icon.
            Type.DICTIONARY_UPDATED -> {
                title = Strings.getString(if(popupData.isPhraseCollection) "phrases_successfully_added_to_dictionary" else "words_successfully_added_to_dictionary")
                subtitle = null
                buttonName = null
            }
        }

        // Collects the views that are stacked and stretched between the side margins.
        val viewsToAdd = mutableListOf<View>()

        val titleText = StyledTextView(title, FontWeight.MEDIUM)
        TextStyler.applyStyle(24f, 4, titleText, "#111111")
        contentView.addView(titleText)
        viewsToAdd.add(titleText)

        if(subtitle != null) {
            val subtitleText = StyledTextView(subtitle)
            subtitleText.textSize = 16f
            subtitleText.textAlignment = View.TEXT_ALIGNMENT_CENTER
            subtitleText.setTextColor(Color.parseColor("#111111"))
            contentView.addView(subtitleText)
            viewsToAdd.add(subtitleText)
        }

        if(buttonName != null) {
            val button = LabelBox(height = AppTypography.scaled(48))
            button.setTextStyle(buttonName, FontWeight.REGULAR, 20f)
            button.setColor(Color.parseColor("#3CBB5F"))
            button.setOnClickListener {
                closePopup()
            }
            contentView.addView(button)
            viewsToAdd.add(button)
        }

        // The close icon is added to contentView but not to viewsToAdd, so the stacking call and
        // side constraints skip it; it gets its own corner constraints.
        val closeImageView = CachedImageView(R.drawable.ic_close_pe)
        closeImageView.setColorFilter(Color.parseColor("#B3B3B3"))
        closeImageView.setOnClickListener {
            closePopup()
        }
        contentView.addView(closeImageView)

        // Passes scaled margins of 60 above and below and spacing of 12. This runs before the
        // clone below, so whatever it sets on contentView is captured by that clone.
        viewsToAdd.addItemsWithDefaults(
            contentView,
            topMargin = AppTypography.scaled(60),
            bottomMargin = AppTypography.scaled(60),
            spacing = AppTypography.scaled(12)
        )

        // Content views span the popup between side margins; the close icon sits in the top end corner
        val constraints = ConstraintSet()
        // Snapshots the current constraints of contentView's children; the connections below are
        // layered on top of that snapshot.
        constraints.clone(contentView)
        viewsToAdd.forEach {
            constraints.connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, AppTypography.scaled(20))
            constraints.connect(it.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.scaled(20))
            // A width of 0 means match-constraint, so each view fills the space between its two
            // 20-unit side margins.
            constraints.constrainWidth(it.id, 0)
        }

        constraints.connect(closeImageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppTypography.columnSpacing)
        constraints.connect(closeImageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AppTypography.columnSpacing)

        // The id returned by ConstraintHelper is the one given a height of 24 scaled units on the
        // next line.
        val guideline = ConstraintHelper.constrainWidth(closeImageView, 24, closeImageView.id, constraints)
        constraints.constrainHeight(guideline, AppTypography.scaled(24))

        // Until this call, none of the connections above affect the views.
        constraints.applyTo(contentView)
    }

    /**
     * The flag selects the phrases or words variant of the string keys in every type except
     * EMPTY_COLLECTION_CREATED.
     */
    data class Data(
        val type: Type,
        val isPhraseCollection: Boolean // true -> phrases; false -> words
    )

    /**
     * Each of the five kinds maps to exactly one branch of the when in createContent.
     */
    enum class Type {
        COLLECTION_CREATED,
        EMPTY_COLLECTION_CREATED,
        COLLECTION_UPDATED,
        COLLECTION_NOT_UPDATED,
        DICTIONARY_UPDATED
    }
}
