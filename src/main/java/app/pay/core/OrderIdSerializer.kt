package app.pay.core

import com.yandex.pay.OrderId
import ot.zzaf
import ot.zzbi
import ot.zzbk
import ot.zzbw

public object OrderIdSerializer : zzaf<OrderId> {
    /**
     * The descriptor has one required field, value, at index 0.
     */
    private val descriptor: mt.zzh = zzbk("com.yandex.pay.OrderId", this, 1).apply {
        zzk("value", false)
    }

    override fun zza(decoder: nt.zzc): OrderId {
        val descriptor = descriptor
        val composite = decoder.zzc(descriptor)
        var value: String? = null
        var decoding = true
        // Bit 0 marks that value was read. The mask goes to the OrderId constructor.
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
        return OrderId(seenMask, value)
    }

    override fun zzb(): Array<kt.zzc<*>> = zzbi.zzb

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(zzbw.zza)

    override fun zzd(encoder: nt.zzd, id: OrderId) {
        val descriptor = descriptor
        val composite = encoder.zzc(descriptor)
        composite.zzr(descriptor, 0, id.value)
        composite.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
