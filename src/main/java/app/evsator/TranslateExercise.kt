/*
 * Extends TranslatePreview with an exercise's phrase lists and tracks which phrase the user is on.
 * The phrase lists are not returned as stored: their getters first stamp the exercise title onto
 * every phrase. The current index is worked out lazily from the preview's progress and then kept
 * until the screen changes it.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlin.LazyThreadSafetyMode

@Serializable
public class TranslateExercise : TranslatePreview {

    /**
     * The seenFields bit mask goes to TranslatePreview's constructor unchanged, the same as the
     * mask TranslatePreviewSerializer builds while decoding.
     */
    constructor(
        seenFields: Int,
        isFree: Boolean,
        id: String?,
        name: String?,
        title: String?,
        thumbnailUrl: String?,
        isLiked: Boolean,
        numLikes: Int,
        progress: Progress?,
        difficulty: Int,
        phrasesCount: Int
    ) : super(seenFields, isFree, id, name, title, thumbnailUrl, isLiked, numLikes, progress, difficulty, phrasesCount)

    var totalCount: Int = 0
    /**
     * Must be assigned before getPhrases or getSelectedIndex runs, or the lateinit access throws.
     */
    lateinit var phrasesInner: List<TranslatePhrase>
    var title2: String = ""
    private var exercisePhrases: List<ExercisePhrase> = listOf()

    private var selectedIndex: Int? = null
    /**
     * On first read, starts from progress.maxSolvedIndex, or 0 when there is no progress. It falls
     * back to 0 if that index lies outside the phrase list; for example, maxSolvedIndex 7 with 5
     * phrases gives 0. Once set, the value is reused, and setting currentIndex to null makes the
     * next read compute it again.
     */
    fun getSelectedIndex(): Int? {
        if (selectedIndex == null) {
            var position = progress?.maxSolvedIndex ?: 0
            val size = getPhrases().size
            if (position < 0 || position >= size) {
                position = 0
            }
            selectedIndex = position
        }
        return selectedIndex
    }

    /** The index of the phrase being worked on; the screen sets it to move on. */
    var currentIndex: Int?
        get() = getSelectedIndex()
        set(value) { selectedIndex = value }

    override val scaledThumbnailUrl: String get() {
        // A null thumbnailUrl gives an empty string instead of a resized URL.
        return thumbnailUrl?.let { AppUtils.resizeImageUrl(it, 600f, 1.777f) } ?: ""
    }

    /**
     * Each phrase's hint is overwritten with the exercise title on every call, so a hint set
     * elsewhere does not survive a call.
     */
    fun getPhrases(): List<TranslatePhrase> {
        phrasesInner.forEach { it.hint = title }
        return phrasesInner
    }

    fun getExercisePhrases(): List<ExercisePhrase> {
        exercisePhrases.forEach { it.title = title }
        return exercisePhrases
    }

    companion object {
        // Serializers of the list properties, by element index
        val lazySerializers: Array<Lazy<KSerializer<*>>?> = arrayOfNulls(15)
        init {
            lazySerializers[11] = lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(TranslatePhrase.serializer()) }
            lazySerializers[13] = lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ExercisePhrase.serializer()) }
        }
    }
}
