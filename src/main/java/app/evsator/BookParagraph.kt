/*
 * Holds a paragraph's content, index and start and end positions, serialized through
 * BookParagraphSerializer.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable(with = BookParagraphSerializer::class)
class BookParagraph {

    lateinit var content: GroupList
    var end: Float = 0f
    var index: Int = 0
    @JvmField var start: Float = 0f

    companion object
}
