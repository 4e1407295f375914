package app.evsator

/**
 * Serializer for `app.EvsaTor.VideopuzzlePreview.Properties`.
 */
object PropertiesSerializer : ot.zzaf<OpacityValue> {

    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.VideopuzzlePreview.Properties", PropertiesSerializer, 1).apply {
            // The single element is named "duration", but it carries opacity in both directions.
            zzk("duration", true)
        }

    override fun zze(): mt.zzh = descriptor

    override fun zzc(): Array<kt.zzc<*>> {
        return arrayOf(
            ot.zzae.zza, // duration
        )
    }

    override fun zzd(encoder: nt.zzd, value: OpacityValue) {
        val output = encoder.zzc(descriptor)

        // compareTo skips only an exact 0f. -0f and NaN are still written.
        if (output.zzm(descriptor) || value.opacity.compareTo(0f) != 0) {
            output.zzy(descriptor, 0, value.opacity)
        }

        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): OpacityValue {
        val input = decoder.zzc(descriptor)
        val readAll = true
        var present = 0

        var duration: Float = 0f

        while (readAll) {
            when (val index = input.zzx(descriptor)) {
                -1 -> break
                0 -> { duration = input.zzu(descriptor, 0); present = present or 0x1 }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)

        return OpacityValue().apply {
            // Without element 0, opacity stays 0f, the same value zzd leaves out.
            opacity = if (present and (1 shl 0) == 0) 0f else duration
        }
    }
}
