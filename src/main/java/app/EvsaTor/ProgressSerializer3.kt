package app.evsator

object ProgressSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        val d = ot.zzbk("app.EvsaTor.DialogPreview.Progress", this, 1)
        d.zzk("progressPercent", true)
        descriptor = d
    }

    override fun zza(decoder: nt.zzc): Any {
        val desc = descriptor
        val struct: nt.zza
        struct = decoder.zzc(desc)
        var bitfield = 0
        var localProgressPercent = 0f
        var hasField = true
        while (hasField) {
            val fieldIndex = struct.zzx(desc)
            when (fieldIndex) {
                0-> {
                    localProgressPercent = struct.zzu(desc, 0)
                    bitfield = bitfield or (1 shl 0)
                }
                -1-> {
                    hasField = false
                }
                else -> throw kt.zzm(fieldIndex)
            }
        }
        struct.zzb(desc)
        val result = DialogPreview.Progress()
        // An absent field decodes as 0f, matching what zzd leaves out.
        if (bitfield and (1 shl 0) == 0) {
            result.progressPercent = 0f
        } else {
            result.progressPercent = localProgressPercent
        }
        return result
    }

    override fun zzc(): Array<out kt.zzc<*>> {
        // A single entry for index 0, the Float field read with zzu.
        return arrayOf(ot.zzae.zza)
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val inp = value as DialogPreview.Progress
        val desc = descriptor
        val struct = encoder.zzc(desc)
        // Float.compareTo orders -0.0f below 0.0f and NaN above everything. Both are therefore
        // written, and only positive zero is skipped.
        if (struct.zzm(desc) || inp.progressPercent.compareTo(0.0f) != 0) struct.zzy(desc, 0, inp.progressPercent)
        struct.zzb(desc)
    }

    override fun zze(): mt.zzh = descriptor
}
