/*
 * Holds one recommended word's fields, with the defaults a decode starts from, and a lazily built
 * serializer for the speakers list.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * A word recommended for training (see TrainingRecommendedWordSerializer).
 */
@Serializable(with = TrainingRecommendedWordSerializer::class)
class TrainingRecommendedWord {
    var wordId: Int = 0
    var word: String = ""
    var translation: String = ""
    var partOfSpeech: String = ""
    var frequency: Int = 0
    /**
     * Index 5 here matches the ListSerializer in slot 5 of lazySerializers.
     */
    var speakers: List<String>? = null
    var rawData: String = ""
    var wordSelectedForTraining: Boolean = false

    /**
     * The array has eight slots, one for each field index in declaration order.
     */
    companion object {
        /** Element serializers by index; only speakers (5) has one. */
        @JvmField
        val lazySerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            null, null,
        )
    }
}
