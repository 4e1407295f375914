/*
 * Shows a read-only list of phrases from one of several source objects, with a bottom button that
 * opens the add-words popup for all of them. initUI styles the list and asks
 * createBottomActionLayout for the button. It pins the list above the button, then turns the
 * constructor's data into recycler rows while filling phrasesToDictionary in step. The button
 * reads phrasesToDictionary only when tapped, so it sees every phrase added later in initUI.
 */
package app.fragments.lists

import android.graphics.Color
import app.audio.AudioPlayerManager
import androidx.constraintlayout.widget.ConstraintSet
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.layouts.PERecyclerViewDataItem
import app.layouts.PERecyclerViewItems.PhraseViewItem
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.AddWordPopup
import app.callbacks2.AppTypography
import app.evsator.Exercise3 as ExerciseDetail
import app.evsator.TranslateExercise
import app.evsator.VideopuzzleDetail
import localization.Strings

/**
 * data is untyped; initUI recognises a VideopuzzleDetail, a List, an ExerciseDetail or a Pair
 * whose second value is a TranslateExercise, and any other value yields an empty list.
 */
open class PhrasesListFragment(private val data: Any) : BaseListFragment() {
    override val tabBarVisible = false

    override val title = Strings["phrases"]

    /**
     * Every non-null phrase shown, in display order; handed to AddWordPopup when the bottom button
     * is tapped.
     */
    private val phrasesToDictionary: MutableList<Any> = ArrayList()

    /**
     * Adds the button to the fragment's root layout itself and returns it so initUI can constrain
     * it; an override returning null leaves out both the button and the constraint setup.
     */
    open fun createBottomActionLayout(): LineContainerLayout? {
        val layout = LabeledButtonView(
                null,
                6,
                Strings["danetka_add_all_words"],
                null
        )

        layout.buttonTapCallback = {
            PopupManager_getInstance().showPopup(AddWordPopup(phrasesToDictionary))
        }

        this.layout.addView(layout)

        return layout
    }

    override fun fragmentInactive() {
        super.fragmentInactive()

        // Stops any audio still playing once the fragment leaves the screen.
        AudioPlayerManager.stop()
    }

    override fun initUI() {
        super.initUI()

        layout.setBackgroundColor(Color.WHITE)

        peRecyclerView.setVInset(AppTypography.scaled(8))
        peRecyclerView.setBackgroundColor(Color.WHITE)
        peRecyclerView.clipChildren = false

        // Shadows the layout property; this.layout below is the fragment's root, the parent both
        // views are constrained in.
        val layout = createBottomActionLayout()
        if (layout != null) {
            val fragmentLayout = this.layout
            if (fragmentLayout != null) {
                // The list fills the space between the top of the screen and the bottom action layout.
                val constraintSet = ConstraintSet()
                constraintSet.clone(fragmentLayout)
                constraintSet.connect(peRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(peRecyclerView.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.TOP)
                constraintSet.constrainHeight(peRecyclerView.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.connect(layout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.applyTo(fragmentLayout)
            }
        }

        val list = mutableListOf<PERecyclerViewDataItem>()

        val phrases = data

        if(phrases is VideopuzzleDetail) {
            phrases.getPhrases().forEach { phrase ->
                list.add(PERecyclerViewDataItem(
                    PhraseViewItem::class.java.name, phrase, {}
                ))
                phrasesToDictionary.add(phrase)
            }
        } else if(phrases is List<*>) {
            // List entries are numbered from 1: the third element becomes Pair(3, phrase). A null
            // element still gets a row but is not added to phrasesToDictionary.
            phrases.forEachIndexed{index,phrase ->
                list.add(PERecyclerViewDataItem(
                    PhraseViewItem::class.java.name, Pair(index+1,phrase), {}
                ))
                phrase?.let {phrasesToDictionary.add(phrase) }
            }
        } else if(phrases is ExerciseDetail) {
            phrases.phrases.forEach { phrase ->
                list.add(PERecyclerViewDataItem(
                    PhraseViewItem::class.java.name, phrase, {}
                ))
                phrasesToDictionary.add(phrase)
            }
        } else if(phrases is Pair<*,*>) {
            // The cast throws ClassCastException if the second value is not a TranslateExercise;
            // every row pairs phrases.first with its phrase.
            val second: TranslateExercise = phrases.second as TranslateExercise
            second.getPhrases().forEach { phrase ->
                list.add(PERecyclerViewDataItem(
                    PhraseViewItem::class.java.name, Pair(phrases.first,phrase), {}
                ))
                phrasesToDictionary.add(phrase)
            }
        }

        peRecyclerView.setItems(list)
    }
}
