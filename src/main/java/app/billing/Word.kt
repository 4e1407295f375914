/*
 * Holds a word, its base form and whether it is an expression; only word can be reassigned.
 */
package app.billing

data class Word(var word: String, val baseForm: String, val expression: Boolean)
