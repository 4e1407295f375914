/*
 * Holds an Int index and a String value serialized by PuzzleSerializer; its mask-taking
 * constructor accepts the values only when seenMask has bits 0 and 1 both set, so a mask of 1 or 2
 * throws.
 */
@file:OptIn(InternalSerializationApi::class)

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = PuzzleSerializer::class)
data class Puzzle(
    val index: Int,
    val value: String
) {
    // Deserialization constructor: both elements are required, a missing one fails.
    constructor(seenMask: Int, index: Int, value: String?) : this(
        index,
        if (3 != (seenMask and 3)) { throwMissingFieldException(seenMask, 3, PuzzleSerializer.descriptor); throw NullPointerException() } else value!!
    )

    companion object
}
