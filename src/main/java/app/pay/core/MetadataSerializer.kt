package app.pay.core

import com.yandex.pay.Metadata
import ot.zzaf
import ot.zzbi
import ot.zzbk
import ot.zzbw

public object MetadataSerializer : zzaf<Metadata> {
    /**
     * The descriptor has one required field, value, at index 0.
     */
    private val descriptor: mt.zzh = zzbk("com.yandex.pay.Metadata", this, 1).apply {
        zzk("value", false)
    }

    override fun zza(decoder: nt.zzc): Metadata {
        val descriptor = descriptor
        val composite = decoder.zzc(descriptor)
        var value: String? = null
        var decoding = true
        // Bit 0 marks that value was read. The mask goes to the Metadata constructor.
        var seenMask = 0
        while (decoding) {
            // -1 ends decoding. Any other unexpected index throws.
            when (val index = composite.zzx(descriptor)) {
                -1 -> decoding = false
                0 -> {
                    value = composite.zzw(descriptor, 0)
                    seenMask = 1
                }
                else -> throw kt.zzm(index)
            }
        }
        // The structure must be ended before the result is built.
        composite.zzb(descriptor)
        return Metadata(seenMask, value)
    }

    override fun zzb(): Array<kt.zzc<*>> = zzbi.zzb

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(zzbw.zza)

    override fun zzd(encoder: nt.zzd, metadata: Metadata) {
        val descriptor = descriptor
        val composite = encoder.zzc(descriptor)
        composite.zzr(descriptor, 0, metadata.value)
        composite.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
