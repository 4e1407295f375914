package app.evsator

/**
 * Both fields are List<String>; index 0 is correctAnswer, index 1 is wrongAnswer.
 */
object PuzzlesAnswerSerializer : ot.zzaf<PuzzlesAnswer> {
    private val descriptor: mt.zzh

    override fun zze(): mt.zzh = descriptor

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        PuzzlesAnswer.childSerializers[0].value,
        ag.zzb.zzal(PuzzlesAnswer.childSerializers[1].value),
    )

    override fun zza(decoder: nt.zzc): PuzzlesAnswer {
        val descriptor = this.descriptor
        val output = decoder.zzc(descriptor)
        val objectSerializers = PuzzlesAnswer.childSerializers

        // Example: only wrongAnswer present leaves bitMask 0b10, so correctAnswer becomes
        // emptyList.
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
        // Called only after the loop has seen -1, once every element has been consumed.
        output.zzb(descriptor)

        return PuzzlesAnswer(bitMask, field0, field1)
    }

    override fun zzd(encoder: nt.zzd, value: PuzzlesAnswer) {
        val element0 = value.correctAnswer
        val element1 = value.wrongAnswer
        val descriptor = this.descriptor
        val input = encoder.zzc(descriptor)
        val objectSerializers = PuzzlesAnswer.childSerializers

        // The default is skipped, so any empty correctAnswer is not written unless zzm returns
        // true.
        if (input.zzm(descriptor) || element0 != emptyList<String>()) {
            input.zzv(
                descriptor,
                0,
                objectSerializers[0].value,
                element0,
            )
        }
        // A null wrongAnswer is not written unless zzm returns true; decoding restores null.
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
        // The two zzk calls, in this order, define indices 0 and 1 of the count 2.
        val serialDescriptor = ot.zzbk("app.EvsaTor.TeacherKnowledgeLocalProgress.PuzzlesAnswer", this, 2)
        serialDescriptor.zzk("correctAnswer", true)
        serialDescriptor.zzk("wrongAnswer", true)
        descriptor = serialDescriptor
    }
}
