/*
 * Models a podcast that extends PodcastPreview with a version, segments, phrases, translations, a
 * language and a source link, and derives a cover URL, a flat sentence list and a length in
 * seconds from them. segments and phrases are lateinit, so getAllSentences and linkedPhrases throw
 * if they are called before those lists are assigned. The OrNull helpers read the same lists
 * without throwing.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = PodcastSerializer::class)
class Podcast(
    seen: Int,
    isFree: Boolean,
    id: String,
    name: String,
    title: String,
    thumbnailUrl: String?,
    previewPicUrl: String?,
    properties: PriceText?,
    isLiked: Boolean,
    numLikes: Int,
    progress: PriceInfo?,
    accent: String?,
    difficulty: Int,
    phrasesCount: Int,
    duration: String?
) : PodcastPreview(
    seen = seen,
    isFree = isFree,
    id = id,
    name = name,
    title = title,
    thumbnailUrl = thumbnailUrl,
    previewPicUrl = previewPicUrl,
    properties = properties,
    isLiked = isLiked,
    numLikes = numLikes,
    progress = progress,
    accent = accent,
    difficulty = difficulty,
    phrasesCount = phrasesCount,
    duration = duration
) {
    companion object {
        /**
         * Holds one slot per serialized element, 20 in all. Only slots 15 and 19 carry a lazily
         * built serializer. In PUBLICATION mode, concurrent initializers may both run, but only
         * the first result is kept.
         */
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(10)),
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION, SerializerProvider2(11)),
        )
    }

    var version = 0

    lateinit var segments: List<LessonList2>

    var translations: ShowList? = null

    var language: String? = null

    var sourceUrl: String? = null
    lateinit var phrases: List<Episode>

    /**
     * The large image is used when enclosure has a formatted value, otherwise imageUrl is used.
     * The chosen URL goes to AppUtils.resizeImageUrl with 600 and 1.777, and an empty string is
     * returned when no URL is set.
     */
    override fun getCoverUrl(): String {

        val imageUrl = if (enclosure?.formatted != null)
            imageUrlLarge else this.imageUrl
        return imageUrl?.let { AppUtils.resizeImageUrl(it, 600f, 1.777.toFloat()) }
            ?: ""
    }

    // stamps every phrase with this podcast's post id
    fun linkedPhrases(): List<Episode> {
        // Changes the Episode objects in place and returns the same list, not a copy.
        for (phrase in phrases) {
            phrase.summary = postId
        }
        return phrases
    }

    fun getAllSentences(): ArrayList<Lesson2> {
        // Joins each segment's sentences in segment order. For segments holding 2 and 3 sentences,
        // the result has 5.
        return segments.fold(ArrayList()) { acc, lessons ->
            acc.addAll(lessons.sentences)
            acc
        }
    }
    /** The lists as PodcastSerializer writes them; null while unassigned. */
    internal fun segmentsOrNull(): List<LessonList2>? = if (::segments.isInitialized) segments else null
    internal fun phrasesOrNull(): List<Episode>? = if (::phrases.isInitialized) phrases else null
    /** The length in seconds, read as getDurationMinutes reads it: the properties' duration first, then the podcast's own. */
    val durationSeconds: Float
        get() = enclosure?.currency?.toFloatOrNull() ?: duration?.toFloatOrNull() ?: 0f
}
