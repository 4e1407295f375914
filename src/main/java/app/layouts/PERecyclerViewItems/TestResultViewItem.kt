/*
 * Builds one row of a test-result list: the row's data is cast to QuestionCounter, and correctness
 * is read from the question's correct flag. A media layout is picked from the question's media
 * pair by type. A text layout is built by the question's input kind: each branch appends
 * LineContainerLayout pieces to a list, and createComplexTextLayout combines them. For gap-fill
 * kinds, getInjectInfo puts answers into a word list and joins it with spaces. addInject then
 * builds coloured RangeData spans whose offsets must match that joined string.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import androidx.annotation.Keep
import app.evsator.MediaType2
import app.evsator.InputKind as QuestionInputKind
import app.evsator.TestQuestionResult
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.RangeData
import app.layouts.SpanTouchInfo
import app.billing.AppUtils
import app.billing.ImageCacheType
import app.callbacks2.FontWeight
import app.callbacks2.AppTypography
import localization.Strings
import app.quiz.QuestionCounter
import app.quiz.TextLayoutData

@Keep
class TestResultViewItem(data: Any, tapCallback: Any, parent: LineContainerLayout, recyclerView: ItemRecyclerView) : ResultBaseViewItem(data, tapCallback, parent, recyclerView) {
    /**
     * Only a correct value of exactly 1 counts as correct; 0 or any other number shows the row as
     * wrong.
     */
    override fun isResultCorrect(): Boolean {
        val questionCounter = data as QuestionCounter
        return questionCounter.question.correct == 1
    }

    override fun createNonTextContentLayout(): LineContainerLayout {
        val questionCounter = data as QuestionCounter
        val question = questionCounter.question

        // With no media pair this block is skipped, and the empty LineContainerLayout at the end
        // is returned.
        question.getQuestion().toMediaPair()?.let { (link, mode) ->
            when (mode) {
                MediaType2.AUDIO -> return createAudioContent(link)
                MediaType2.IMAGE -> return createImageContent(link, "${question.getQuestion().order}", ImageCacheType.TEST_IMAGE_DATA)
                MediaType2.VIDEO -> {
                    // The preview path replaces every ".mp4" in the link with ".jpg", so
                    // "clip.mp4" becomes "clip.jpg"; a link without ".mp4" is passed unchanged.
                    val preview = question.getQuestion().toMediaPair()?.first?.replace(".mp4", ".jpg") ?: ""
                    return createVideoPlayer(this, link, preview, "${question.getQuestion().order}", ImageCacheType.TEST_VIDEO_PREVIEW_IMAGE, false)
                }
            }
        }
        return LineContainerLayout()
    }

    override fun createTextContentLayout(): LineContainerLayout {
        val questionCounter = data as QuestionCounter

        val question = questionCounter.question

        val correct = isResultCorrect()

        val layouts = ArrayList<LineContainerLayout>()

        val q = question.getQuestion()

        // answerNum is compared with each word's order below to find the label of the option the
        // user picked.
        val order = question.answerNum

        // text is the user's typed answer: INPUT shows it directly, and INPUT_INJECT copies it
        // into every gap.
        val text = question.text

        val colorWrong = "#E34034"

        // Pieces are appended in the order they will appear once passed to
        // createComplexTextLayout.
        when (q.inputKind()) {
            QuestionInputKind.BUTTON_SELECTOR -> {
                addDescription(question, questionCounter, layouts)

                // The expected answer, taken from extraToken's label, is shown only when the user
                // was wrong.
                if (!correct) {
                    layouts.add(createTextLayout(listOf(
                        TextLayoutData(Strings.getString("trainer_correct_answer"), Color.parseColor("#878787"), FontWeight.REGULAR, 14f),
                        TextLayoutData(q.extraToken?.label ?: "", Color.parseColor("#111111"), FontWeight.MEDIUM, 20f)
                    ), AppTypography.scaled(2)))
                }

                // If words is null or no word's order equals answerNum, the user's answer shows as
                // an empty string.
                val userAnswer = q.words?.find { it.order == order }?.label ?: ""

                layouts.add(createTextLayout(listOf(
                    TextLayoutData(Strings.getString("trainer_user_answer"), Color.parseColor("#878787"), FontWeight.REGULAR, 14f),
                    TextLayoutData(userAnswer, Color.parseColor(if (correct) "#3CBB5F" else colorWrong), FontWeight.MEDIUM, 20f)
                ), AppTypography.scaled(2)))

                addComments(layouts, q.hint)
            }
            QuestionInputKind.BUTTON_SELECTOR_INJECT -> {
                // When splitWordsForKind gives null, no sentence is drawn and only the teacher
                // comment can be added.
                val ranges = q.splitWordsForKind()

                if (ranges != null) {
                    // The expected label is split on spaces, one piece per gap in order, so "is
                    // was" puts "is" in the first gap and "was" in the second.
                    val correctInfo = getInjectInfo(ranges, AppUtils.splitString(q.extraToken?.label ?: "", " "))

                    // The user's version is built only for wrong answers, so addInject draws a
                    // second sentence only then.
                    val incorrectInfo = if (!correct) {
                        val extraString = q.words?.find { it.order == order }?.label ?: ""

                        getInjectInfo(ranges, AppUtils.splitString(extraString, " "))
                    } else null

                    addInject(questionCounter, layouts, correct, correctInfo, incorrectInfo, true)
                }

                addComments(layouts, q.hint)
            }
            QuestionInputKind.INPUT -> {
                addDescription(question, questionCounter, layouts)

                layouts.add(createTextLayout(listOf(
                    TextLayoutData(Strings.getString("trainer_user_answer"), Color.parseColor("#878787"), FontWeight.REGULAR, 14f),
                    TextLayoutData(text ?: "", Color.parseColor(if (correct) "#3CBB5F" else colorWrong), FontWeight.MEDIUM, 20f)
                ), AppTypography.scaled(2)))

                if (!correct) {
                    // A missing extraToken gives a single empty entry, not an empty list.
                    val possibleAnswers = listOf(q.extraToken?.label ?: "")

                    val textLayoutDatas = arrayListOf(
                        TextLayoutData(Strings.getString("possible_answers"), Color.parseColor("#878787"), FontWeight.REGULAR, 14f))

                    for (answer in possibleAnswers) {
                        textLayoutDatas.add(TextLayoutData(answer, Color.parseColor("#111111"), FontWeight.MEDIUM, 20f))
                    }

                    layouts.add(createTextLayout(textLayoutDatas, if (possibleAnswers.size > 1) AppTypography.getColumnSpacing() else AppTypography.scaled(2)))
                }
            }
            QuestionInputKind.INPUT_INJECT -> {
                addDescription(question, questionCounter, layouts)

                // The gap count comes from wordTexts and is 0 when it is null.
                val size = q.wordTexts()?.size ?: 0

                // The user's answer is repeated once for every gap
                if (size > 0) {
                    // A null text sets userAnswers to null, and with zero gaps userAnswers is left
                    // as it was; for 3 gaps and "go" it becomes ["go", "go", "go"].
                    q.userAnswers = text?.let { answer ->
                        ArrayList<String>(size).apply {
                            repeat(size) { add(answer) }
                        }
                    }
                }

                // hasQuestionData is false here because addDescription has already attached the
                // question counter. The BUTTON_SELECTOR_INJECT branch has no description, so it
                // passes true.
                addInject(
                    questionCounter,
                    layouts,
                    correct,
                    getInjectInfo(q.splitWords(), q.wordTexts()),
                    if (!correct) getInjectInfo(q.splitWords(), q.userAnswers) else null,
                    false
                )
            }
        }

        return createComplexTextLayout(layouts)
    }

    /**
     * A comment is added only when the hint is non-null and non-empty; HTML is removed before
     * display.
     */
    private fun addComments(layouts: ArrayList<LineContainerLayout>, layoutInfo: String?) {
        layoutInfo?.let { info ->
            if (info.isNotEmpty()) {
                layouts.add(createTextLayout(listOf(
                    TextLayoutData(Strings.getString("test_teacher_comment"), Color.parseColor("#878787"), FontWeight.REGULAR, 14f),
                    TextLayoutData(AppUtils.stripHtml(info), Color.parseColor("#111111"), FontWeight.REGULAR, 16f),
                ), AppTypography.scaled(2)))
            }
        }
    }

    // Replaces the injectable words with the given answers in order and joins all words with spaces
    private fun getInjectInfo(ranges: List<Pair<String, Boolean>>, correctAnswers: List<String>?): Pair<List<Pair<String, Boolean>>, String> {
        // Each pair is the word to show and whether it was a gap.
        val correctInject = ArrayList<Pair<String, Boolean>>()

        var counter = 0

        ranges.forEach {
            var word = it.first

            val isInjectable = it.second

            if (isInjectable) {
                correctAnswers?.getOrNull(counter)?.let { answer ->
                    word = answer
                }

                counter += 1
            }

            correctInject.add(word to isInjectable)
        }

        val mapped = ArrayList<String>()

        for (item in correctInject) {
            mapped.addAll(listOf(item.first))
        }

        // Words are joined with exactly one space each, and addInject's offset arithmetic depends
        // on that.
        val injectedString = mapped.joinToString(" ")

        return correctInject to injectedString
    }

    private fun addInject(questionCounter: QuestionCounter, layouts: ArrayList<LineContainerLayout>, correct: Boolean, correctInfo: Pair<List<Pair<String, Boolean>>, String>, incorrectInfo: Pair<List<Pair<String, Boolean>>, String>?, hasQuestionData: Boolean) {
        var startOffset = 0

        val (correctRanges, text) = correctInfo

        val colorCorrect = "#3CBB5F"

        val correctRangeData = ArrayList<RangeData>()

        for (info in correctRanges) {
            val (word, inject) = info

            val length = word.length

            correctRangeData.add(RangeData(
                startOffset,
                startOffset + length,
                SpanTouchInfo(word),
                false,
                false,
                false,
                if (inject && correct) colorCorrect else null,
                false,
                false,
                null
            ))

            // Adding one skips the single space that joinToString put between words.
            startOffset += length + 1
        }

        layouts.add(createTextLayout(listOf(
            TextLayoutData(text, Color.parseColor("#111111"), FontWeight.MEDIUM, 20f, correctRangeData, if (hasQuestionData) questionCounter.counter else null)
        ), 0))

        // The user's sentence colours every gap word red, whatever word it holds.
        incorrectInfo?.let { pair ->
            startOffset = 0

            val (incorrectRanges, incorrectText) = pair

            val incorrectRangeData = ArrayList<RangeData>()

            for (info in incorrectRanges) {
                val (word, inject) = info

                val length = word.length

                incorrectRangeData.add(RangeData(
                    startOffset,
                    startOffset + length,
                    SpanTouchInfo(word),
                    false,
                    false,
                    false,
                    if (inject) "#E34034" else null,
                    false,
                    false,
                    null
                ))

                startOffset += length + 1
            }

            layouts.add(createTextLayout(listOf(
                TextLayoutData(Strings.getString("trainer_user_answer"), Color.parseColor("#878787"), FontWeight.REGULAR, 14f),
                TextLayoutData(incorrectText, Color.parseColor("#111111"), FontWeight.MEDIUM, 20f, incorrectRangeData)
            ), AppTypography.scaled(2)))
        }
    }

    private fun addDescription(question: TestQuestionResult, questionCounter: QuestionCounter, layouts: ArrayList<LineContainerLayout>) {
        val q = question.getQuestion()

        // A null cleaned text still adds a line, shown as an empty string.
        val cleanedText = q.cleanedText() ?: ""

        layouts.add(createTextLayout(listOf(
            TextLayoutData(cleanedText, Color.parseColor("#111111"), FontWeight.REGULAR, 16f, counter = questionCounter.counter)
        ), 0))
    }
}
