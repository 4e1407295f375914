package app.evsator

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * VideoPuzzleEntry
 *
 * Represents a single video-puzzle item.
 */
@Serializable(with = VideopuzzlePreviewSerializer::class)
open class VideoPuzzleEntry(
    override
    val title: String = "",

    @JvmField
    val slug: String = "",

    @JvmField
    val description: String = "",

    @kotlin.jvm.JvmField
    val previewUrl: String? = null,

    @kotlin.jvm.JvmField
    val duration: OpacityValue? = null,

    @kotlin.jvm.JvmField
    var done: Boolean = false,

    @kotlin.jvm.JvmField
    var score: Int = 0,

    @kotlin.jvm.JvmField
    var stats: ScaleSetting? = null,

    @kotlin.jvm.JvmField
    val publishedDate: String? = null,

    @kotlin.jvm.JvmField
    val views: Int = 0,

    @kotlin.jvm.JvmField
    var comments: Int = 0,

    @kotlin.jvm.JvmField
    val durationText: String? = null,
) : FeedItem() {
    /**
     * The serializer's form: [seen] is its mask of read elements (bit 0 isFree); the rest are its
     * elements in order (id, name, title, thumbnailUrl, properties, isLiked, numLikes, progress,
     * accent, difficulty, phrasesCount, duration).
     */
    constructor(
        seen: Int, isFree: Boolean, title: String, slug: String, description: String, previewUrl: String?,
        duration: OpacityValue?, done: Boolean, score: Int, stats: ScaleSetting?, publishedDate: String?,
        views: Int, comments: Int, durationText: String?,
    ) : this(title, slug, description, previewUrl, duration, done, score, stats, publishedDate, views, comments, durationText) {
        if ((seen and 1) != 0) this.isFree = isFree
    }

    override fun isDone(): Boolean = done
    override val type: PreviewType get() = PreviewType.VIDEOPUZZLE

    /** The video puzzle's id (the "id" element, held in [title]): the catalogue, its caches and downloads name it by it. */
    override val id: String get() = title
    override fun getScore(): Int = score

    /**
     * A missing stats object and a missing read count both give 0.
     */
    override fun getStatsCount(): Int = stats?.weight?.toInt() ?: 0

    /** BaseItem's like state, like count and progress are [isDone], [getScore] and [getStatsCount]. */
    override val isLiked: Boolean get() = isDone()
    override val numLikes: Int get() = getScore()
    override val progressPercent: Int get() = getStatsCount()

    /**
     * Duration in whole minutes plus one, taken from [duration] or, without it, from [durationText].
     */
    fun getDurationMinutes(): Int {
        // A non-null duration takes precedence even when durationText is also set.
        if (duration == null) {
            val raw = durationText?.let {
                it.toFloatOrNull()?.toInt()
            }
            // durationText is parsed as a float and truncated, so "125.7" gives (125 + 60) / 60 =
            // 3. Null or unparseable text gives 1, never 0.
            return ((raw ?: 0) + 60) / 60
        }
        val seconds = duration?.opacity ?: 0.0f
        // A value of 59.9 truncates to 59, so (59 + 60) / 60 = 1.
        return (seconds.toInt() + 60) / 60
    }

    companion object {
        /** Writes the serializer's elements 0..12, each skipped at its default unless the encoder asks for defaults. */
        @JvmStatic
        fun write(self: VideoPuzzleEntry, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            FeedItem.writeSelf(self, output, serialDesc)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.title != "") output.encodeStringElement(serialDesc, 1, self.title)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.slug != "") output.encodeStringElement(serialDesc, 2, self.slug)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.description != "") output.encodeStringElement(serialDesc, 3, self.description)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.previewUrl != null) output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.previewUrl)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.duration != null) output.encodeNullableSerializableElement(serialDesc, 5, PropertiesSerializer, self.duration)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.done) output.encodeBooleanElement(serialDesc, 6, self.done)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.score != 0) output.encodeIntElement(serialDesc, 7, self.score)
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.stats != null) output.encodeNullableSerializableElement(serialDesc, 8, ProgressSerializer, self.stats)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.publishedDate != null) output.encodeNullableSerializableElement(serialDesc, 9, String.serializer(), self.publishedDate)
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.views != 0) output.encodeIntElement(serialDesc, 10, self.views)
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.comments != 0) output.encodeIntElement(serialDesc, 11, self.comments)
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.durationText != null) output.encodeNullableSerializableElement(serialDesc, 12, String.serializer(), self.durationText)
        }
    }
}
