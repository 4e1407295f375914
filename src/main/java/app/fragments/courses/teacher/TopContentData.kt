/*
 * Defines the closed set of content kinds that can sit above a teacher test item. Both image
 * variants derive a cache id by hashing their URL and share one cache type.
 */
package app.fragments.courses.teacher

import app.billing.CacheManager
import app.billing.ImageCacheType

sealed class TopContentData {
    data class Text(val text: String) : TopContentData()
    /**
     * KidsImage is a plain class, so unlike Image it has no generated equals or copy, and two
     * instances with equal URLs compare unequal.
     */
    class KidsImage(val url: String, val soundUrl: String) : TopContentData() {
        val id = CacheManager.hashUrl(url)
        val cacheType = ImageCacheType.TEACHER_TEST_IMAGE
    }
    data class Audio(val url: String) : TopContentData()
    data class Image(val url: String) : TopContentData() {
        val id = CacheManager.hashUrl(url)
        val cacheType = ImageCacheType.TEACHER_TEST_IMAGE
    }
    data class Video(val url: String) : TopContentData()
}
