/*
 * Holds a sound-selection answer as two lists of (String, String, Boolean?) triples, tagged as
 * ContentMarker and encoded with SelectSoundAnswerSerializer. The secondary constructor rebuilds
 * missing fields from a seen bit mask, and the companion holds lazily built list serializers.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Both fields have defaults, so either may be missing from the input when decoding.
 */
@Serializable(with = SelectSoundAnswerSerializer::class)
data class SelectSoundAnswer(
    val correctAnswer: List<Triple<String, String, Boolean?>> = emptyList(),
    val wrongAnswer: List<Triple<String, String, Boolean?>>? = null
): ContentMarker {

    /**
     * Bit 1 keeps correctAnswer, which must then be non-null or !! throws, and bit 2 keeps
     * wrongAnswer. For seen = 1, correctAnswer is kept and wrongAnswer becomes null.
     */
    constructor(seen: Int, correctAnswer: List<Triple<String, String, Boolean?>>?, wrongAnswer: List<Triple<String, String, Boolean?>>?) :
        this(if ((seen and 1) == 0) emptyList() else correctAnswer!!, if ((seen and 2) == 0) null else wrongAnswer)

    /**
     * There is one lazy serializer per list field, built on first use. Concurrent first access may
     * build one twice, but a single result is kept.
     */
    companion object {
        // the same element serializers as SerializerProvider2 25 and 26
        val serializers: Array<Lazy<KSerializer<List<Triple<String, String, Boolean?>>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TripleSerializer(String.serializer(), String.serializer(), Boolean.serializer().nullable)) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TripleSerializer(String.serializer(), String.serializer(), Boolean.serializer().nullable)) },
        )
    }
}
