package app.evsator

import app.billing.AppConstants
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.board.ImageInfo

class MapImageInfo(
    val backgroundUrl: String,
    val pathUrl: String,
    val blockNum: Int
) {
    /**
     * Cache keys come from CacheManager.hashUrl of each URL, and both images use the SIMPLE_IMAGE
     * cache type.
     */
    val backgroundImage: String = CacheManager.hashUrl(backgroundUrl)
    val backgroundType: ImageCacheType = ImageCacheType.SIMPLE_IMAGE
    val pathImage: String = CacheManager.hashUrl(pathUrl)
    val pathType: ImageCacheType = backgroundType

    /** The image BlockClickHandler loads before a section opens: the background (a reading; the path image is the other). */
    val url: String get() = backgroundUrl
    val cacheKey: String get() = backgroundImage
    val fileName: ImageCacheType get() = backgroundType

    /**
     * The map's layers as TeacherThemeKidsScreen draws them: the block's background, then its path
     * image over it, once (the tree holds one background per block).
     */
    val firstImage: ImageInfo get() = ImageInfo(backgroundUrl, backgroundImage, backgroundType)
    val lastImage: ImageInfo get() = ImageInfo(pathUrl, pathImage, pathType)
    val repeatCount: Int get() = 1

    init {
        // The value read here is not used
        when (blockNum) {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 -> AppConstants.DEVICE_TYPE
        }
    }

    /**
     * Compares only the constructor values; the hashed keys and types follow from them, so
     * hashCode uses the same three.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapImageInfo) return false

        if (backgroundUrl != other.backgroundUrl) return false
        if (pathUrl != other.pathUrl) return false
        if (blockNum != other.blockNum) return false

        return true
    }

    override fun hashCode(): Int {
        var result = backgroundUrl.hashCode()
        result = 31 * result + pathUrl.hashCode()
        result = 31 * result + blockNum.hashCode()
        return result
    }

    override fun toString(): String {
        return "KidsMapImageInfo(backgroundUrl=$backgroundUrl, pathUrl=$pathUrl, blockNum=$blockNum)"
    }

}
