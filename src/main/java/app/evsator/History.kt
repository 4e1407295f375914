package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * One entry of the training progress history: when a repetition ran, its type, the collection and
 * the words it covered (see TrainingHistorySerializer).
 */
@Serializable(with = TrainingHistorySerializer::class)
class History {
    var startTs: Long = 0L
    var endTs: Long = 0L
    var repetitionType: String = ""
    var collectionId: Int? = null
    var allError: Int = 0
    var words: List<String> = emptyList()

    companion object {
        /** Element serializers by index; only words (5) has one. */
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
        )
    }
}
