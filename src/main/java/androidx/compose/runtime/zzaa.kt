/*
 * Wraps one zzx; two instances are equal exactly when their zzx values are equal.
 */
package androidx.compose.runtime

class zzaa(@JvmField val zza: zzx) {
    override fun equals(other: Any?): Boolean {
        return other is zzaa && zza == other.zza
    }

    override fun hashCode(): Int {
        return zza.hashCode() * 31
    }
}
