package app.evsator

object PuzzleSerializer : ot.zzaf<Puzzle> {

    private val descriptor: mt.zzh

    init {
        val generatedDescriptor = ot.zzbk("app.EvsaTor.Videopuzzle.Subtitle.Puzzle", this, 2)
        // Both elements are registered with false, and zzd writes both without any default check.
        generatedDescriptor.zzk("index", false)
        generatedDescriptor.zzk("value", false)
        descriptor = generatedDescriptor
    }

    override fun zzc(): Array<kt.zzc<*>> {
        return arrayOf(
            ot.zzan.zza,
            ot.zzbw.zza
        )
    }

    override fun zza(decoder: nt.zzc): Puzzle {
        val input = decoder.zzc(descriptor)
        var value: String? = null
        var reading = true
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        var index = 0
        while (reading) {
            // -1 ends the loop. Any index other than 0 or 1 throws kt.zzm.
            when (val elementIndex = input.zzx(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    index = input.zzv(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    value = input.zzw(descriptor, 1)
                    seenMask = seenMask or 2
                }
                else -> throw kt.zzm(elementIndex)
            }
        }
        input.zzb(descriptor)
        // Only the mask tells the constructor whether index was read, because index has no null to
        // mark absence. A mask of 2 means index was missing.
        return Puzzle(seenMask, index, value)
    }

    override fun zzd(encoder: nt.zzd, value: Puzzle) {
        val output = encoder.zzc(descriptor)
        output.zzad(0, value.index, descriptor)
        output.zzr(descriptor, 1, value.value)
        output.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
