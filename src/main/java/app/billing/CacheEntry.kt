package app.billing

import kotlinx.serialization.Serializable

/**
 * One queued download, kept in the DOWNLOADS file: key is the file name in the cache, value the
 * URL it comes from, and startOffset counts failed tries (CacheManager drops the entry at 15).
 */
@Serializable
class CacheEntry {
    var key: String = ""
    var value: String = ""
    var startOffset: Int = 0
}
