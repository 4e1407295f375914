package app.evsator

import serialization2.KSerializer
import serialization2.Serializable

@Serializable
data class InputAnswer(val correctAnswer: String = "", val wrongAnswer: List<String>? = null) : ContentMarker{
    companion object {
        /**
         * Indexed by property position. Slot 0 is null because correctAnswer uses StringSerializer
         * directly. With PUBLICATION, threads racing on first access may each run the initializer,
         * but all of them see a single published serializer.
         */
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(null, lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(24)))
    }
}
