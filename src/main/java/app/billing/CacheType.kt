package app.billing

/** The name CacheManager and some callers use for [ImageCacheType]. */
typealias CacheType = ImageCacheType
