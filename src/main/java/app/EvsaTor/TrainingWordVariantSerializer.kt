package app.evsator

/**
 * Serializer for Variant. Both elements are optional: key defaults to "" and correct defaults to
 * false.
 */
object TrainingWordVariantSerializer : ot.zzaf<Variant> {
    private val descriptor: mt.zzh

    init {
        val desc = ot.zzbk("app.EvsaTor.Training.TrainingWord.Variants.Variant", TrainingWordVariantSerializer, 2)
        desc.zzk("key", true)
        desc.zzk("correct", true)
        descriptor = desc
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(
         ot.zzbw.zza,
         ot.zzh.zza
    )

    override fun zza(decoder: nt.zzc): Variant {
        val dsc: mt.zzh = descriptor
        val input: nt.zza = decoder.zzc(dsc)

        var variant: Variant? = null
        var bitField: Int = 0
        var p0: String? = null
        var p1: Boolean = false
        while (true) {
            when (val index = input.zzx(dsc)) {
                -1 -> break
                0 -> {
                    p0 = input.zzw(dsc, index)
                    bitField = bitField or 0x1
                }
                1 -> {
                    p1 = input.zzad(dsc, index)
                    bitField = bitField or 0x2
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(dsc)
        // Missing elements take the defaults below, so an empty object decodes to key "" and
        // correct false.
        variant = Variant()
        variant.key = if ((bitField and 0x1) == 0)
            ""
        else
            p0!!
        variant.correct = if ((bitField and 0x2) == 0)
            false
        else
            p1

        return variant!!
    }

    override fun zzd(encoder: nt.zzd, value: Variant) {
        val dsc: mt.zzh = descriptor
        val output: nt.zzb = encoder.zzc(dsc)

        val obj: Variant = value
        // Unless output.zzm(dsc) is true, values equal to the decode defaults are left out, so
        // encoding and decoding stay symmetric.
        if (output.zzm(dsc) || obj.key != "") {
            output.zzr(dsc, 0, obj.key)
        }
        if (output.zzm(dsc) || obj.correct) {
            output.zzs(dsc, 1, obj.correct)
        }
        output.zzb(dsc)
    }

    override fun zze(): mt.zzh = descriptor
}
