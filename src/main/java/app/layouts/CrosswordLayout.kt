/*
 * Builds a crossword grid as constraint guides at fractional offsets, with one CrosswordCellView
 * for each grid cell that has a correct letter. highlightWord first resyncs every view's cellData
 * from a fresh crossword.buildGrid(). It then puts all of the word's cells in wordCells and only
 * its unfinished ones in hintPairs. The first unfinished cell is highlighted and reported to
 * currentCellCallback, and the rest get the selected style. Reading cellViewsForHint also restyles
 * the hint cells as a side effect.
 */
package app.layouts

import android.graphics.Color
import app.ui.util.AbstractDecoder
import app.evsator.CrosswordInfo
import app.evsator.ItemDetails

class CrosswordLayout(val crosswordInfo: CrosswordInfo) : LineContainerLayout() {

    /**
     * Throws at construction if crosswordInfo has no crossword.
     */
    val crossword = crosswordInfo.crossword!!
    val cellViews = mutableListOf<CrosswordCellView>()
    /**
     * Holds the unfinished cells of the current word, each paired with that word; highlightWord
     * fills it and syncCellsWithCrossword empties it.
     */
    val hintPairs = mutableListOf<Pair<CrosswordCellView, ItemDetails>>()
    val wordCells = mutableListOf<CrosswordCellView>()

    var currentCellCallback: ((CrosswordCellView, List<CrosswordCellView>?) -> Unit)? = null
    /**
     * Every read of this getter gives each hint cell a transparent background and the inactive
     * style, and returns an empty list while no word is highlighted.
     */
    val cellViewsForHint: List<LineContainerLayout> get() = if(wordCells.isNotEmpty()) {
        hintPairs.map {
            it.first.apply {
                setBackgroundColor(Color.TRANSPARENT)
                applyInactiveStyle()
            }
        }
    }
    else listOf()

    var lastCellInWordPrintedCallback: (() -> Unit)? = null
    var cellCount: Int = 0
    var hintCellSelected: ((CrosswordCellView) -> Unit)? = null
    var hintMode: Boolean = false
    var cellTapCallback: ((ItemDetails) -> Unit)? = null

    init {
        val rows = crossword.rows
        val cols = crossword.columns
        // Each cell takes an equal fraction of the layout; with 5 rows a row is 0.2 tall.
        val cellHeight = 1f / rows
        val cellWidth = 1f / cols

        val verticalGuides = arrayListOf<SpacerView2>()
        val horizontalGuides = arrayListOf<ActivityWeightedView>()

        // Create vertical guidelines (one per column)
        repeat(cols) { col ->
            val guideline = SpacerView2(cellWidth * col)
            // Guides sit at cellWidth * col, so 4 columns give guides at 0, 0.25, 0.5 and 0.75,
            // with none at the far edge.
            addView(guideline)
            verticalGuides.add(guideline)
        }

        // Create horizontal guidelines (one per row)
        repeat(rows) { row ->
            val guideline = ActivityWeightedView(cellHeight * row)
            addView(guideline)
            horizontalGuides.add(guideline)
        }

        val grid = crossword.buildGrid()

        grid.forEachIndexed { rowIndex, rowList ->
            rowList.forEachIndexed { colIndex, cell ->
                if (cell.correctValue.isNotEmpty()) {
                    // The clue number comes from a word whose first position is this cell; if
                    // several words start here, the first in the list wins, and with none the cell
                    // has no label.
                    val word = crossword.words?.find {
                        it.positions?.firstOrNull()?.row == rowIndex && it.positions?.firstOrNull()?.col == colIndex
                    }
                    val number = word?.let { crossword.getWordNumber(it) }

                    val cellView = CrosswordCellView(cell, number).apply {
                        // Each tap builds a new ConstraintSetApplier bound to this layout and
                        // hands it the tapped cell.
                        tapCallback = { ConstraintSetApplier(6, this@CrosswordLayout).invoke(it) }
                        this@CrosswordLayout.addView(this)
                    }
                    cellViews.add(cellView)

                    // Apply constraints using the row and column guidelines
                    AbstractDecoder.applyConstraints(this, ChipConstraintsApplier(cellView, cellWidth, cellHeight, verticalGuides, colIndex, horizontalGuides, rowIndex))

                }
            }
        }
    }

    /**
     * Resets cellCount and the current word, then copies value, finished and wrong from a freshly
     * built grid into each view's cellData by row and column. Views whose position is outside the
     * grid keep their old data.
     */
    fun syncCellsWithCrossword() {
        cellCount = 0
        hintPairs.clear()
        wordCells.clear()
        val grid = crossword.buildGrid()
        cellViews.forEach { cellView ->
            val data = grid.getOrNull(cellView.cellData.row)?.getOrNull(cellView.cellData.col)
            if (data != null) {
                cellView.cellData.value = data.value
                cellView.cellData.finished = data.finished
                cellView.cellData.wrong = data.wrong
                cellView.refreshAppearance()
            }
        }
    }

    fun highlightWord(word: ItemDetails) {
        // Syncing first clears the previous word's styling and empties both lists, so cells from
        // earlier words do not pile up.
        syncCellsWithCrossword()
        word.positions?.forEach { cell ->
            cellViews.find { it.cellData.row == cell.row && it.cellData.col == cell.col }?.let {
                wordCells.add(it)
                // Finished cells join wordCells but not hintPairs. For a 4-letter word whose first
                // two cells are finished, hintPairs index 0 is the third cell.
                if(!it.cellData.finished) hintPairs.add(Pair(it, word))
            }
        }

        hintPairs.forEachIndexed { index, (cellView, _) ->
            if (index == 0) {
                cellView.applyHighlightedStyle()
                // The callback gets the first unfinished cell plus every cell of the word; if all
                // cells are finished, there is no highlight and no callback.
                currentCellCallback?.invoke(cellView, wordCells)
            }
            else {
                cellView.applySelectedStyle()
            }
        }
    }
}
