package app.evsator

/**
 * Eleven optional elements; the wire names ("id", "title", "fileType", ...) differ from the
 * properties they fill, and element order defines the indices used in every method below.
 */
object QuestionSerializer : ot.zzaf<Question> {
    /**
     * Position i must match element i; entries 5 and 10 come from Question.serializers, and the
     * nullable properties are the ones wrapped in ag.zzb.zzal.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val t = Question.serializers
        return arrayOf(
            ot.zzan.zza, // order
            ot.zzbw.zza, // text
            ag.zzb.zzal(ot.zzbw.zza), // mediaType
            ag.zzb.zzal(ot.zzbw.zza), // mediaName
            ot.zzan.zza, // inputCode
            ag.zzb.zzal(t[5].value), // words
            ag.zzb.zzal(AnswerSerializer), // extraToken
            ag.zzb.zzal(ot.zzbw.zza), // hint
            ag.zzb.zzal(AnswerSerializer), // trailer
            ag.zzb.zzal(ot.zzbw.zza), // note
            ag.zzb.zzal(t[10].value), // tokens
        )
    }

    override fun zza(decoder: nt.zzc): Question {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.zzc(descriptor)
        val t = Question.serializers
        var decodeDone = true
        // Eleven bits, 0..10, fit well inside an Int; a payload with only "id" and "userAnswer"
        // gives 1 + 256 = 257.
        var seenFields = 0

        var field0: Int = 0
        var field1: String = ""
        var field2: String? = null
        var field3: String? = null
        var field4: Int = 0
        var field5: List<Answer?>? = null
        var field6: Answer? = null
        var field7: String? = null
        var field8: Answer? = null
        var field9: String? = null
        var field10: List<String?>? = null

        while (decodeDone) {
            when (val index = compositeDecoder.zzx(descriptor)) {
                -1 -> decodeDone = false
                0 -> { // order
                    field0 = compositeDecoder.zzv(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }
                1 -> { // text
                    field1 = compositeDecoder.zzw(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // mediaType
                    field2 = compositeDecoder.zzg(
                        descriptor,
                        2,
                        ot.zzbw.zza,
                        field2
                    )
                    seenFields = seenFields or (1 shl 2)
                }
                3 -> { // mediaName
                    field3 = compositeDecoder.zzg(
                        descriptor,
                        3,
                        ot.zzbw.zza,
                        field3
                    )
                    seenFields = seenFields or (1 shl 3)
                }
                4 -> { // inputCode
                    field4 = compositeDecoder.zzv(descriptor, 4)
                    seenFields = seenFields or (1 shl 4)

                }
                5 -> { // words
                    // Entry 5 of Question.serializers decodes words here and encodes them in zzd,
                    // so both uses depend on the same slot.
                    field5 = compositeDecoder.zzg(
                        descriptor,
                        5,
                        t[5].value,
                        field5
                    )
                    seenFields = seenFields or (1 shl 5)
                }
                6 -> { // extraToken
                    // extraToken and trailer are both Answer values and share AnswerSerializer, so
                    // its defaults, including order 1, apply to them as well.
                    field6 = compositeDecoder.zzg(
                        descriptor,
                        6,
                        AnswerSerializer,
                        field6
                    )
                    seenFields = seenFields or (1 shl 6)
                }
                7 -> { // hint
                    field7 = compositeDecoder.zzg(
                        descriptor,
                        7,
                        ot.zzbw.zza,
                        field7
                    )
                    seenFields = seenFields or (1 shl 7)
                }
                8 -> { // trailer
                    field8 = compositeDecoder.zzg(
                        descriptor,
                        8,
                        AnswerSerializer,
                        field8
                    )
                    seenFields = seenFields or (1 shl 8)
                }
                9 -> { // note
                    field9 = compositeDecoder.zzg(
                        descriptor,
                        9,
                        ot.zzbw.zza,
                        field9
                    )
                    seenFields = seenFields or (1 shl 9)
                }
                10 -> { // tokens
                    field10 = compositeDecoder.zzg(
                        descriptor,
                        10,
                        t[10].value,
                        field10
                    )
                    seenFields = seenFields or (1 shl 10)
                }

                else -> throw kt.zzm(index)
            }
        }
        // The composite is closed before the missing-field defaults are applied.
        compositeDecoder.zzb(descriptor)
        val result: Question = Question().apply {
            // order, text and inputCode fall back to 0, "" and 0; every other property falls back
            // to null.
            if ((seenFields and (1 shl 0)) == 0) order = 0 else order = field0
            if ((seenFields and (1 shl 1)) == 0) text = "" else text = field1
            if ((seenFields and (1 shl 2)) == 0) mediaType = null else mediaType = field2
            if ((seenFields and (1 shl 3)) == 0) mediaName = null else mediaName = field3
            if ((seenFields and (1 shl 4)) == 0) inputCode = 0 else inputCode = field4
            if ((seenFields and (1 shl 5)) == 0) words = null else words = field5
            if ((seenFields and (1 shl 6)) == 0) extraToken = null else extraToken = field6
            if ((seenFields and (1 shl 7)) == 0) hint = null else hint = field7
            if ((seenFields and (1 shl 8)) == 0) trailer = null else trailer = field8
            if ((seenFields and (1 shl 9)) == 0) note = null else note = field9
            if ((seenFields and (1 shl 10)) == 0) tokens = null else tokens = field10
        }
        return result
    }

    override fun zzd(encoder: nt.zzd, value: Question) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.zzc(descriptor)
        val t = Question.serializers
        // Without zzm(descriptor) a field is written only if it differs from the default the
        // decoder would supply, so an all-default Question writes no fields.
        if (compositeEncoder.zzm(descriptor) || value.order != 0)
            compositeEncoder.zzad(0, value.order, descriptor)
        if (compositeEncoder.zzm(descriptor) || value.text != "")
            compositeEncoder.zzr(descriptor, 1, value.text)
        if (compositeEncoder.zzm(descriptor) || value.mediaType != null)
            compositeEncoder.zzz(descriptor, 2, ot.zzbw.zza, value.mediaType)
        if (compositeEncoder.zzm(descriptor) || value.mediaName != null)
            compositeEncoder.zzz(descriptor, 3, ot.zzbw.zza, value.mediaName)
        if (compositeEncoder.zzm(descriptor) || value.inputCode != 0)
            compositeEncoder.zzad(4, value.inputCode, descriptor)
        if (compositeEncoder.zzm(descriptor) || value.words != null)
            compositeEncoder.zzz(descriptor, 5, t[5].value, value.words)
        if (compositeEncoder.zzm(descriptor) || value.extraToken != null)
            compositeEncoder.zzz(descriptor, 6, AnswerSerializer, value.extraToken)
        if (compositeEncoder.zzm(descriptor) || value.hint != null)
            compositeEncoder.zzz(descriptor, 7, ot.zzbw.zza, value.hint)
        if (compositeEncoder.zzm(descriptor) || value.trailer != null)
            compositeEncoder.zzz(descriptor, 8, AnswerSerializer, value.trailer)
        if (compositeEncoder.zzm(descriptor) || value.note != null)
            compositeEncoder.zzz(descriptor, 9, ot.zzbw.zza, value.note)
        if (compositeEncoder.zzm(descriptor) || value.tokens != null)
            compositeEncoder.zzz(descriptor, 10, t[10].value, value.tokens)
        compositeEncoder.zzb(descriptor)
    }

    /**
     * The count 11 must equal the number of zzk calls below, that is the highest index 10 plus
     * one.
     */
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.Test.Question", this, 11).apply {
        zzk("id", true) // order
        zzk("title", true) // text
        zzk("fileType", true) // mediaType
        zzk("fileUrl", true) // mediaName
        zzk("categoryId", true) // inputCode
        zzk("answers", true) // words
        zzk("correctAnswer", true) // extraToken
        zzk("comment", true) // hint
        zzk("userAnswer", true) // trailer
        zzk("userAnswerText", true) // note
        zzk("userAnswerInjectSubstrings", true) // tokens
    }

    override fun zze(): mt.zzh = descriptor
}
