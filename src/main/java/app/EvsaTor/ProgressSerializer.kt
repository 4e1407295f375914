package app.evsator

/**
 * Serializer for `app.EvsaTor.VideopuzzlePreview.Progress`.
 */
object ProgressSerializer : ot.zzaf<ScaleSetting> {

    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.VideopuzzlePreview.Progress", ProgressSerializer, 2).apply {
            zzk("maxSolvedIndex", true)
            zzk("progressPercent", true)
        }

    override fun zze(): mt.zzh = descriptor

    override fun zzc(): Array<kt.zzc<*>> {
        return arrayOf(
            ot.zzan.zza, // maxSolvedIndex
            ot.zzae.zza, // progressPercent
        )
    }

    override fun zzd(encoder: nt.zzd, value: ScaleSetting) {
        val output = encoder.zzc(descriptor)

        // level is skipped when it is 0 unless the encoder asks for defaults. zza restores 0 when
        // it is missing.
        if (output.zzm(descriptor) || value.level != 0) {
            output.zzad(0, value.level, descriptor)
        }
        // compareTo, unlike ==, treats -0f as different from 0f, so a -0f weight is still written
        // and keeps its sign. NaN is written too.
        if (output.zzm(descriptor) || value.weight.compareTo(0f) != 0) {
            output.zzy(descriptor, 1, value.weight)
        }

        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): ScaleSetting {
        val input = decoder.zzc(descriptor)
        val readAll = true
        var present = 0

        var maxSolvedIndex: Int = 0
        var progressPercent: Float = 0f

        while (readAll) {
            when (val index = input.zzx(descriptor)) {
                -1 -> break
                0 -> { maxSolvedIndex = input.zzv(descriptor, 0); present = present or 0x1 }
                1 -> { progressPercent = input.zzu(descriptor, 1); present = present or 0x2 }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)

        return ScaleSetting().apply {
            // Missing elements fall back to 0 and 0f. maxSolvedIndex fills level and
            // progressPercent fills weight.
            this.level = if (present and (1 shl 0) == 0) 0 else maxSolvedIndex
            this.weight = if (present and (1 shl 1) == 0) 0f else progressPercent
        }
    }
}
