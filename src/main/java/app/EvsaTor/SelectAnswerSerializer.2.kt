package app.evsator

object SelectAnswerSerializer : ot.zzaf<SelectAnswer> {
    private val descriptor: mt.zzh

    override fun zze(): mt.zzh = descriptor

    /**
     * Array order must follow the descriptor: correctAnswer first, then wrongAnswer.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        SelectAnswer.childSerializers[0].value,
        ag.zzb.zzal(SelectAnswer.childSerializers[1].value),
    )

    override fun zza(decoder: nt.zzc): SelectAnswer {
        val descriptor = this.descriptor
        val output = decoder.zzc(descriptor)
        val objectSerializers = SelectAnswer.childSerializers

        // Each set bit records a field read from input; clear bits get defaults in the
        // constructor.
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
                    // If index 0 repeats, the later read replaces field0, with the prior value
                    // passed in.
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

        return SelectAnswer(bitMask, field0, field1)
    }

    override fun zzd(encoder: nt.zzd, value: SelectAnswer) {
        val element0 = value.correctAnswer
        val element1 = value.wrongAnswer
        val descriptor = this.descriptor
        val input = encoder.zzc(descriptor)
        val objectSerializers = SelectAnswer.childSerializers

        // An empty correctAnswer is left out because decoding without it yields emptyList; zzm
        // true writes it anyway.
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
        // The element count 2 must equal the number of zzk calls, whose order sets the indices.
        val serialDescriptor = ot.zzbk("app.EvsaTor.TeacherKnowledgeLocalProgress.SelectAnswer", this, 2)
        serialDescriptor.zzk("correctAnswer", true)
        serialDescriptor.zzk("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
