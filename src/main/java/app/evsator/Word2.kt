package app.evsator

/**
 * An expression of a subtitle phrase: the expression, its base form (translation) and its
 * translation (example), read and written by ExpressionSerializer3.
 */
class Word2 {
    var word: String = ""
    var translation: String = ""
    var example: String = ""
}
