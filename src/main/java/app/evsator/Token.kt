/*
 * Token pairs a text with the string after it; the deserialization constructor requires both,
 * while the other sets after to a single space.
 */
@file:OptIn(InternalSerializationApi::class)

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
class Token {
    val after: String

    companion object
    val text: String

    constructor(seen: Int, text: String?, after: String?) {
        // both text and after are required
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, TokenSerializer.descriptor)
        }
        this.text = text as String
        this.after = after as String
    }

    constructor(text: String) {
        this.text = text
        this.after = " "
    }
}
