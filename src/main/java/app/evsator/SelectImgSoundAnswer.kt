/*
 * Keeps correct and wrong answers as lists of triples whose third element is a nullable Boolean,
 * defaulting to an empty list and null. SelectImgSoundAnswerSerializer skips default-valued fields
 * when encoding, and when decoding it collects a bitmask of the fields it read, which the
 * secondary constructor turns into defaults.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(with = SelectImgSoundAnswerSerializer::class)
data class SelectImgSoundAnswer(
    val correctAnswer: List<Triple<String, String, Boolean?>> = emptyList(),
    val wrongAnswer: List<Triple<String, String, Boolean?>>? = null,
) : ContentMarker {
    /**
     * Example: seen0 = 0 yields emptyList and null; bit 0 set with a null list throws.
     */
    constructor(seen0: Int, correctAnswer: List<Triple<String, String, Boolean?>>?, wrongAnswer: List<Triple<String, String, Boolean?>>?) : this(
        if ((seen0 and 0b00000001) == 0) emptyList() else correctAnswer!!,
        if ((seen0 and 0b00000010) == 0) null else wrongAnswer,
    )

    companion object {
        // Both entries are built explicitly and are identical; the element type is fixed, so no
        // casts are needed, and the serializer adds nullable to entry 1 only.
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<List<Triple<String, String, Boolean?>>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TripleSerializer(String.serializer(), String.serializer(), Boolean.serializer().nullable)) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TripleSerializer(String.serializer(), String.serializer(), Boolean.serializer().nullable)) },
        )
    }
}
