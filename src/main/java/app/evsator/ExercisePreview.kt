/*
 * Holds an exercise's preview fields and writes them out again for ExercisePreviewSerializer. The
 * constructor takes a bit mask of the keys that were read. Each field keeps its argument only when
 * its bit is set; otherwise it falls back to an empty string, null, false or zero, so absent keys
 * never need non-null arguments. The derived properties progressPercent and durationMinutes only
 * read these fields. writeSelf in the companion emits each field at its descriptor index and skips
 * default values unless the output format asks for them.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Preview data of an exercise.
 *
 * Serialized by [ExercisePreviewSerializer]; the bit mask [seen] tells which
 * values were read, the others get their defaults.
 */
@Serializable(with = ExercisePreviewSerializer::class)
open class ExercisePreview(
    seen: Int,
    isFree: Boolean,
    id: String?,
    name: String?,
    title: String?,
    thumbnailUrl: String?,
    properties: Properties?,
    isLiked: Boolean,
    numLikes: Int,
    progress: Progress?,
    difficulty: Int,
    phrasesCount: Int,
    duration: String?
) : BaseItem(seen, isFree) {
    /**
     * Bit 0x1 (isFree) goes to BaseItem, and bits 0x2 to 0x800 map in order to the fields below.
     * When bit 0x2 is set, the id argument must be non-null or the !! throws. The deserializer
     * sets that bit only after decodeStringElement has returned a non-null string.
     */
    override val id: String = if ((seen and 0x2) == 0) "" else id!!
    val name: String = if ((seen and 0x4) == 0) "" else name!!
    val title: String = if ((seen and 0x8) == 0) "" else title!!
    val thumbnailUrl: String? = if ((seen and 0x10) == 0) null else thumbnailUrl
    val properties: Properties? = if ((seen and 0x20) == 0) null else properties
    override var isLiked: Boolean = if ((seen and 0x40) == 0) false else isLiked
    override var numLikes: Int = if ((seen and 0x80) == 0) 0 else numLikes
    var progress: Progress? = if ((seen and 0x100) == 0) null else progress
    val difficulty: Int = if ((seen and 0x200) == 0) 0 else difficulty
    val phrasesCount: Int = if ((seen and 0x400) == 0) 0 else phrasesCount
    val duration: String? = if ((seen and 0x800) == 0) null else duration

    override val type: BookType
        get() = BookType.EXERCISE

    override val progressPercent: Int
        get() {
            val percent: Int
            val progress = progress
            if (progress != null) {
                // The stored float is truncated toward zero, so 99.9 gives 99. With no progress
                // object the result is 0.
                percent = progress.progressPercent.toInt()
            } else {
                percent = 0
            }
            return percent
        }

    /** Whole minutes of the duration in seconds, plus one. */
    val durationMinutes: Int
        get() {
            val totalSeconds: Int
            // properties.duration wins whenever it parses as a number. The top-level duration is
            // read only when properties, its duration or its parse is missing.
            val duration = properties?.duration
            var duration_: Float? = null
            if (duration != null) {
                duration_ = duration.toFloatOrNull()
            }
            if (duration_ != null) {
                totalSeconds = duration_.toInt()
            } else {
                val value = this.duration
                if (value != null) {
                    val seconds = value.toFloatOrNull()
                    if (seconds != null) {
                        totalSeconds = seconds.toInt()
                    } else {
                        totalSeconds = 0
                    }
                } else {
                    totalSeconds = 0
                }
            }
            // Adding 60 before the integer division gives 0→1, 59→1, 60→2 and 90→2. A fractional
            // text such as "12.7" is first truncated to 12, giving 1.
            return (totalSeconds + 60) / 60
        }

    companion object {
        /** Writes the values that differ from their defaults, or all of them when the format asks for defaults. */
        @JvmStatic
        fun writeSelf(self: ExercisePreview, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The base part is written first, then indices 1 to 11 in descriptor order. Each skip
            // condition mirrors the default the constructor assigns to an unset bit, so omitted
            // keys restore those defaults on decoding.
            BaseItem.writeSelf(self, output, serialDesc)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.id != "") {
                output.encodeStringElement(serialDesc, 1, self.id)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.name != "") {
                output.encodeStringElement(serialDesc, 2, self.name)
            }
            // The title is written after AppUtils.unescapeHtml, and the default check tests that
            // converted text rather than the stored title.
            if (output.shouldEncodeElementDefault(serialDesc, 3) || AppUtils.unescapeHtml(self.title) != "") {
                output.encodeStringElement(serialDesc, 3, AppUtils.unescapeHtml(self.title))
            }
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.thumbnailUrl != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, String.serializer(), self.thumbnailUrl)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.properties != null) {
                // Nested values use the serializer matching their element index:
                // PropertiesSerializer2 here and ProgressSerializer4 at index 8.
                output.encodeNullableSerializableElement(serialDesc, 5, PropertiesSerializer2, self.properties)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.isLiked) {
                output.encodeBooleanElement(serialDesc, 6, self.isLiked)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.numLikes != 0) {
                output.encodeIntElement(serialDesc, 7, self.numLikes)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self.progress != null) {
                output.encodeNullableSerializableElement(serialDesc, 8, ProgressSerializer4, self.progress)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.difficulty != 0) {
                output.encodeIntElement(serialDesc, 9, self.difficulty)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.phrasesCount != 0) {
                output.encodeIntElement(serialDesc, 10, self.phrasesCount)
            }
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self.duration != null) {
                output.encodeNullableSerializableElement(serialDesc, 11, String.serializer(), self.duration)
            }
        }
    }

    /** How far the user got: the last solved item and the share done, serialized by ProgressSerializer4. */
    class Progress {
        /**
         * Both fields start at 0. ProgressSerializer4 assigns the decoded values and omits zeros
         * when writing.
         */
        var maxSolvedIndex: Int = 0
        var progressPercent: Float = 0f
    }
}
