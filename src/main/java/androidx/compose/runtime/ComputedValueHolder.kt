/*
 * Implements zzdh.zza by returning compute applied to the given zzbs.
 */
package androidx.compose.runtime

data class ComputedValueHolder(
    val compute: (zzbs) -> Any?
) : zzdh {

    override fun zza(map: zzbs): Any? {
        return compute(map)
    }
}
