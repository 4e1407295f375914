package app.evsator

object SelectImgSoundAnswerSerializer : ot.zzaf<SelectImgSoundAnswer> {
    private val descriptor: mt.zzh

    override fun zze(): mt.zzh = descriptor

    /**
     * Index 0 is correctAnswer and index 1 is wrongAnswer; only the second entry is wrapped.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        SelectImgSoundAnswer.childSerializers[0].value,
        ag.zzb.zzal(SelectImgSoundAnswer.childSerializers[1].value),
    )

    override fun zza(decoder: nt.zzc): SelectImgSoundAnswer {
        val descriptor = this.descriptor
        val output = decoder.zzc(descriptor)
        val objectSerializers = SelectImgSoundAnswer.childSerializers

        // Example: both fields present gives bitMask 0b11, so both read values are kept.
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
                    // A duplicate index 0 replaces field0 with the newer read; the bit stays set.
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
        // Follows the -1 exit, so every element has been consumed first.
        output.zzb(descriptor)

        return SelectImgSoundAnswer(bitMask, field0, field1)
    }

    override fun zzd(encoder: nt.zzd, value: SelectImgSoundAnswer) {
        val element0 = value.correctAnswer
        val element1 = value.wrongAnswer
        val descriptor = this.descriptor
        val input = encoder.zzc(descriptor)
        val objectSerializers = SelectImgSoundAnswer.childSerializers

        // Skipped when empty, matching the emptyList default the constructor applies; a true zzm
        // result still writes it.
        if (input.zzm(descriptor) || element0 != emptyList<String>()) {
            input.zzv(
                descriptor,
                0,
                objectSerializers[0].value,
                element0,
            )
        }
        // A null wrongAnswer is omitted unless zzm is true; a missing field decodes back to null.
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
        // The zzk order sets index 0 for correctAnswer and 1 for wrongAnswer; the count 2 must
        // match.
        val serialDescriptor = ot.zzbk("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectImgSoundAnswer", this, 2)
        serialDescriptor.zzk("correctAnswer", true)
        serialDescriptor.zzk("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
