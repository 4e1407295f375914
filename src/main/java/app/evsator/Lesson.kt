package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * One exam of the exam status response: number is its id, total the repeat count, title the last
 * repetition date and items the ids of its words (see ExamInfoSerializer).
 */
@Serializable(with = ExamInfoSerializer::class)
class Lesson {
    var number: Int = 0
    var total: Int = 0
    var title: String? = null
    var items: List<String>? = null

    companion object {
        /** Element serializers by index, as ExamInfoSerializer reads them. */
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy { Int.serializer() },
            lazy { Int.serializer() },
            lazy { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
        )
    }
}
