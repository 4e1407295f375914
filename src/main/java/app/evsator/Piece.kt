/*
 * Holds one timed piece of a transcript: an index, start and end times, a speaker id and its
 * tokens, each decoded with TokenSerializer2. getText rebuilds the text from those tokens.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
class Piece {
    var index = 0
    var startTime = 0f
    var endTime = 0f
    var speakerId = 0
    lateinit var tokens: List<@Serializable(with = TokenSerializer2::class) PodcastMeta>

    companion object {
        // Slot 4 lines up with tokens, the fifth property, and it is the only slot that gets a
        // lazily built serializer.
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(14))
        )
    }

    /**
     * Joins each token's title and feedUrl. For example, ("Hi", " ") and ("there", "") give "Hi
     * there".
     */
    fun getText() = tokens.fold(emptyList<String>()) { acc, token ->
        acc + listOf(token.title + token.feedUrl)
    }.joinToString("")
}
