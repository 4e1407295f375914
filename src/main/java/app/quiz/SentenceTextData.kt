/*
 * Holds an untyped sentence with its text size and translate-visible flag.
 */
package app.quiz

data class SentenceTextData(val textSize: Float, val translateVisible: Boolean, val sentence: Any) {
    override fun toString(): String = "Data(textSize=$textSize, translateVisible=$translateVisible, sentence=$sentence)"
}
