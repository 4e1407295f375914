/*
 * Builds the result card for one answered phrase clip in a video phrase game, reading a
 * GameVideoData from the inherited data. The base class asks for two parts: a video player with a
 * cached clip and a preview image, and a text block. The text block shows the English phrase split
 * into tappable word ranges, the Russian translation, and, when the answer was wrong, a verdict
 * line. In keyboard games the verdict is a mistake count and the mistaken words are painted red.
 * In other games it is the user's answer. Correctness comes from VideoPiece.isCorrectFor, so the
 * text block and isResultCorrect always agree.
 */
package app.layouts.PERecyclerViewItems

import android.graphics.Color
import androidx.annotation.Keep
import app.layouts.ItemRecyclerView
import app.layouts.LineContainerLayout
import app.layouts.RangeData
import app.layouts.SpanTouchInfo
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.evsator.GameType
import app.evsator.ServerClock
import app.evsator.VideoPiece
import java.util.concurrent.atomic.AtomicInteger
import localization.Strings
import app.quiz.GameVideoData
import app.quiz.TextLayoutData
import app.callbacks2.AppTypography
import app.callbacks2.FontWeight

@Keep
internal class PhrasesMasterResultViewItem(
    data: Any,
    tapCallback: Any,
    parent: LineContainerLayout,
    recyclerView: ItemRecyclerView
) : ResultBaseViewItem(data, tapCallback, parent, recyclerView) {

    /**
     * The clip is looked up in the cache by the piece id, and the same id keys the preview image;
     * the preview URL is built from the piece's postId and pieceIndex.
     */
    override fun createNonTextContentLayout(): LineContainerLayout {
        val gameVideoData = data as GameVideoData
        val videoPiece = gameVideoData.videoPiece;

        val videoPiecePath = CacheManager.getPath(videoPiece.id.toString(), ImageCacheType.PHRASES_MASTER_VIDEO_PIECE)
        val url = "${ServerClock.instance.serverInfo.serverTime}/video_pieces/mp4/${videoPiece.postId}/${videoPiece.pieceIndex}.jpg"
        // A solveTime of zero or less is passed as null.
        return createVideoPlayer(
            this,
            videoPiecePath,
            url,
            videoPiece.id.toString(),
            ImageCacheType.PHRASES_MASTER_VIDEO_PREVIEW_IMAGE,
            true,
            if (videoPiece.solveTime > 0) videoPiece.solveTime else null
        )
    }

    override fun createTextContentLayout(): LineContainerLayout {

        val gvData = data as GameVideoData
        val counter = gvData.counter
        val videoPiece = gvData.videoPiece
        val gameType = gvData.gameType
        // Computed once and reused by both branches to decide whether a verdict row is added under
        // the phrase.
        val isCorrect = videoPiece.isCorrectFor(gameType)
        val phraseEnSpannable = videoPiece.phraseEn

        val layouts = ArrayList<LineContainerLayout>()

        if (gameType == GameType.KEYBOARD) {
            // The atomics are only mutable counters captured by the map lambda; currentIndex
            // numbers the words 0, 1, 2… so they can be matched against getMistakeIndices.
            val currentIndex = AtomicInteger(0)
            val currentCharacter = AtomicInteger(0)

            // Character ranges of the words, which are separated by single spaces
            val spanTextData = videoPiece.getWords().mapIndexed { _, word ->
                val rangeData = createKeyboardRangeData(videoPiece, word, currentIndex.getAndIncrement(), currentCharacter.get(), currentCharacter.get() + keyboardWordLength(word))
                // Skips the word plus one space, so words "I", "am", "here" get ranges [0,1],
                // [2,4], [5,9].
                currentCharacter.addAndGet(keyboardWordLength(word) + 1);
                rangeData
            }

            // The ranges are attached to the stripped English text, so they only line up if that
            // text is the words joined by single spaces.
            layouts.add(createTextLayout(listOf( TextLayoutData(AppUtils.stripHtml(phraseEnSpannable), Color.parseColor("#111111"), FontWeight.MEDIUM, 20.0f, spanTextData, counter), TextLayoutData(videoPiece.phraseRu, Color.parseColor("#878787"), FontWeight.REGULAR, 16.0f)), AppTypography.scaled(2)))

            if (!isCorrect) {

                // The number is shown followed by the localized plural form for that count, e.g.
                // "2 " plus the "mistakes_plural" form chosen for 2.
                layouts.add(createTextLayout(listOf(TextLayoutData("${videoPiece.getMistakeIndices().size} ${Strings.plural(videoPiece.getMistakeIndices().size, "mistakes_plural")}", Color.parseColor("#E34034"), FontWeight.REGULAR, 16.0f)), 0))
            }
        }
        else{
            // Same range arithmetic as the keyboard branch, but without word indices, because no
            // word is highlighted here.
            val currentCharacter = AtomicInteger(0)
            // Character ranges of the words, which are separated by single spaces
            val spanTextData = videoPiece.getWords().mapIndexed { _, word ->
                val rangeData = createRangeData(videoPiece, word, currentCharacter.get(), currentCharacter.get() + plainWordLength(word))
                currentCharacter.addAndGet(plainWordLength(word) + 1);
                rangeData
            }

            layouts.add(createTextLayout(listOf( TextLayoutData(AppUtils.stripHtml(phraseEnSpannable), Color.parseColor("#111111"), FontWeight.MEDIUM, 20.0f, spanTextData, counter), TextLayoutData(videoPiece.phraseRu, Color.parseColor("#878787"), FontWeight.REGULAR, 16.0f)), AppTypography.scaled(2)))

            if (!isCorrect) {
                // The grey label and the red answer are placed in one text layout, with a larger
                // gap above them than the phrase layout uses.
                val userAnswerLabel = TextLayoutData(Strings.localize("danetka_user_answer"), Color.parseColor("#878787"), FontWeight.REGULAR, 14.0f)
                val userAnswerValue = TextLayoutData(videoPiece.userAnswer, Color.parseColor("#E34034"), FontWeight.MEDIUM, 20.0f)
                layouts.add(createTextLayout(listOf(userAnswerLabel, userAnswerValue), AppTypography.scaled(4)))
            }
        }

        return createComplexTextLayout(this, layouts)
    }

    /**
     * Uses the same check as createTextContentLayout, so the card's correct/incorrect state
     * matches the verdict row.
     */
    override fun isResultCorrect(): Boolean {
        val gameVideoData = data as GameVideoData
        return gameVideoData.videoPiece.isCorrectFor(gameVideoData.gameType)
    }

    private fun plainWordLength(word: String): Int {

        return word.length
    }

    private fun createRangeData(videoPiece: VideoPiece, word: String, start: Int, end: Int): RangeData {

        return RangeData(start, end, SpanTouchInfo(word), false, false, false, null, false, false, null)
    }

    private fun keyboardWordLength(word: String): Int{

        return word.length
    }

    /**
     * Builds one word's range and gives it a red background only when its position in getWords
     * appears in the piece's mistake indices.
     */
    private fun createKeyboardRangeData(videoPiece: VideoPiece, word: String, index: Int, start: Int, end: Int):RangeData {
        val touchInfo = SpanTouchInfo(word)

        var backgroundColor: String? = null
        if (videoPiece.getMistakeIndices().any { it == index }) {
            backgroundColor = "#E34034"
        }

        return RangeData(start, end, touchInfo, false, false, false, backgroundColor, false, false, null)
    }
}
