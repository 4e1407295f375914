package app.evsator

/**
 * Index 0 is correctAnswer and index 1 is wrongAnswer, in every method here.
 */
object PhrasesLinkAnswerSerializer : ot.zzaf<PhrasesLinkAnswer> {
    private val descriptor: mt.zzh

    override fun zze(): mt.zzh = descriptor

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        PhrasesLinkAnswer.childSerializers[0].value,
        ag.zzb.zzal(PhrasesLinkAnswer.childSerializers[1].value),
    )

    override fun zza(decoder: nt.zzc): PhrasesLinkAnswer {
        val descriptor = this.descriptor
        val output = decoder.zzc(descriptor)
        val objectSerializers = PhrasesLinkAnswer.childSerializers

        // Bit 0 marks correctAnswer as read, bit 1 marks wrongAnswer; the constructor fills
        // defaults for clear bits.
        var bitMask = 0
        var field0: List<String>? = null
        var field1: List<String>? = null
        var cursor = true
        while (cursor) {
            val index = output.zzx(descriptor)
            when(index) {
                // no elements left to read
                -1 -> cursor = false
                0 -> {
                    // A repeated index overwrites the field, and the earlier value is handed to
                    // the call.
                    field0 = output.zzf(descriptor, 0, objectSerializers[0].value, field0)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    field1 = output.zzg(descriptor, 1, objectSerializers[1].value, field1)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw kt.zzm(index)
            }
        }
        output.zzb(descriptor)

        return PhrasesLinkAnswer(bitMask, field0, field1)
    }

    override fun zzd(encoder: nt.zzd, value: PhrasesLinkAnswer) {
        val element0 = value.correctAnswer
        val element1 = value.wrongAnswer
        val descriptor = this.descriptor
        val input = encoder.zzc(descriptor)
        val objectSerializers = PhrasesLinkAnswer.childSerializers

        // Left out when it equals the default, so any empty list decodes back to the same value; a
        // true zzm result writes it anyway.
        if (input.zzm(descriptor) || element0 != emptyList<String>()) {
            input.zzv(
                descriptor,
                0,
                objectSerializers[0].value,
                element0,
            )
        }
        // Null matches the default, so it is written only when zzm returns true.
        if (input.zzm(descriptor) || element1 != null) {
            input.zzz(
                descriptor,
                1,
                objectSerializers[1].value,
                element1,
            )
        }

        input.zzb(descriptor)
    }

    init {
        // The count 2 and the order of the zzk calls fix the indices used in zza and zzd.
        val serialDescriptor = ot.zzbk("app.EvsaTor.TeacherKnowledgeLocalProgress.PhrasesLinkAnswer", this, 2)
        serialDescriptor.zzk("correctAnswer", true)
        serialDescriptor.zzk("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
