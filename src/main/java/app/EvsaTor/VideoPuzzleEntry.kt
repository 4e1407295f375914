package app.evsator

import kotlinx.serialization.Serializable

/**
 * VideoPuzzleEntry
 *
 * Represents a single video-puzzle item.
 */
@Serializable
class VideoPuzzleEntry(
    override
    val title: String = "",

    @JvmField
    val slug: String = "",

    @JvmField
    val description: String = "",

    @kotlin.jvm.JvmField
    val previewUrl: String? = null,

    @kotlin.jvm.JvmField
    val duration: Properties? = null,

    @kotlin.jvm.JvmField
    var done: Boolean = false,

    @kotlin.jvm.JvmField
    var score: Int = 0,

    @kotlin.jvm.JvmField
    var stats: PuzzleRecord? = null,

    @kotlin.jvm.JvmField
    val publishedDate: String? = null,

    @kotlin.jvm.JvmField
    val views: Int = 0,

    @kotlin.jvm.JvmField
    val comments: Int = 0,

    @kotlin.jvm.JvmField
    val durationText: String? = null,
) : FeedItem() {
    override fun isDone(): Boolean = done
    override val type: PreviewType get() = PreviewType.VIDEOPUZZLE
    override fun getScore(): Int = score

    /**
     * A missing stats object and a missing read count both give 0.
     */
    override fun getStatsCount(): Int = stats?.readCount?.toInt() ?: 0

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
        val sec = duration?.opacity ?: 0.0f
        // A value of 59.9 truncates to 59, so (59 + 60) / 60 = 1.
        return (sec.toInt() + 60) / 60
    }
}
