/*
 * Stores correct answers as plain strings and wrong ones as (string, Boolean) pairs, defaulting to
 * emptyList and null. PuzzlesAnswerSerializer writes only non-default fields, and on decoding it
 * passes a bitmask of the fields it read to the secondary constructor, taking element serializers
 * from the companion array by index.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = PuzzlesAnswerSerializer::class)
data class PuzzlesAnswer(
    val correctAnswer: List<String> = emptyList(),
    val wrongAnswer: List<Pair<String, Boolean>>? = null
) : ContentMarker {
    /**
     * Example: seen0 = 0b01 keeps correctAnswer and sets wrongAnswer to null; bit 0 with a null
     * list throws.
     */
    constructor(seen0: Int, correctAnswer: List<String>?, wrongAnswer: List<Pair<String, Boolean>>?) : this(
        if ((seen0 and 0b00000001) == 0) emptyList() else correctAnswer!!,
        if ((seen0 and 0b00000010) == 0) null else wrongAnswer
    )

    companion object {
        // The array is typed KSerializer<*>, so the serializer casts each entry; entry 1 is
        // non-nullable here, and the serializer wraps it with nullable.
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { kotlinx.serialization.serializer<List<String>>() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(PairSerializer(String.serializer(), Boolean.serializer())) },
        )
    }
}
