package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Both fields are optional when decoding. A missing correctAnswer becomes an empty list, and a
 * missing wrongAnswer becomes null.
 */
@Serializable(with = SelectSoundAnswerSerializer2::class)
data class SelectSoundImgAnswer(
    val correctAnswer: List<String>,
    val wrongAnswer: List<String>?
): ContentMarker {

    // Deserialization constructor: fields whose bit is missing in [seen] get their default value
    constructor(seen: Int, correctAnswer: List<String>?, wrongAnswer: List<String>?) : this(
        if (seen and 1 == 0) emptyList() else correctAnswer!!,
        if (seen and 2 == 0) null else wrongAnswer
    )

    /**
     * Indexed by descriptor element. PUBLICATION may build a serializer more than once under
     * concurrent first access, but only one instance is kept.
     */
    companion object {
        @JvmField
        val serializers: Array<Lazy<KSerializer<List<String>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) }
        )
    }
}
