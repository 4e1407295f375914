package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/**
 * The exam status response: the user's exams (see ExamStatusResponseSerializer).
 */
@Serializable(with = ExamStatusResponseSerializer::class)
class LessonList {
    var lessons: List<Lesson>? = null

    companion object {
        /** Element serializers by index, as ExamStatusResponseSerializer reads them. */
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ExamInfoSerializer) },
        )
    }
}
