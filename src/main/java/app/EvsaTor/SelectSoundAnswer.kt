package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so either may be missing from the input when decoding.
 */
@Serializable(with = SelectSoundAnswerSerializer::class)
data class SelectSoundAnswer(
    val correctAnswer: List<Triple<String, String, Boolean?>> = emptyList(),
    val wrongAnswer: List<Triple<String, String, Boolean?>>? = null
): ContentMarker {

    constructor(seen: Int, correctAnswer: List<Triple<String, String, Boolean?>>?, wrongAnswer: List<Triple<String, String, Boolean?>>?) :
        this(if ((seen and 1) == 0) emptyList() else correctAnswer!!, if ((seen and 2) == 0) null else wrongAnswer)

    companion object {
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<Lazy<KSerializer<List<Triple<String, String, Boolean?>>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { SerializerProvider2(25).invoke() as KSerializer<List<Triple<String, String, Boolean?>>> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { SerializerProvider2(26).invoke() as KSerializer<List<Triple<String, String, Boolean?>>> },
        )
    }
}
