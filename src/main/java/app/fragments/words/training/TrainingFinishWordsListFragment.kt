/*
 * Reuses WordsListFragment to show the trained words at the end of a training, with the tab bar
 * hidden and a bottom button that pops this fragment.
 */
package app.fragments.words.training

import app.fragments.lists.WordsListFragment
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import app.evsator.TrainingWord
import localization.Strings
import utils.popFragment

class TrainingFinishWordsListFragment(words: List<TrainingWord>) : WordsListFragment(words) {

    override var tabBarVisible = false
    override val title: String = Strings.localize("training_finish")

    /**
     * The button view is added to layout here as well as being returned to the caller.
     */
    override fun createBottomActionLayout(): LineContainerLayout {
        return LabeledButtonView(Strings.localize("training_word_start_other")).also {
            it.setButtonTapCallback {
                requireActivity().supportFragmentManager.popFragment(true)
            }
            layout.addView(it)
        }
    }
}
