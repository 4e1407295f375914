/*
 * Extends ExercisePreview with mutable page state (htmlString, sourceId, position) and two lists
 * assigned after construction, and is serialized through Exercise3Serializer. The two getters
 * below stamp this exercise's id onto every element before returning the list. phrasesOrNull and
 * subtitlesOrNull let the serializer read the lists without tripping the lateinit check.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable(with = Exercise3Serializer::class)
class Exercise3(
    numLikes: Int,
    liked: Boolean,
    id: String,
    teacherName: String,
    familyName: String,
    imageUrl: String,
    level: Properties?,
    wasPlayed: Boolean,
    playedTime: Int,
    rating: Progress?,
    price: Int,
    totalDuration: Int,
    sourceUrl: String
) : ExercisePreview(
    numLikes,
    liked,
    id,
    teacherName,
    familyName,
    imageUrl,
    level,
    wasPlayed,
    playedTime,
    rating,
    price,
    totalDuration,
    sourceUrl
) {
    var htmlString: String? = null
    var sourceId: String? = null
    var position: Int = 0

    /**
     * Both lists are lateinit, so they must be assigned before the getters below are read;
     * otherwise reading them throws UninitializedPropertyAccessException.
     */
    lateinit var phrases: MutableList<Phrase2>
    lateinit var subtitles: MutableList<Exercise2>

    val subtitlesWithExerciseId: MutableList<Exercise2>
        get() {
            // onEach returns the same list object, so each read rewrites explanation on the stored
            // elements in place rather than on copies.
            return subtitles.onEach { it.explanation = id }
        }

    val phrasesWithLessonId: MutableList<Phrase2>
        get() {
            // Like subtitlesWithExerciseId, this mutates the stored phrases in place, setting each
            // lessonId to this exercise's id.
            return phrases.apply { forEach { it.lessonId = id } }
        }

    companion object {
        /**
         * Seventeen slots, and only the last two (15 and 16) hold lazies. PUBLICATION mode lets
         * concurrent first reads each run the factory, but only the first result is kept.
         */
        @JvmField
        val childSerializers = arrayOf<Lazy<*>?>(
            null, null, null, null, null,
            null, null, null, null, null,
            null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory(12)),
            lazy(LazyThreadSafetyMode.PUBLICATION, LazyFactory(13)),
        )
    }
    /** The lists as Exercise3Serializer writes them; null while unassigned. */
    internal fun phrasesOrNull(): MutableList<Phrase2>? = if (::phrases.isInitialized) phrases else null
    internal fun subtitlesOrNull(): MutableList<Exercise2>? = if (::subtitles.isInitialized) subtitles else null
}
