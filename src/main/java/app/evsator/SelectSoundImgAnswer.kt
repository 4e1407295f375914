/*
 * Holds one select-sound-image answer as lists of correct and wrong triples, and is a
 * ContentMarker so TeacherKnowledgeLocalProgress.putAnswer can store it in a CourseProgress.
 * SelectSoundAnswerSerializer2 creates instances through the seen constructor and takes its
 * element serializers from the companion array.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.TripleSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(with = SelectSoundAnswerSerializer2::class)
data class SelectSoundImgAnswer(
    val correctAnswer: List<Triple<String, String, Boolean?>>,
    val wrongAnswer: List<Triple<String, String, Boolean?>>?
): ContentMarker {

    // Deserialization constructor: fields whose bit is missing in [seen] get their default value
    constructor(seen: Int, correctAnswer: List<Triple<String, String, Boolean?>>?, wrongAnswer: List<Triple<String, String, Boolean?>>?) : this(
        if (seen and 1 == 0) emptyList() else correctAnswer!!,
        if (seen and 2 == 0) null else wrongAnswer
    )

    /**
     * Entries are indexed by descriptor element index. PUBLICATION mode lets several threads run
     * an initializer at once, but every caller gets the first value published.
     */
    companion object {
        @JvmField
        val serializers: Array<Lazy<KSerializer<List<Triple<String, String, Boolean?>>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TripleSerializer(String.serializer(), String.serializer(), Boolean.serializer().nullable)) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TripleSerializer(String.serializer(), String.serializer(), Boolean.serializer().nullable)) }
        )
    }
}
