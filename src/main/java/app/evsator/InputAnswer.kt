/*
 * Holds a correct answer string and an optional list of string and boolean pairs, encoded by
 * InputAnswerSerializer.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = InputAnswerSerializer::class)
data class InputAnswer(val correctAnswer: String = "", val wrongAnswer: List<Pair<String, Boolean>>? = null) : ContentMarker{
    companion object {
        /**
         * Slot indexes match element indexes, and slot 0 is null because correctAnswer uses
         * StringSerializer directly.
         */
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(null, lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(24)))
    }
}
