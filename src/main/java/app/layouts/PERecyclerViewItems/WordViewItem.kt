package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.dp
import app.evsator.DictionaryFullWordRequestData
import app.evsator.DictionaryWord
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.WordMaxiPopup

/**
 * One word of a list: the word with its translation below it. A dictionary word opens its full card on tap;
 * any other item shows its text and passes the tap to its tap callback.
 */
@Keep
class WordViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout?,
    recyclerView: ItemRecyclerView
) : BaseRecyclerViewItem(data, tapCallback, parent, recyclerView) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initUI() {
        super.initUI()
        val word = data as? DictionaryWord
        val titleView = StyledTextView(word?.word ?: data.toString()).apply {
            textSize = 16f
            setTextColor(Color.parseColor("#111111"))
        }
        val subtitleView = StyledTextView(word?.translation ?: "").apply {
            textSize = 14f
            setTextColor(Color.parseColor("#888888"))
        }
        addView(titleView)
        addView(subtitleView)

        val set = ConstraintSet()
        set.clone(this)
        for (view in listOf(titleView, subtitleView)) {
            set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16.dp)
            set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 16.dp)
            set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
        }
        set.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 12.dp)
        set.connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 4.dp)
        set.connect(subtitleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 12.dp)
        set.applyTo(this)

        if (word != null) {
            setOnClickListener { view -> showMaxiPopup(word.word, "", 0, word.translation, view) }
        }
    }

    companion object {
        /** Opens the full card of [word]; [postId] and [pieceIndex] place it in a post (an empty [postId]: none). */
        @JvmStatic
        fun showMaxiPopup(word: String, postId: String, pieceIndex: Int, translation: String, view: View) {
            val requestData = DictionaryFullWordRequestData(word, postId.ifEmpty { null }, pieceIndex.takeIf { postId.isNotEmpty() }, null, null, translation)
            PopupManager_getInstance().showPopup(WordMaxiPopup(requestData))
        }

        /** A checked word is shown selected. */
        @JvmStatic
        fun onCheckChanged(item: WordViewItem, button: CompoundButton, isChecked: Boolean) {
            item.isSelected = isChecked
        }
    }
}
