package app.evsator

/**
 * Serializer for History. All six elements are optional, so any subset of them decodes.
 */
object TrainingHistorySerializer : ot.zzaf<History> {
    private val descriptor: mt.zzh

    init {
        val desc = ot.zzbk("app.EvsaTor.TrainingProgressHistory.History", TrainingHistorySerializer, 6)
        desc.zzk("start_ts", true)
        desc.zzk("end_ts", true)
        desc.zzk("repetition_type", true)
        desc.zzk("collection_id", true)
        desc.zzk("allError", true)
        desc.zzk("words", true)
        descriptor = desc
    }

    override fun zzc(): Array<kt.zzc<*>> {
        val childSerializers = History.childSerializers
        // Entries follow descriptor order. Entry 3 is the nullable collectionId.
        return arrayOf<kt.zzc<*>>(
            ot.zzau.zza,
            ot.zzau.zza,
            ot.zzbw.zza,
            ag.zzb.zzal(ot.zzan.zza),
            ot.zzan.zza,
            childSerializers[5]!!.value as kt.zzc<*>
        )
    }

    override fun zza(decoder: nt.zzc): History {
        val dsc: mt.zzh = descriptor
        val input: nt.zza = decoder.zzc(dsc)

        val childSerializers = History.childSerializers
        var bitField: Int = 0
        var p0: Long = 0L
        var p1: Long = 0L
        var p2: String? = null
        var p3: Int? = null
        var p4: Int = 0
        var p5: List<String>? = null
        while (true) {
            when (val index = input.zzx(dsc)) {
                -1 -> break
                0 -> {
                    p0 = input.zzaa(dsc, index)
                    bitField = bitField or 0x1
                }
                1 -> {
                    p1 = input.zzaa(dsc, index)
                    bitField = bitField or 0x2
                }
                2 -> {
                    p2 = input.zzw(dsc, index)
                    bitField = bitField or 0x4
                }
                3 -> {
                    // collectionId is nullable, so an absent element and an explicit null both
                    // yield null.
                    p3 = input.zzg(dsc, index, ot.zzan.zza, p3)
                    bitField = bitField or 0x8
                }
                4 -> {
                    p4 = input.zzv(dsc, index)
                    bitField = bitField or 0x10
                }
                5 -> {
                    p5 = input.zzf(dsc, index, childSerializers[5]!!.value as kt.zzc<List<String>>, p5)
                    bitField = bitField or 0x20
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(dsc)
        // History is built empty and then filled. Each unset bit gives the default 0L, "", null, 0
        // or an empty list.
        val history = History()
        history.startTs = if ((bitField and 0x1) == 0) 0L else p0
        history.endTs = if ((bitField and 0x2) == 0) 0L else p1
        history.repetitionType = if ((bitField and 0x4) == 0) "" else p2!!
        history.collectionId = if ((bitField and 0x8) == 0) null else p3
        history.allError = if ((bitField and 0x10) != 0) p4 else 0
        history.words = if ((bitField and 0x20) == 0) emptyList() else p5!!
        return history
    }

    override fun zzd(encoder: nt.zzd, value: History) {
        val obj: History = value
        val words = obj.words
        val allError = obj.allError
        val collectionId = obj.collectionId
        val endTs = obj.endTs
        val startTs = obj.startTs
        val dsc: mt.zzh = descriptor
        val output: nt.zzb = encoder.zzc(dsc)

        val childSerializers = History.childSerializers
        // When output.zzm(dsc) is false, elements equal to those defaults are skipped, so decoding
        // the output restores the same values.
        if (output.zzm(dsc) || startTs != 0L) {
            output.zzg(dsc, 0, startTs)
        }
        if (output.zzm(dsc) || endTs != 0L) {
            output.zzg(dsc, 1, endTs)
        }
        if (output.zzm(dsc) || obj.repetitionType != "") {
            output.zzr(dsc, 2, obj.repetitionType)
        }
        if (output.zzm(dsc) || collectionId != null) {
            output.zzz(dsc,
                3, ot.zzan.zza, collectionId)
        }
        if (output.zzm(dsc) || allError != 0) {
            output.zzad(4, allError, dsc)
        }
        // This comparison is by content, so any empty words list is omitted and decodes back as
        // emptyList().
        if (output.zzm(dsc) || words != emptyList<String>()) {
            output.zzv(dsc,
                5, childSerializers[5]!!.value as kt.zzc<List<String>>, words)
        }
        output.zzb(dsc)
    }

    override fun zze(): mt.zzh = descriptor
}
