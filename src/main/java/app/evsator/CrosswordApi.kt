/*
 * Calls the crossword endpoints. requestCrosswords fetches a game filtered by field, difficulty
 * and a continuation id. sendWords posts each word's result together with the points total.
 * submitLetter stores a typed letter in the user grid, checks whether that completed the word,
 * adds a point if so, and then hands off to sendAnswer, which posts the letter.
 */
package app.evsator

import app.api.ApiClient
import app.audio.AudioCallbackAdapter
import app.billing.AppUtils
import app.dispatch.LambdaDispatcher
import network.RequestParams
import kotlinx.serialization.builtins.ListSerializer

object CrosswordApi {
    fun requestCrosswords(field: CrosswordField?, difficulty: Difficulty?, idContinue: Int?, callback: (CrosswordInfo) -> Any?, errorCallback: () -> Unit) {
        val params = RequestParams().apply {
            add("isOwnWords", "0")
            add("isWasOnMainPage", "1")
            // Enum ordinals are sent 1-based, so the first constant goes out as "1"; null
            // arguments add no parameter.
            field?.let { add("field", (field.ordinal + 1).toString()) }
            idContinue?.let { add("idContinue", idContinue.toString()) }
            difficulty?.let { add("difficulty", (difficulty.ordinal + 1).toString()) }
        }
        ApiClient().get("/games/crosswords", params, ResponseHandler(callback as (Any?) -> Unit, errorCallback, 2))
    }

    fun sendWords(crosswordInfo: CrosswordInfo?, onSuccess: (() -> Unit)?) {
        // Example: word "CAT" with number 5 gives the third value "CAT5".
        val wordsSolved: List<CrosswordFinishedWord>? = crosswordInfo?.crossword?.words?.map { CrosswordFinishedWord(it.number, it.word, (it.word + it.number), it.solved) }

        // Without a crossword or a word list nothing is posted and onSuccess runs at once; "words"
        // is sent empty when encodeToJson returns null.
        if (wordsSolved != null && crosswordInfo != null) {
            val params = listOf(
                Pair("idCrossword", crosswordInfo.crossword!!.id.toString()),
                Pair("countPoints", crosswordInfo.getPointsTotal().toString()),
                Pair(
                    "words",
                    AppUtils.encodeToJson(
                        ListSerializer(CrosswordFinishedWord.serializer()),
                        wordsSolved
                    ) ?: ""
                )
            )
            ApiClient().postListDefault("/games/crosswords", params, AudioCallbackAdapter(onSuccess, 1, false))
        } else onSuccess?.invoke()
    }

    fun submitLetter(crosswordInfo: CrosswordInfo, letter: String?, row: Int, col: Int, word: ItemDetails) {
        val crossword = crosswordInfo.crossword ?: return
        // Returns when row or col is outside the grid or the cell holds null, so missing cells
        // never take a letter.
        crossword.userCharsInCrosswords.getOrNull(row)?.getOrNull(col) ?: return
        crossword.userCharsInCrosswords[row][col] = letter
        // Starts true only for a word not yet solved, so a word earns its point once. The grid is
        // rebuilt for each position after the new letter is stored, and any unfinished cell clears
        // the flag.
        var isWordFinished = word.solved != true
        word.positions?.forEach {
            val cell = crossword.buildGrid().getOrNull(it.row)?.getOrNull(it.col)
            if (cell?.finished == false) isWordFinished = false
        }
        if (isWordFinished) {
            // getPointsTotal adds a CounterModel when the list is empty, so firstOrNull finds one
            // here.
            val newPoints = crosswordInfo.getPointsTotal() + 1
            crosswordInfo.points.firstOrNull()?.points = newPoints
            word.solved = true
        }
        sendAnswer(crosswordInfo, letter, row, col, crosswordInfo.getPointsTotal(), opened = false, saveTime = isWordFinished)
    }

    fun sendAnswer(crosswordInfo: CrosswordInfo, ch: String?, row: Int, col: Int, points: Int, opened: Boolean, saveTime: Boolean) {
        // crossword must be non-null, since !! throws otherwise; each flag is sent as "1" or "0".
        val params = listOf(
            Pair("id", crosswordInfo.crossword!!.id.toString()),
            Pair("char", ch),
            Pair("col", col.toString()),
            Pair("row", row.toString()),
            Pair("points", points.toString()),
            Pair("isOpenedChar", (if (opened) 1 else 0).toString()),
            Pair("isSaveTime", (if (saveTime) 1 else 0).toString())
        )
        ApiClient().postListDefault("/games/crosswords/answer", params, LambdaDispatcher(27, crosswordInfo, this))
    }
}
