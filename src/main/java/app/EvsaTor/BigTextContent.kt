/*
 * Holds the four task lists of a big-text task, each optional and null when absent. Its
 * serialization goes through TestsSerializer, and the companion keeps one list serializer per key.
 */
package app.EvsaTor

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/**
 * The "tests" object of a big-text task: one list per task kind, under the keys
 * translate_select, translate_text, listening_text and listening (TestsSerializer).
 */
@Serializable(with = TestsSerializer::class)
class BigTextContent(
    val exercises: List<ExerciseItem>? = null,
    val groups: List<LessonGroup>? = null,
    val bundles: List<ContentBundle>? = null,
    val groupDatas: List<LessonGroupData>? = null,
) {

    /**
     * The seen argument is ignored and the casts are unchecked, so a list holding the wrong
     * element type fails only when an element is read.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(seen: Int, exercises: List<*>?, groups: List<*>?, bundles: List<*>?, groupDatas: List<*>?) :
        this(exercises as List<ExerciseItem>?, groups as List<LessonGroup>?, bundles as List<ContentBundle>?, groupDatas as List<LessonGroupData>?)

    companion object {
        // One entry per key, in the constructor's order, each wrapped by lazySer.
        val childSerializers = arrayOf(
            lazySer { ListSerializer(TranslateSelectSerializer) }, lazySer { ListSerializer(TranslateTextSerializer) },
            lazySer { ListSerializer(ListeningTextSerializer) }, lazySer { ListSerializer(ListeningSerializer2) }
        )
    }
}
