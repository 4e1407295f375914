package app.callbacks

import app.billing.CacheManager

/**
 * A download's progress callback: (file name, percent). Kind 1 keeps the percent in the queued
 * entry's endOffset, the value DownloadButton reads for that file.
 */
class CompletionCallback(@JvmField val kind: Int, @JvmField val holder: Any?) : (String, Int) -> Unit {
    override fun invoke(key: String, value: Int) {
        if (kind == 1) {
            (holder as CacheManager).downloads.firstOrNull { it.key == key }?.endOffset = value
        }
    }
}
