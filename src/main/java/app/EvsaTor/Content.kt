/*
 * Holds one content record (an id, a text body, a type tag and optional full and voice URLs) and
 * uses the type tag to pick which field carries the record's value: IMG and VIDEO read fullUrl,
 * AUDIO reads voiceUrl and TEXT reads content.
 */
package app.EvsaTor

import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
class Content() {
    var id = 0
    var content = ""
    var type = ""
    var fullUrl: String? = null
    var voiceUrl: String? = null

    @Suppress("UNUSED_PARAMETER")
    constructor(marker: Int) : this()

    // The URL or text that belongs to the content type, or null when missing or blank
    val valueForType: String?
        get() {
            val value = when (contentType) {
                ContentType.IMG -> fullUrl
                ContentType.AUDIO -> voiceUrl
                ContentType.TEXT -> content
                ContentType.VIDEO -> fullUrl
                else -> null
            }
            if (value != null && !value.isBlank()) {
                return value
            }
            return null
        }

    /**
     * Matched case-insensitively with Locale.ROOT, so "img" gives IMG; an unknown or empty tag
     * gives null, and valueForType then gives null too.
     */
    val contentType: ContentType?
        get() = when (type.uppercase(Locale.ROOT)) {
            "IMG" -> ContentType.IMG
            "TEXT" -> ContentType.TEXT
            "AUDIO" -> ContentType.AUDIO
            "VIDEO" -> ContentType.VIDEO
            else -> null
        }

    companion object
}
