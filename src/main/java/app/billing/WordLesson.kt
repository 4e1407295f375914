/*
 * Holds the fields of Word, all read-only, plus an optional list of mixed strings.
 */
package app.billing

data class WordLesson(
	val word: String,
	val baseForm: String,
	val expression: Boolean,
	val mixed: List<String>?
)
