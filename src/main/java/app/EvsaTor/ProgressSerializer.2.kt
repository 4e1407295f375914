package app.evsator

/**
 * Maps ReportData to and from a structure of eight optional elements whose wire names differ from
 * the property names, e.g. "id" carries startTime.
 */
object ProgressSerializer : ot.zzaf<ReportData> {
    /**
     * Entry i serves element i, so reordering this array breaks both directions; only the nullable
     * properties are wrapped in ag.zzb.zzal.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val t = ReportData.serializers
        return arrayOf(
            ot.zzau.zza, // startTime
            ot.zzh.zza, // passed
            ot.zzan.zza, // duration
            ag.zzb.zzal(ot.zzan.zza), // level
            ag.zzb.zzal(QuestionSerializer), // detail
            ag.zzb.zzal(ot.zzbw.zza), // title
            ag.zzb.zzal(ot.zzbw.zza), // comment
            ag.zzb.zzal(t[7].value), // items
        )
    }

    override fun zza(decoder: nt.zzc): ReportData {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.zzc(descriptor)
        val t = ReportData.serializers
        var decodeDone = true
        // Bit i is set once element i has been read; with only "id" and "done" present it ends as
        // 0b11 = 3 and the other six properties take their defaults.
        var seenFields = 0

        var field0: Long = 0
        var field1: Boolean = false
        var field2: Int = 0
        var field3: Int? = null
        var field4: Question? = null
        var field5: String? = null
        var field6: String? = null
        var field7: List<ChoiceItem?>? = null

        while (decodeDone) {
            val index = compositeDecoder.zzx(descriptor)
            // A repeated key reassigns its field, so the last occurrence wins.
            when (index) {
                -1 -> decodeDone = false
                0 -> { // startTime
                    field0 = compositeDecoder.zzaa(descriptor, 0)
                    seenFields = seenFields or (1 shl 0)
                }
                1 -> { // passed
                    field1 = compositeDecoder.zzad(descriptor, 1)
                    seenFields = seenFields or (1 shl 1)
                }
                2 -> { // duration
                    field2 = compositeDecoder.zzv(descriptor, 2)
                    seenFields = seenFields or (1 shl 2)
                }
                3 -> { // level
                    // The value read so far for this index is handed back to zzg, null if the key
                    // has not appeared yet.
                    field3 = compositeDecoder.zzg(
                        descriptor,
                        3,
                        ot.zzan.zza,
                        field3
                    )
                    seenFields = seenFields or (1 shl 3)
                }
                4 -> { // detail
                    field4 = compositeDecoder.zzg(
                        descriptor,
                        4,
                        QuestionSerializer,
                        field4
                    )
                    seenFields = seenFields or (1 shl 4)
                }
                5 -> { // title
                    field5 = compositeDecoder.zzg(
                        descriptor,
                        5,
                        ot.zzbw.zza,
                        field5
                    )
                    seenFields = seenFields or (1 shl 5)
                }
                6 -> { // comment
                    field6 = compositeDecoder.zzg(
                        descriptor,
                        6,
                        ot.zzbw.zza,
                        field6
                    )
                    seenFields = seenFields or (1 shl 6)

                }
                7 -> { // items
                    // Entry 7 of ReportData.serializers must stay the one used for items when
                    // encoding below.
                    field7 = compositeDecoder.zzg(
                        descriptor,
                        7,
                        t[7].value,
                        field7
                    )
                    seenFields = seenFields or (1 shl 7)
                }

                else -> throw kt.zzm(index)
            }
        }
        // zzb closes the composite opened at the top before the result is built, even when no
        // element was read.
        compositeDecoder.zzb(descriptor)
        val result: ReportData = ReportData().apply {
            // Each default here must equal the value the encoder skips, or a skipped field would
            // read back differently.
            if ((seenFields and (1 shl 0)) == 0) startTime = 0 else startTime = field0
            if ((seenFields and (1 shl 1)) == 0) passed = false else passed = field1
            if ((seenFields and (1 shl 2)) == 0) duration = 0 else duration = field2
            if ((seenFields and (1 shl 3)) == 0) level = null else level = field3
            if ((seenFields and (1 shl 4)) == 0) detail = null else detail = field4
            if ((seenFields and (1 shl 5)) == 0) title = null else title = field5
            if ((seenFields and (1 shl 6)) == 0) comment = null else comment = field6
            if ((seenFields and (1 shl 7)) == 0) items = null else items = field7

        }
        return result
    }

    override fun zzd(encoder: nt.zzd, value: ReportData) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.zzc(descriptor)
        val t = ReportData.serializers
        // Unless zzm(descriptor) is true, a field equal to its decode default is left out; zzad
        // takes the index first and the descriptor last.
        if (compositeEncoder.zzm(descriptor) || value.startTime != 0L)
            compositeEncoder.zzg(descriptor, 0, value.startTime)
        if (compositeEncoder.zzm(descriptor) || value.passed != false)
            compositeEncoder.zzs(descriptor, 1, value.passed)
        if (compositeEncoder.zzm(descriptor) || value.duration != 0)
            compositeEncoder.zzad(2, value.duration, descriptor)
        if (compositeEncoder.zzm(descriptor) || value.level != null)
            compositeEncoder.zzz(descriptor, 3, ot.zzan.zza, value.level)
        if (compositeEncoder.zzm(descriptor) || value.detail != null)
            compositeEncoder.zzz(descriptor, 4, QuestionSerializer, value.detail)
        if (compositeEncoder.zzm(descriptor) || value.title != null)
            compositeEncoder.zzz(descriptor, 5, ot.zzbw.zza, value.title)
        if (compositeEncoder.zzm(descriptor) || value.comment != null)
            compositeEncoder.zzz(descriptor, 6, ot.zzbw.zza, value.comment)
        if (compositeEncoder.zzm(descriptor) || value.items != null)
            compositeEncoder.zzz(descriptor, 7, t[7].value, value.items)
        compositeEncoder.zzb(descriptor)
    }

    /**
     * The count 8 must match the zzk calls and the indices used above; passing true to every zzk
     * matches the defaults applied when an element is absent.
     */
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.Test.Progress", this, 8).apply {
        zzk("id", true) // startTime
        zzk("done", true) // passed
        zzk("answersCount", true) // duration
        zzk("correctAnswersCount", true) // level
        zzk("currentQuestion", true) // detail
        zzk("levelEn", true) // title
        zzk("difficulty", true) // comment
        zzk("categories", true) // items
    }

    override fun zze(): mt.zzh = descriptor
}
