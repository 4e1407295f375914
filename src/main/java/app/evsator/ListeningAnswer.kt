/*
 * Holds a correct list and an optional wrong list of string, string and nullable-boolean triples,
 * with each list's serializer made on first use by a Lazy over SerializerProvider2.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ListeningAnswerSerializer::class)
data class ListeningAnswer(val correctAnswer: List<Triple<String, String, Boolean?>> = emptyList(), val wrongAnswer: List<Triple<String, String, Boolean?>>? = null) : ContentMarker{
    companion object {
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(25)), lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(26)))
    }
}
