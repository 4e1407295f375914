/*
 * Renders one list row as a rounded, light-tinted card. The card holds a phrase, a smaller
 * secondary line under it, a sound button and a dictionary toggle. initUI first adds every view.
 * It then builds two ConstraintSets: one places the card inside the row, and the other stacks the
 * children inside the card. Only after layout is set does it fill the views from the row's data,
 * which may be any of five phrase-like types; data of any other type leaves the views as first
 * built.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.InteractiveTextView
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.evsator.LessonContent
import app.evsator.Exercise4
import app.evsator.Phrase2
import app.evsator.Subtitle
import app.evsator.TranslatePhrase
import app.buttons.DictionaryToggleButton
import app.buttons.SoundButton
import app.callbacks2.columnSpacing
import app.callbacks2.defaultCornerRadius
import app.callbacks2.scaled
import app.callbacks2.setCornerRadiusAndColor

@Keep
class CommentPhraseViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    override fun initUI() {
        super.initUI()

        // The card is its own LineContainerLayout, so its children are constrained against the
        // card as parent, apart from the row's own constraints.
        val phraseContainer = LineContainerLayout(height = -2)
        phraseContainer.setCornerRadiusAndColor(
            defaultCornerRadius,
            Color.parseColor("#F3F7FC")
        )
        addView(phraseContainer)

        val phraseText = InteractiveTextView("")
        phraseText.setTextSize(20f)
        phraseText.setTextColor(Color.parseColor("#111111"))
        phraseContainer.addView(phraseText)

        val romanizationText = StyledTextView()
        romanizationText.setTextSize(14f)
        romanizationText.setTextColor(Color.parseColor("#878787"))
        phraseContainer.addView(romanizationText)

        val soundButton = SoundButton(null)
        phraseContainer.addView(soundButton)

        val dictionaryToggleButton = DictionaryToggleButton()
        // The toggle receives the raw data object, whatever its type, before the type switch below
        // picks a branch.
        dictionaryToggleButton.setData(data)
        phraseContainer.addView(dictionaryToggleButton)

        // Every view is added before either set is cloned and applied, so the ids connected in
        // each set belong to current children when applyTo runs.
        val mainConstraintSet = ConstraintSet()
        mainConstraintSet.clone(this)
        applyContainerConstraints(phraseContainer, mainConstraintSet)
        mainConstraintSet.applyTo(this)

        // Cloned from the card rather than the row, because the texts and buttons are the card's
        // children; PARENT_ID inside applyCommentConstraints therefore means the card.
        val phraseConstraintSet = ConstraintSet()
        phraseConstraintSet.clone(phraseContainer)
        applyCommentConstraints(
            phraseText,
            romanizationText,
            soundButton,
            dictionaryToggleButton,
            phraseConstraintSet
        )
        phraseConstraintSet.applyTo(phraseContainer)

        // There is no else branch: data of another type keeps an empty phrase and a sound button
        // with no URL set here.
        when (val item = data) {
            is Subtitle -> {
                phraseText.setSubtitleData(item)
                romanizationText.text = item.translation
                soundButton.setUrl(item.language)
            }

            is LessonContent -> {
                phraseText.setLessonContent(item, null, true)
                romanizationText.text = item.romanization
                // A null mediaUrl skips setUrl entirely; otherwise the single URL is spread into
                // setUrl's vararg parameter.
                if (item.mediaUrl != null) {
                    soundButton.setUrl(*arrayOf(item.mediaUrl!!))
                }
            }

            is Exercise4 -> {
                phraseText.setTruncatedText(item.answer, false)
                romanizationText.text = item.extra
                soundButton.setUrl(item.hint)
            }

            is Phrase2 -> {
                phraseText.setSubtitle(item)
                romanizationText.text = item.translation
                soundButton.setUrl(item.audioUrlOrDefault)
            }

            is TranslatePhrase -> {
                // preparedOption must hold at least one entry, since first() throws
                // NoSuchElementException on an empty list; only the first option is shown.
                phraseText.setTruncatedText(item.preparedOption.first(), false)
                romanizationText.text = item.phrase
                // A null translation still calls setUrl, passing an empty string.
                soundButton.setUrl(item.translation ?: "")
            }
        }
    }

    /**
     * Pins the card to the row with a columnSpacing gap on each side and 20 scaled units above and
     * below.
     */
    private fun applyContainerConstraints(
        container: LineContainerLayout,
        builder: ConstraintSet
    ) {
        builder.connect(
            container.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            columnSpacing
        )
        builder.connect(
            container.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            columnSpacing
        )

        builder.connect(
            container.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            20.scaled()
        )
        builder.connect(
            container.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            20.scaled()
        )
    }

    /**
     * Builds a vertical stack inside the card: phraseText on top, romanizationText 6 scaled units
     * below with the same edges, then the sound button 14 below that, with the toggle 8 to its
     * right. The sound button is the only view tied to the card's bottom (24 scaled), which closes
     * the top-to-bottom chain.
     */
    private fun applyCommentConstraints(
        phraseText: InteractiveTextView,
        romanizationText: StyledTextView,
        soundButton: SoundButton,
        dictionaryToggleButton: DictionaryToggleButton,
        builder: ConstraintSet
    ) {
        builder.connect(
            phraseText.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            24.scaled()
        )
        builder.connect(
            phraseText.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            24.scaled()
        )
        builder.connect(
            phraseText.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            columnSpacing
        )
        // Width 0 is MATCH_CONSTRAINT, so the phrase spans exactly between anchors 24 scaled units
        // in from each card edge and wraps instead of widening.
        builder.constrainWidth(phraseText.id, 0)
        builder.constrainHeight(phraseText.id, ConstraintSet.WRAP_CONTENT)

        builder.connect(
            romanizationText.id,
            ConstraintSet.START,
            phraseText.id,
            ConstraintSet.START
        )
        builder.connect(
            romanizationText.id,
            ConstraintSet.END,
            phraseText.id,
            ConstraintSet.END
        )
        builder.connect(
            romanizationText.id,
            ConstraintSet.TOP,
            phraseText.id,
            ConstraintSet.BOTTOM,
            6.scaled()
        )
        builder.constrainWidth(romanizationText.id, 0)
        builder.constrainHeight(romanizationText.id, ConstraintSet.WRAP_CONTENT)

        builder.connect(
            soundButton.id,
            ConstraintSet.START,
            phraseText.id,
            ConstraintSet.START
        )
        builder.connect(
            soundButton.id,
            ConstraintSet.TOP,
            romanizationText.id,
            ConstraintSet.BOTTOM,
            14.scaled()
        )
        builder.connect(
            soundButton.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            24.scaled()
        )

        builder.connect(
            dictionaryToggleButton.id,
            ConstraintSet.START,
            soundButton.id,
            ConstraintSet.END,
            8.scaled()
        )
        // The toggle only aligns its top with the sound button's top and has no bottom anchor of
        // its own.
        builder.connect(
            dictionaryToggleButton.id,
            ConstraintSet.TOP,
            soundButton.id,
            ConstraintSet.TOP
        )
    }
}
