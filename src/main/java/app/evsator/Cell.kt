package app.evsator

import kotlinx.serialization.Serializable

/**
 * One cell of a crossword word: its row and column (see CellSerializer).
 */
@Serializable(with = CellSerializer::class)
class Cell {
    var row: Int = 0
    var col: Int = 0
}
