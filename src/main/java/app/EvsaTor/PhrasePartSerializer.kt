package app.EvsaTor

object PhrasePartSerializer : ot.zzaf {
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectText.PhrasePart",
        this,
        2
    ).apply {
        // Both names are registered with false, and the PhrasePart constructor rejects any mask
        // that lacks both bits.
        zzk("string", false)
        zzk("array", false)
    }

    override fun zzc(): Array<kt.zzc<*>> {
        val values = PhrasePart.serializers
        return arrayOf(
            ag.zzb.zzal(ot.zzbw.zza),
            ag.zzb.zzal(values[1]!!.value)
        )
    }

    override fun zza(decoder: nt.zzc): PhrasePart {
        val values = PhrasePart.serializers
        var string: String? = null
        var array: List<String>? = null

        decoder.zzc(descriptor).run {
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = zzx(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        string = zzg(
                            descriptor,
                            0,
                            ot.zzbw.zza,
                            string
                        ) as String?
                        choices = choices or 0x1
                    }
                    1 -> {
                        array = zzg(descriptor, 1, values[1]!!.value, array) as List<String>?
                        choices = choices or 0x2
                    }
                    else -> throw kt.zzm(index)
                }
            }
            zzb(descriptor)
            return PhrasePart(choices, string, array)
        }
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val part = (value as PhrasePart)

        part.run {
            encoder.zzc(descriptor).run {
                // Both fields are written every time, nulls included, because decoding needs both
                // keys to reach a mask of 3.
                zzz(descriptor, 0, ot.zzbw.zza, string)
                zzz(descriptor, 1, (PhrasePart.serializers[1]!!.value), array)
                zzb(descriptor)
            }
        }
    }

    override fun zze(): mt.zzh = descriptor
}
