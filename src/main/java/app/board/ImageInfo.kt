/*
 * Bundles an image url and id with its ImageCacheType; equality compares all three.
 */
package app.board

import app.billing.ImageCacheType

data class ImageInfo(
    val url: String,
    val id: String,
    val cacheType: ImageCacheType
)
