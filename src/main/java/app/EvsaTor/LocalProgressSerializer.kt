package app.evsator

/**
 * Two elements: knowledgeId at index 0 and errors at index 1.
 */
object LocalProgressSerializer : ot.zzaf {
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherKnowledgeLocalProgress",
        this,
        2
    ).apply {
        // knowledgeId is registered with false, unlike errors, and the encoder writes it
        // unconditionally.
        zzk("knowledgeId", false)
        zzk("errors", true)
    }

    override fun zza(decoder: nt.zzc): Any {
        val descriptor = descriptor
        val input = decoder.zzc(descriptor)
        // Slot 1 of this array supplies the list serializer, and decoding, zzc and encoding all
        // read that same slot.
        val serializers = TeacherKnowledgeLocalProgress.serializers
        var knowledgeId = 0
        var errors: List<Any>? = null
        var i = 0
        while (true) {
            val elementIndex = input.zzx(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    knowledgeId = input.zzv(descriptor, 0)
                    // Mask bits are 1 for knowledgeId and 2 for errors, so reading both gives 3.
                    i = 1 or i
                }

                1 -> {
                    errors = input.zzf(
                        descriptor,
                        1,
                        serializers[1].value as kt.zzc,
                        errors
                    ) as List<Any>?
                    i = i or 2
                }

                else -> throw kt.zzm(elementIndex)
            }
        }
        input.zzb(descriptor)
        return TeacherKnowledgeLocalProgress(i, knowledgeId, errors)
    }

    override fun zzc(): Array<kt.zzc> {
        val serializers = TeacherKnowledgeLocalProgress.serializers
        return arrayOf<kt.zzc>(
            ot.zzan.zza,
            serializers[1].value as kt.zzc
        )
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val progress = value as TeacherKnowledgeLocalProgress
        val descriptor = descriptor
        val beginStructure = encoder.zzc(descriptor)
        val kSerializerArr = TeacherKnowledgeLocalProgress.serializers
        val knowledgeId = progress.knowledgeId
        val answers = progress.answers
        beginStructure.zzad(
            0,
            knowledgeId,
            descriptor
        )
        // An empty list equals a new ArrayList, so an empty answers list is skipped unless
        // zzm(descriptor) is true. A non-empty list is always written.
        if (beginStructure.zzm(descriptor) || answers != ArrayList<Any>()
        ) {
            beginStructure.zzv(
                descriptor,
                1,
                kSerializerArr[1].value as kt.zzc,
                answers
            )
        }
        beginStructure.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
