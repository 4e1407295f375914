/*
 * Holds a two-part title, id and type; equality and copy ignore tag.
 */
package app.evsator

data class CommentParentEntity(
	val titlePart1: String,
	val titlePart2: String?,
	val id: String,
	val commentType: CommentParentType
) {
	var tag: Any? = null
}
