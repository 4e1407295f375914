/*
 * Holds one word plus its optional post, piece, expression, form and translation values.
 */
package app.evsator

data class DictionaryFullWordRequestData(
    val word: String,
    val postId: String?,
    val pieceIndex: Int?,
    val parentExpression: String?,
    val expressionForm: String?,
    val translation: String?
)
