package app.evsator

/**
 * Maps the from/to pair onto Volume.level and Volume.gain. Both elements may be absent.
 */
object DifficultyInfoSerializer2: ot.zzaf<Volume>{
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.DifficultyInfo.Difficulty", this, 2)
        .apply {
            zzk("from", true)
            zzk("to", true)
        }

    override fun zzd(encoder: nt.zzd, value: Volume) {
        val output = encoder.zzc(descriptor)
        // An element equal to its default is skipped unless zzm asks for it. compareTo treats
        // -0.0f as different from 0.0f, so -0.0f is still written.
        if (output.zzm(descriptor) || value.level.compareTo(0.0f) != 0) {
            output.zzy(descriptor, 0, value.level)
        }
        if (output.zzm(descriptor) || value.gain.compareTo(20.0f) != 0) {
            output.zzy(descriptor, 1, value.gain)
        }
        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): Volume {
        val input = decoder.zzc(descriptor)
        // bit n is set once element n has been read
        var seenMask = 0
        var fromBe = 0.0f
        var toBe = 0.0f
        var reading = true
        while (reading) {
            when (val index = input.zzx(descriptor)) {
                -1 -> reading = false
                0 -> {
                    fromBe = input.zzu(descriptor,0)
                    seenMask = seenMask or 0x00000001
                }
                1 -> {
                    toBe = input.zzu(descriptor, 1)
                    seenMask = seenMask or 0x00000002
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        return Volume(0).apply {
            // Absent elements fall back to the same defaults the encoder omits, 0.0f and 20.0f, so
            // a round trip keeps them.
            this.level = if ((seenMask and 0x00000001) == 0) 0.0f  else fromBe
            this.gain = if ((seenMask and 0x00000002) == 0) 20.0f else toBe
        }
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        ot.zzae.zza,
        ot.zzae.zza
    )

    override fun zze(): mt.zzh = descriptor
}
