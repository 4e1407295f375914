package app.layouts.PERecyclerViewItems

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintSet
import app.callbacks2.dp
import app.evsator.DictionaryFullWordRequestData
import app.evsator.DanetkaFinishedWord
import app.evsator.DictionaryWord
import app.evsator.Episode
import app.evsator.ExerciseItem
import app.evsator.ItemDetails
import app.EvsaTor.TeacherLesson
import app.evsator.TrainingWord
import app.evsator.WordLessonItem
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.StyledTextView
import app.layouts.popups.PopupManagerKt.PopupManager_getInstance
import app.layouts.popups.words.WordMaxiPopup

/**
 * One word of a list: the word with its translation below it ([entryOf] reads each kind of word);
 * a tap opens the word's full card. Any other item shows its text.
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
        val word = entryOf(data)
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
            setOnClickListener { view -> showMaxiPopup(word.word, word.postId, word.pieceIndex, word.translation, view) }
        }
    }

    /** A row's word as its card opens it: the text, its translation, and the post and piece it stands in. */
    data class Entry(val word: String, val translation: String, val postId: String = "", val pieceIndex: Int = 0)

    companion object {
        /**
         * The word of each kind the lists hand a row (a dictionary word, a lesson's or a training's
         * word, a crossword's, wordsman's or danetka's game word, a content's word or phrase, stamped
         * with its post's id); null for any other item.
         */
        @JvmStatic
        fun entryOf(item: Any): Entry? = when (item) {
            is DictionaryWord -> Entry(item.word, item.translation)
            is TeacherLesson.Word -> Entry(item.wordEn, item.wordRu)
            is TrainingWord -> Entry(item.word, item.translation)
            is ItemDetails -> Entry(item.word, item.translation)
            is WordLessonItem -> Entry(item.name ?: "", item.description ?: "")
            is DanetkaFinishedWord -> Entry(item.word.word, item.word.translation)
            is ExerciseItem -> Entry(item.phrase ?: "", item.translation ?: "", item.postId ?: item.hint ?: "", item.pieceIndex)
            is Episode -> Entry(item.strName ?: "", "", item.summary ?: "")
            else -> null
        }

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
