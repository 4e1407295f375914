/*
 * Mutable per-cell UI state: expected and entered value, flags, position.
 */
package app.evsator

data class UiCellData(
	var correctValue: String = "",
	var value: String = "",
	var finished: Boolean = false,
	var wrong: Boolean = false,
	var row: Int = 0,
    var col: Int = 0,
)
