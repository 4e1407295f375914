/*
 * Holds one playable audio of a book: url, cache id, name and duration, tagged with the BOOK_AUDIO
 * cache type. equals and hashCode cover the four constructor values, compare durations with
 * Float.compare, and ignore type.
 */
package app.evsator

import app.billing.ImageCacheType

class BookAudio(url: String, cacheId: String, name: String, duration: Float) {
    val url: String = url
    val cacheId: String = cacheId
    val name: String = name
    val duration: Float = duration
    val type = ImageCacheType.BOOK_AUDIO

    override fun equals(other: Any?): Boolean = other is BookAudio &&
        url == other.url && cacheId == other.cacheId &&
        name == other.name && java.lang.Float.compare(duration, other.duration) == 0

    override fun hashCode(): Int = ((url.hashCode() * 31 + cacheId.hashCode()) * 31 + name.hashCode()) * 31 + duration.hashCode()

    override fun toString(): String = "BookAudio(url=$url, cacheId=$cacheId, name=$name, duration=$duration)"
}
