package app.evsator

/**
 * Maps Answer to "answerNum", "value" and "explanation"; "value" on the wire fills label, and
 * "explanation" fills value.
 */
object AnswerSerializer : ot.zzaf<Answer> {
    override fun zzc(): Array<kt.zzc<*>> =
        arrayOf(
            ot.zzan.zza, // order
            ot.zzbw.zza, // label
            ot.zzbw.zza, // value
        )

    override fun zza(decoder: nt.zzc): Answer {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.zzc(descriptor)
        var decodeDone = true
        var seenFields = 0

        var field0: Int = 0
        var field1: String = ""
        var field2: String = ""

        while (decodeDone) {
            when (val index = compositeDecoder.zzx(descriptor)) {
                -1 -> decodeDone = false
                0 -> { // order
                    field0 = compositeDecoder.zzv(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }

                1 -> { // label
                    field1 = compositeDecoder.zzw(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // value
                    field2 = compositeDecoder.zzw(descriptor, 2)
                    seenFields = seenFields or (1 shl 2)
                }

                else -> throw kt.zzm(index)
            }
        }
        compositeDecoder.zzb(descriptor)
        val result: Answer = Answer().apply {
            // order defaults to 1, not 0, and the encoder skips order only when it equals 1;
            // changing one without the other makes an absent answerNum read back wrong.
            if ((seenFields and (1 shl 0)) == 0) order = 1 else order = field0
            if ((seenFields and (1 shl 1)) == 0) label = "" else label = field1
            if ((seenFields and (1 shl 2)) == 0) value = "" else value = field2
        }
        return result
    }

    override fun zzd(encoder: nt.zzd, value: Answer) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.zzc(descriptor)
        // An order of 0 is always written, since only 1 counts as the default.
        if (compositeEncoder.zzm(descriptor) || value.order != 1)
            compositeEncoder.zzad(0, value.order, descriptor)
        if (compositeEncoder.zzm(descriptor) || value.label != "")
            compositeEncoder.zzr(descriptor, 1, value.label)
        if (compositeEncoder.zzm(descriptor) || value.value != "")
            compositeEncoder.zzr(descriptor, 2, value.value)
        compositeEncoder.zzb(descriptor)
    }

    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.Test.Question.Answer", this, 3).apply {
        zzk("answerNum", true) // order
        zzk("value", true) // label
        zzk("explanation", true) // value
    }

    override fun zze(): mt.zzh = descriptor
}
