/*
 * Models a podcast list entry as a BaseItem and controls how it is serialized. Decoding goes
 * through PodcastPreviewSerializer into the secondary constructor. The companion's write encodes
 * BaseItem's fields, then elements 1 to 13 in the same order; enclosure and progress use their own
 * serializers. The played flag and play count also serve as BaseItem's like state, and the derived
 * getters turn stored strings and progress into display values.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable(with = PodcastPreviewSerializer::class)
open class PodcastPreview(
    val postId: String = "",
    val title: String = "",
    val publishedAt: String = "",
    val imageUrl: String? = null,
    val imageUrlLarge: String? = null,
    @Serializable(with = PodcastPreviewPropertiesSerializer::class) val enclosure: PriceText? = null,
    var played: Boolean = false,
    // Own JVM getter name so it does not clash with getPlayCount() below
    @get:JvmName("getStoredPlayCount")
    var playCount: Int = 0,
    @Serializable(with = ProgressSerializer6::class) var progress: PriceInfo? = null,
    val shareUrl: String? = null,
    val viewCount: Int = 0,
    val rank: Int = 0,
    val duration: String? = null,
) : BaseItem() {

    /**
     * PodcastPreviewSerializer's constructor, in its element order (PodcastPreview.write writes the
     * properties in the same order). Bit 0 of [seen] says isFree was read; the other values arrive
     * with the same defaults as the primary constructor's.
     */
    constructor(
        seen: Int, isFree: Boolean, id: String, name: String, title: String, thumbnailUrl: String?,
        previewPicUrl: String?, properties: PriceText?, isLiked: Boolean, numLikes: Int, progress: PriceInfo?,
        accent: String?, difficulty: Int, phrasesCount: Int, duration: String?
    ) : this(id, name, title, thumbnailUrl, previewPicUrl, properties, isLiked, numLikes, progress, accent, difficulty, phrasesCount, duration) {
        // Without bit 0, isFree keeps the value BaseItem gave it. The arguments map by position:
        // name goes to title, title to publishedAt, isLiked to played, numLikes to playCount,
        // accent to shareUrl, difficulty to viewCount and phrasesCount to rank.
        if ((seen and 1) != 0) this.isFree = isFree
    }

    /**
     * The BaseItem id is the postId, so an empty postId gives an empty id.
     */
    override val id: String get() = postId

    fun isPlayed(): Boolean = played

    /**
     * Always PODCAST, whatever was decoded.
     */
    override val type: BookType get() = BookType.PODCAST

    fun getPlayCount(): Int = playCount

    /** BaseItem's like state and count are [isPlayed] and [getPlayCount] (isLiked and numLikes as read). */
    override val isLiked: Boolean get() = isPlayed()
    override val numLikes: Int get() = getPlayCount()

    /**
     * Null progress gives 0; otherwise the value is truncated toward zero and clamped to 0..100,
     * e.g. 150.7 gives 100, 42.9 gives 42 and -3.0 gives 0.
     */
    override val progressPercent: Int get() {
        val p = progress ?: return 0
        val amount = p.progress.toInt()
        return when {
            amount > 100 -> 100
            amount < 0 -> 0
            else -> amount
        }
    }

    /**
     * Seconds come from enclosure.currency when it parses as a number, else from duration, else 0.
     * A full minute is added before dividing, e.g. 125 seconds gives 185 / 60 = 3, and 0 seconds
     * gives 1.
     */
    fun getDurationMinutes(): Int {
        val fromEnclosure = enclosure?.currency?.toFloatOrNull()?.toInt()
        val seconds = fromEnclosure ?: duration?.toFloatOrNull()?.toInt() ?: 0
        return (seconds + 60) / 60
    }
    /**
     * A non-null enclosure.formatted picks imageUrlLarge, otherwise imageUrl is used. The other
     * URL is never tried, so a null choice yields an empty string even when the other is set.
     */
    open fun getCoverUrl(): String {
        val isVideo = enclosure?.formatted != null
        val raw = if(isVideo){imageUrlLarge}else{imageUrl}
        return raw?.let { AppUtils.resizeImageUrl(it, 300F, 1.777F)} ?: ""
    }

    /**
     * publishedAt is kept raw, and HTML is stripped on every call.
     */
    fun getPubDate(): String = AppUtils.stripHtml(publishedAt)

    companion object {
        // Each element is written only when the encoder asks for defaults or the value differs
        // from the primary constructor's default. publishedAt is written HTML-stripped, and its
        // emptiness is judged after stripping, so a value that strips to empty is left out.
        fun write(self: PodcastPreview, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            BaseItem.write(self, output, serialDesc)

            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.postId != "") output.encodeStringElement(serialDesc, 1, self.postId)
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.title != "") output.encodeStringElement(serialDesc, 2, self.title)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || !AppUtils.stripHtml(self.publishedAt).equals("")) output.encodeStringElement(serialDesc, 3, AppUtils.stripHtml(self.publishedAt))
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.imageUrl != null) output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.imageUrl)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.imageUrlLarge != null) output.encodeNullableSerializableElement(serialDesc, 5, String.serializer(), self.imageUrlLarge)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.enclosure != null) output.encodeNullableSerializableElement(serialDesc, 6, PodcastPreviewPropertiesSerializer, self.enclosure)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.played) output.encodeBooleanElement(serialDesc, 7, self.played)
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.playCount != 0) output.encodeIntElement(serialDesc, 8, self.playCount)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.progress != null) output.encodeNullableSerializableElement(serialDesc, 9, ProgressSerializer6, self.progress)
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.shareUrl != null) output.encodeNullableSerializableElement(serialDesc, 10, String.serializer(), self.shareUrl)
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.viewCount != 0) output.encodeIntElement(serialDesc, 11, self.viewCount)
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self.rank != 0) output.encodeIntElement(serialDesc, 12, self.rank)
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.duration != null) output.encodeNullableSerializableElement(serialDesc, 13, String.serializer(), self.duration)
        }
    }

}
