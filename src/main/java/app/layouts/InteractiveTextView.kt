package app.layouts

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import app.billing.AppActions.activity
import app.callbacks2.FontWeight
import app.evsator.LessonContent
import app.evsator.Exercise4
import app.evsator.Phrase2
import app.evsator.Subtitle
import app.evsator.VideoPiece
import app.fragments.courses.teacher.TeacherWorkBoardData

/**
 * Text whose words can be tapped. Each touchable range carries a [SpanTouchInfo]; pressing it
 * highlights the word and records it in [currentSpan], and lifting the finger opens the word popup
 * (see [TouchActionHandler], kind 1).
 */
open class InteractiveTextView(context: Context, text: String) : StyledTextView(text, FontWeight.REGULAR, context) {

    constructor(text: String) : this(activity!!, text)

    companion object {
        const val DEFAULT_INDEX = 0

        /** Removes every span of [type] from [spannable]. */
        @JvmStatic
        fun removeNonCustomSpans(spannable: Spannable, type: Class<*>) {
            spannable.getSpans(0, spannable.length, type).forEach { spannable.removeSpan(it) }
        }
    }

    /** The word under the finger, set on press and cleared on release. */
    @JvmField
    var currentSpan: SpanTouchInfo? = null

    var tapHighlightColor: Int = Color.parseColor("#E0EAFF")
    var primaryColor: Int = Color.parseColor("#3E59B9")
    val correctColor: String = "#3CBB5F"
    val wrongColor: String = "#E34034"

    /** Runs before the word popup opens, for example to pause a player. */
    @set:JvmName("assignPopupOpenedCallback")
    var popupOpenedCallback: () -> Any? = {}

    /** Handed to the word popup, which runs it when it closes. */
    @set:JvmName("assignPlayerResumeCallback")
    var playerResumeCallback: (() -> Unit)? = null

    init {
        setOnTouchListener(TouchActionHandler(this, 1))
    }

    fun setPopupOpenedCallback(callback: () -> Any?) {
        popupOpenedCallback = callback
    }

    fun setPlayerResumeCallback(callback: (() -> Any?)?) {
        playerResumeCallback = if (callback == null) null else { -> callback() }
    }

