package app.evsator

object SelectSoundAnswerSerializer : ot.zzaf<SelectSoundAnswer> {
    private val descriptor: mt.zzh

    override fun zze(): mt.zzh = descriptor

    /**
     * Array order must follow the descriptor indices: correctAnswer, then wrongAnswer.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        SelectSoundAnswer.serializers[0].value,
        ag.zzb.zzal(SelectSoundAnswer.serializers[1].value),
    )

    override fun zza(decoder: nt.zzc): SelectSoundAnswer {
        val descriptor = this.descriptor
        val output = decoder.zzc(descriptor)
        val objectSerializers = SelectSoundAnswer.serializers

        // Bit 0 is set when correctAnswer is read and bit 1 when wrongAnswer is; the constructor
        // reads the bits for defaults.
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
                    // A repeated index 0 overwrites field0, with the earlier value passed to the
                    // call.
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

        return SelectSoundAnswer(bitMask, field0, field1)
    }

    override fun zzd(encoder: nt.zzd, value: SelectSoundAnswer) {
        val element0 = value.correctAnswer
        val element1 = value.wrongAnswer
        val descriptor = this.descriptor
        val input = encoder.zzc(descriptor)
        val objectSerializers = SelectSoundAnswer.serializers

        // Omitted when empty, which the default restores on decode; a true zzm result writes it
        // regardless.
        if (input.zzm(descriptor) || element0 != emptyList<String>()) {
            input.zzv(
                descriptor,
                0,
                objectSerializers[0].value,
                element0,
            )
        }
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
        // The count 2 and the zzk order fix indices 0 and 1 for both directions.
        val serialDescriptor = ot.zzbk("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectSoundAnswer", this, 2)
        serialDescriptor.zzk("correctAnswer", true)
        serialDescriptor.zzk("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
