/*
 * Describes one cacheable item: its cache type, source URL and ID.
 */
package app.buttons

import app.billing.ImageCacheType

data class Data(val cacheType: ImageCacheType, val url: String, val dataId: String)
