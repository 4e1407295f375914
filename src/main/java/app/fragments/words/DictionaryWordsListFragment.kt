/*
 * Supplies the words tab of the dictionary with a bottom start-training button. Its tap reads the
 * repository's training data, opens the training screen in READY or NEW mode, or shows an alert
 * when neither count is positive.
 */
package app.fragments.words

import android.graphics.Color
import app.EvsaTor.DictionaryRepository
import app.fragments.words.training.TrainingWordsWorkFragment
import app.layouts.LabeledButtonView
import app.layouts.LineContainerLayout
import kotlin.jvm.internal.Reflection
import localization.Strings
import app.evsator.CollectionType
import models.TrainingType as TrainingMode
import app.ui.util.AbstractDecoder

class DictionaryWordsListFragment : DictionaryListFragment(CollectionType.WORDS) {
    override fun createBottomActionLayout(): LineContainerLayout {
        // The view is kept in the inherited bottomActionLayout, added to layout below and returned
        // to the caller.
        bottomActionLayout = LabeledButtonView(null, 6, Strings.translate("training_start"), null)
        bottomActionLayout?.button?.setColor(Color.parseColor("#F1F6F3"))
        bottomActionLayout?.button?.setTextColor(Color.parseColor("#3CBB5F"))
        bottomActionLayout?.setButtonTapCallback {
            val data = DictionaryRepository.instance.trainingData
            // Missing training data counts as zero for both values, which leads to the alert
            // branch.
            val available = data?.startPosition ?: 0
            val startNew = data?.endPosition ?: 0
            // Words ready for repetition come first, then new ones
            when {
                // With startPosition 3 and endPosition 10 this opens READY; with startPosition 0
                // and endPosition 5 it opens NEW.
                available > 0 -> {
                    val supportFragmentManager = requireActivity().supportFragmentManager
                    Strings.replaceFragmentWithMode(supportFragmentManager,
                        TrainingWordsWorkFragment(TrainingMode.READY), true, 1)
                }
                startNew > 0 -> {
                    val supportFragmentManager = requireActivity().supportFragmentManager
                    Strings.replaceFragmentWithMode(supportFragmentManager,
                        TrainingWordsWorkFragment(TrainingMode.NEW), true, 1)
                }
                else -> {
                    // The dialog has an empty title, is tagged with this class's simple name and
                    // does nothing when it closes.
                    AbstractDecoder.showAlertDialog("", Strings.translate("training_alert4"),
                        Reflection.getOrCreateKotlinClass(javaClass).simpleName) {}
                }
            }
        }
        layout.addView(bottomActionLayout)
        return bottomActionLayout!!
    }
}
