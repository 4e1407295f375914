/*
 * Holds two lists of (string, string, optional flag) triples. PhrasesLinkAnswerSerializer encodes
 * it, records each field it decodes in a bitmask and passes that bitmask to the secondary
 * constructor, which fills in defaults; both directions take element serializers from the
 * companion array.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PhrasesLinkAnswerSerializer::class)
data class PhrasesLinkAnswer(
    val correctAnswer: List<Triple<String, String, Boolean?>> = emptyList(),
    val wrongAnswer: List<Triple<String, String, Boolean?>>? = null,
) : ContentMarker {
    /**
     * A clear bit 0 gives emptyList and a clear bit 1 gives null; bit 0 set with a null list
     * throws.
     */
    constructor(seen0: Int, correctAnswer: List<Triple<String, String, Boolean?>>?, wrongAnswer: List<Triple<String, String, Boolean?>>?) : this(if ((seen0 and 0b00000001) == 0) emptyList() else correctAnswer!!, if ((seen0 and 0b00000010) == 0) null else wrongAnswer)

    companion object {
        // Entry order follows descriptor indices 0 and 1, and PUBLICATION lets concurrent first
        // accesses each run the lookup but keeps one result.
        @JvmField val childSerializers: Array<Lazy<KSerializer<List<Triple<String, String, Boolean?>>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { kotlinx.serialization.serializer<List<Triple<String, String, Boolean?>>>() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { kotlinx.serialization.serializer<List<Triple<String, String, Boolean?>>>() },
        )
    }
}
