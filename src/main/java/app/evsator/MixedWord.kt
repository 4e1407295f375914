/*
 * Holds a choice word and whether it is the correct one. The secondary constructor takes the
 * seen-element bitmask built by MixedWordSerializer and rejects incomplete input.
 */
@file:OptIn(InternalSerializationApi::class)

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable
data class MixedWord(
    val value: String,
    val correct: Boolean,
) {
    // Deserialization constructor: both elements are required
    constructor(value: String?, seen: Int, correct: Boolean) : this(
        value.also {
            // Both bits must be set; for example, seen = 1 (correct missing) gives 1 != 3 and
            // throws MissingFieldException.
            if (3 != (seen and 3)) {
                throwMissingFieldException(seen, 3, MixedWordSerializer.descriptor)
            }
        }!!,
        correct
    )

    companion object
}
