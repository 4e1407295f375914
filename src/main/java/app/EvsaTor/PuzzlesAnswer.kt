package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PuzzlesAnswerSerializer::class)
data class PuzzlesAnswer(
    val correctAnswer: List<String> = emptyList(),
    val wrongAnswer: List<String>? = null
) : ContentMarker {
    /**
     * Example: seen0 = 0b01 keeps correctAnswer and sets wrongAnswer to null; bit 0 with a null
     * list throws.
     */
    constructor(seen0: Int, correctAnswer: List<String>?, wrongAnswer: List<String>?) : this(
        if ((seen0 and 0b00000001) == 0) emptyList() else correctAnswer!!,
        if ((seen0 and 0b00000010) == 0) null else wrongAnswer
    )

    companion object {
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<List<String>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { kotlinx.serialization.serializer<List<String>>() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { kotlinx.serialization.serializer<List<String>>() },
        )
    }
}
