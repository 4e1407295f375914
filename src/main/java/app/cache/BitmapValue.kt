/*
 * Wraps a bitmap with its extras map; equality and hashing combine both, so equal pairs hash alike
 * and compare equal.
 */
package app.cache

import android.graphics.Bitmap

class BitmapValue(val bitmap: Bitmap, val extras: Map<String, Any>) {
    override fun equals(other: Any?) = this === other || other is BitmapValue && bitmap == other.bitmap && extras == other.extras
    override fun hashCode() = 31 * bitmap.hashCode() + extras.hashCode()
    override fun toString() = "Value(bitmap=$bitmap, extras=$extras)"
}