    /** Shows [text] with the given ranges: touchable words, colours and underlines. */
    fun setSpannedText(text: String, ranges: List<RangeData>) {
        val spannable = SpannableString(text)
        for (range in ranges) {
            val start = range.start.coerceIn(0, text.length)
            val end = range.end.coerceIn(start, text.length)
            range.touchInfo?.let { spannable.setSpan(it, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            range.customColor?.let {
                spannable.setSpan(ForegroundColorSpan(Color.parseColor(it)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (range.underline || range.dotted || range.keyboardInput) {
                spannable.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (range.keyboardInput) {
                spannable.setSpan(KeyboardInputSpan(start, end), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (range.hidden) {
                spannable.setSpan(ForegroundColorSpan(Color.TRANSPARENT), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /** Shows [text] with the given character ranges marked as places for keyboard input. */
    @JvmName("setSpannedTextWithInputs")
    fun setSpannedText(text: String, inputRanges: List<IntRange>) {
        setSpannedText(text, inputRanges.map { RangeData(it.first, it.last + 1, null, keyboardInput = true) })
    }

    /** Shows [text] with every word touchable. */
    fun setInteractiveText(text: String) {
        setSpannedText(text, wordRanges(text) { SpanTouchInfo(it) })
    }

    /** Shows [text]; with [interactive] its words can be tapped. */
    fun setTruncatedText(text: String, interactive: Boolean) {
        if (interactive) setInteractiveText(text) else setText(text)
    }

    /**
     * Shows a dialog phrase with the result of its speech check: each space-separated word of the sentence
     * is coloured by [app.evsator.Dialog.Phrase.checkAnswers] (correct green, incorrect red, unchecked plain).
     */
    fun setPhrase(phrase: app.evsator.Dialog.Phrase) {
        val text = phrase.text
        val ranges = ArrayList<RangeData>()
        var start = 0
        for ((word, status) in phrase.checkAnswers()) {
            val index = text.indexOf(word, start)
            if (index < 0) continue
            val color = when (status) {
                app.evsator.AnswerStatus.CORRECT -> correctColor
                app.evsator.AnswerStatus.INCORRECT -> wrongColor
                else -> null
            }
            ranges.add(RangeData(index, index + word.length, SpanTouchInfo(word), customColor = color))
            start = index + word.length
        }
        setSpannedText(text, ranges)
    }

    /** A subtitle line whose words open the word popup with the subtitle's title and index. */
    fun setSubtitleData(subtitle: Subtitle) {
        val ranges = ArrayList<RangeData>()
        val collector = WordSpanCollector(ranges, subtitle, 2)
        setSpannedText(joinItems(subtitle.getWords(), { it.schedule }, { " " }) { rule, index, start, end ->
            collector(rule, index, start, end)
        }, ranges)
    }

    /**
     * A lesson phrase, its markup parsed ([Phrase2.parseWords]): each word carries its expression and base
     * form. With [hiddenIndices] its word groups are shown, the choices at those versions hidden.
     */
    fun setSubtitle(phrase: Phrase2, hiddenIndices: List<Int>? = null, interactive: Boolean = true) {
        val ranges = ArrayList<RangeData>()
        val collector = WordSpanCollector(ranges, phrase, if (hiddenIndices == null) 0 else 1)
        val text = if (hiddenIndices == null) {
            joinItems(phrase.parseWords(), { it.word }, { " " }) { word, index, start, end -> collector(word, index, start, end) }
        } else {
            joinItems(phrase.buildWordGroups().map { Pair(it, it.version in hiddenIndices) }, { it.first.title }, { " " }) { group, index, start, end ->
                collector(group, index, start, end)
            }
        }
        if (!interactive) ranges.forEach { it.touchInfo?.touchable = false }
        setSpannedText(text, ranges)
    }

    /** A lesson text; the words at [hiddenIndices] are left out of the touchable ones. */
    fun setLessonContent(content: LessonContent, hiddenIndices: List<Int>? = null, interactive: Boolean = true) {
        val text = content.description
        if (!interactive) {
            setText(text)
            return
        }
        var index = 0
        setSpannedText(text, wordRanges(text) {
            SpanTouchInfo(it, touchable = hiddenIndices?.contains(index++) != true)
        })
    }

    /** A trainer task: its answer slots, where a slot still to fill is underlined and hidden. */
    fun setTrainerTask(exercise: Exercise4) {
        val ranges = ArrayList<RangeData>()
        val slots = exercise.answerSlots
        val mapper = StyledRangeMapper(slots, ArrayList(), ranges, exercise, this)
        setSpannedText(joinItems(slots, { it.first }, { " " }) { slot, index, start, end ->
            mapper(slot, index, start, end)
        }, ranges)
    }

    /** A video piece: its words, each first letter checked against the letters the user chose. */
    fun setVideoPiece(piece: VideoPiece) {
        val ranges = ArrayList<RangeData>()
        val mapper = LetterMatchRangeMapper(piece, this, ranges)
        setSpannedText(joinItems(piece.getWords(), { it }, { " " }) { word, index, start, end ->
            mapper(word, index, start, end)
        }, ranges)
    }

    /** The teacher's work board: its words, where a word not shown yet is underlined and hidden. */
    fun setWorkBoardData(data: TeacherWorkBoardData) {
        val ranges = ArrayList<RangeData>()
        val collector = SpanRangeCollector(ranges, 2)
        setSpannedText(joinItems(data.words, { it.word }, { if (it.endLinebreak) "\n" else " " }) { element, index, start, end ->
            collector(element, index, start, end)
        }, ranges)
    }

    // Joins the items' texts, each followed by its separator except the last, and reports where
    // each text starts and ends
    private fun <T> joinItems(
        items: List<T>,
        textOf: (T) -> String,
        separatorAfter: (T) -> String,
        range: (T, Int, Int, Int) -> Unit
    ): String {
        val builder = StringBuilder()
        items.forEachIndexed { index, item ->
            val start = builder.length
            builder.append(textOf(item))
            range(item, index, start, builder.length)
            if (index < items.lastIndex) builder.append(separatorAfter(item))
        }
        return builder.toString()
    }

    // One range per run of letters, digits, apostrophes or hyphens
    private fun wordRanges(text: String, info: (String) -> SpanTouchInfo): List<RangeData> =
        Regex("[\\p{L}\\p{N}'’-]+").findAll(text).map {
            RangeData(it.range.first, it.range.last + 1, info(it.value))
        }.toList()
}
