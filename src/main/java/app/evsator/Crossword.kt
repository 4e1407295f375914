/*
 * Holds one crossword's deserialized state (size, words, answer letters, user letters and per-cell
 * progress records) and derives what the UI shows from it. buildGrid rewrites the user grid's
 * markers in place, fills a rows × columns grid with answer and user letters, then flags each cell
 * as finished or wrong by checking every word that crosses it. progressPercent, getWordNumber and
 * getSortedWords read the same words list. The lateinit grids must be assigned before buildGrid or
 * progressPercent runs; otherwise Kotlin throws UninitializedPropertyAccessException.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable
class Crossword {
    var rows: Int = 0
    var columns: Int = 0
    var timeSpent: Int = 0
    var wordsAcross: Int = 0
    var wordsDown: Int = 0
    var solvedCount: Int = 0
    var filledCount: Int = 0
    var id: Int = 0
    var words: List<@Serializable(with = CrosswordWordSerializer::class) ItemDetails>? = null
    /**
     * Answer letters, indexed [row][col]; buildGrid copies a cell's answer into correctValue only
     * when this holds a non-null entry there.
     */
    lateinit var crosswordWithWord: List<List<String?>>
    lateinit var userCharsInCrosswords: MutableList<MutableList<String?>>
    /**
     * buildGrid treats a cell as finished when its record's letter matches the cell's answer,
     * ignoring case.
     */
    @Serializable(with = GridCellSerializer.Cells::class)
    var cells: List<ProgressRecord>? = null

    fun buildGrid(): ArrayList<ArrayList<UiCellData>> {
        // "1" becomes an empty letter cell, "0" a missing cell
        var y = 0
        // Writes back into userCharsInCrosswords, so the later loops and any later call see "" and
        // null rather than "1" and "0".
        for (row in userCharsInCrosswords) {
            var x = 0
            for (str in row) {
                if (str == "1") userCharsInCrosswords[y][x] = ""
                else if (str == "0") userCharsInCrosswords[y][x] = null
                x++
            }
            y++
        }

        // Sized from rows and columns, while the loops below index it with positions from
        // userCharsInCrosswords, so that grid must fit within rows × columns.
        val bigList = ArrayList<ArrayList<UiCellData>>(rows)
        for (i in 0 until rows) {
            val smallList = ArrayList<UiCellData>(columns)
            for (ii in 0 until columns) {
                val crosswordCellResponseModel = UiCellData()
                crosswordCellResponseModel.correctValue = ""
                crosswordCellResponseModel.value = ""
                crosswordCellResponseModel.finished = false
                crosswordCellResponseModel.wrong = false
                crosswordCellResponseModel.row = 0
                crosswordCellResponseModel.col = 0
                smallList.add(crosswordCellResponseModel)
            }
            bigList.add(smallList)
        }

        y = 0
        for (row in userCharsInCrosswords) {
            var x = 0
            for (str in row) {
                // A letter cell with no answer in crosswordWithWord keeps the defaults, including
                // row and col 0.
                if (str != null) { // Letter cell
                    val find = crosswordWithWord.getOrNull(y)?.getOrNull(x)
                    if (find != null) {
                        bigList[y][x].correctValue = find
                        bigList[y][x].value = if (str == "1") "" else str
                        bigList[y][x].finished = false
                        bigList[y][x].wrong = false
                        bigList[y][x].row = y
                        bigList[y][x].col = x
                    }
                }
                x++
            }
            y++
        }

        y = 0
        for (row in userCharsInCrosswords) {
            var x = 0
            for (str in row) {
                // Check for finished cell
                val filteredWords = words?.filter { word ->
                    word.positions?.any { it.row == y && it.col == x } == true
                }
                // finished and wrong never go back to false, so the first crossing word that sets
                // one decides it for the cell.
                if (filteredWords != null) for (word in filteredWords) {
                    // Positions outside the grid are dropped, so the joined string can be shorter
                    // than the word.
                    val wordCells = word.positions?.mapNotNull { bigList.getOrNull(it.row)?.getOrNull(it.col) } ?: emptyList()
                    val wordCellsWord = wordCells.map { it.value }.joinToString(separator = "")
                    if (!bigList[y][x].finished)
                        bigList[y][x].finished = word.word.equals(
                            wordCellsWord,
                            true
                        )
                    if (!bigList[y][x].finished) bigList[y][x].finished =
                        cells?.find { it.row == y && it.col == x }.let {
                            it != null && it.letter.equals(
                                bigList[y][x].correctValue,
                                true
                            )
                        }
                    // Example: word "CAT" with cell values "C", "A", "X" joins to "CAX", which
                    // does not match but has length 3, so the cell is wrong; with "C", "", "T" the
                    // join is "CT", length 2, so it is not.
                    if (!bigList[y][x].finished && !bigList[y][x].wrong) bigList[y][x].wrong =
                        wordCellsWord.length == word.word.length
                }
                x++
            }
            y++
        }
        return bigList
    }

    /**
     * A word counts as solved when every position's letter matches the user's letter there,
     * ignoring case. As a side effect this sets word.solved to true but never to false. Each word
     * must be at least as long as its positions list, or substring throws. Example: 2 of 3 solved
     * gives 66, since the float is truncated; a null or empty list gives 0.
     */
    val progressPercent: Int get() {
        var solved = 0
        val count = words?.size ?: 0
        for (word in words ?: emptyList()) {
            var finished = true
            word.positions?.forEachIndexed { index, cell ->
                val correctChar = word.word.substring(index, index + 1)
                val userChar = userCharsInCrosswords.getOrNull(cell.row)?.getOrNull(cell.col)
                if (!correctChar.equals(userChar, true)) finished = false
            }
            if (finished) {
                word.solved = true
                solved++
            }
        }
        var finishedPercent = 0
        if (count > 0) finishedPercent = ((solved.toFloat() / count.toFloat()) * 100.0f).toInt()
        return finishedPercent
    }

    /**
     * Returns 1 plus the number of distinct start cells that come before this word's start in
     * row-major order, so an across word and a down word that share a start are counted once.
     * Example: with starts (0,0), (0,2) across, (0,2) down and (1,0), the word at (1,0) gets 3. A
     * word with no positions is treated as starting at (0,0), and words without positions are
     * skipped.
     */
    fun getWordNumber(word: ItemDetails): Int {
        var number = 1
        val range = word.positions?.firstOrNull()
        val y = range?.row ?: 0
        val x = range?.col ?: 0
        val alreadyCounted = ArrayList<ItemDetails>()
        for (w in words ?: emptyList()) {
            val range2 = w.positions?.firstOrNull()
            val y2 = range2?.row ?: continue
            val x2 = range2.col
            if (y2 < y || (y2 == y && x2 < x)) {
                val alreadyCountedWord = alreadyCounted.find { aw -> aw.positions?.firstOrNull()?.row == y2 && aw.positions?.firstOrNull()?.col == x2 }
                if (alreadyCountedWord == null) {
                    alreadyCounted.add(w)
                    number++
                }
            }
        }
        return number
    }

    fun getSortedWords(across: Boolean): List<ItemDetails>? {
        // Sorted by start row, then column; a word with no positions has null keys, which
        // compareBy places first.
        return words?.filter { it.across == across }?.sortedWith(compareBy<ItemDetails>({ it.positions?.firstOrNull()?.row }, { it.positions?.firstOrNull()?.col }))
    }
}
