package app.evsator

/**
 * Serializer for TrainingWord with 13 elements. Element index i maps to bit 1 shl i in the
 * presence mask that the TrainingWord constructor receives.
 */
object TrainingWordSerializer : ot.zzaf<TrainingWord> {
    private val descriptor: mt.zzh

    init {
        // This element order fixes the index used in zzc, zza, zzd and
        // TrainingWord.childSerializers, so reordering it breaks all four.
        val desc = ot.zzbk("app.EvsaTor.Training.TrainingWord", TrainingWordSerializer, 13)
        desc.zzk("id", true)
        desc.zzk("word", true)
        desc.zzk("word_id", true)
        desc.zzk("translation", true)
        desc.zzk("part_of_speech", true)
        desc.zzk("isExistsAssoc", true)
        // Only speakers and variants pass false here, and the TrainingWord constructor requires
        // their bits 0x40 and 0x80.
        desc.zzk("speakers", false)
        desc.zzk("variants", false)
        desc.zzk("additionalTranslation", true)
        desc.zzk("step", true)
        desc.zzk("stepType", true)
        desc.zzk("errors", true)
        desc.zzk("errorsInRow", true)
        descriptor = desc
    }

    override fun zzc(): Array<kt.zzc<*>> {
        val childSerializers = TrainingWord.childSerializers
        // There is one entry per element, in descriptor order. Entry 8 (additionalTranslation) is
        // the only nullable field.
        return arrayOf<kt.zzc<*>>(
            ot.zzau.zza,
            ot.zzbw.zza,
            ot.zzan.zza,
            ot.zzbw.zza,
            ot.zzbw.zza,
            ot.zzh.zza,
            ot.zzbw.zza,
            TrainingWordVariantsSerializer,
            ag.zzb.zzal(childSerializers[8]!!.value as kt.zzc<List<String>>),
            ot.zzan.zza,
            ot.zzan.zza,
            childSerializers[11]!!.value as kt.zzc<*>,
            ot.zzan.zza
        )
    }

    override fun zza(decoder: nt.zzc): TrainingWord {
        val dsc: mt.zzh = descriptor
        val input: nt.zza = decoder.zzc(dsc)

        val childSerializers = TrainingWord.childSerializers
        // Each bit marks an element that was present in the input
        var bitField: Int = 0
        var p0: Long = 0L
        var p1: String? = null
        var p2: Int = 0
        var p3: String? = null
        var p4: String? = null
        var p5: Boolean = false
        var p6: String? = null
        var p7: Variants? = null
        var p8: List<String>? = null
        var p9: Int = 0
        var p10: Int = 0
        var p11: MutableList<Int>? = null
        var p12: Int = 0
        // Elements may arrive in any order. Each branch records its bit so the constructor can
        // tell an absent element from one that equals its default.
        while (true) {
            when (val index = input.zzx(dsc)) {
                -1 -> break
                0 -> {
                    p0 = input.zzaa(dsc, index)
                    bitField = bitField or 0x1
                }
                1 -> {
                    p1 = input.zzw(dsc, index)
                    bitField = bitField or 0x2
                }
                2 -> {
                    p2 = input.zzv(dsc, index)
                    bitField = bitField or 0x4
                }
                3 -> {
                    p3 = input.zzw(dsc, index)
                    bitField = bitField or 0x8
                }
                4 -> {
                    p4 = input.zzw(dsc, index)
                    bitField = bitField or 0x10
                }
                5 -> {
                    p5 = input.zzad(dsc, index)
                    bitField = bitField or 0x20
                }
                6 -> {
                    p6 = input.zzw(dsc, index)
                    bitField = bitField or 0x40
                }
                7 -> {
                    p7 = input.zzf(dsc, index, TrainingWordVariantsSerializer, p7)
                    bitField = bitField or 0x80
                }
                8 -> {
                    p8 = input.zzg(dsc, index, childSerializers[8]!!.value as kt.zzc<List<String>>, p8)
                    bitField = bitField or 0x100
                }
                9 -> {
                    p9 = input.zzv(dsc, index)
                    bitField = bitField or 0x200
                }
                10 -> {
                    p10 = input.zzv(dsc, index)
                    bitField = bitField or 0x400
                }
                11 -> {
                    p11 = input.zzf(dsc, index, childSerializers[11]!!.value as kt.zzc<MutableList<Int>>, p11)
                    bitField = bitField or 0x800
                }
                12 -> {
                    p12 = input.zzv(dsc, index)
                    bitField = bitField or 0x1000
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(dsc)
        // bitField goes first so the constructor can apply defaults for unset bits. For example,
        // input without "step" yields step 1.
        return TrainingWord(bitField,
            p0,
            p1,
            p2,
            p3,
            p4,
            p5,
            p6,
            p7,
            p8,
            p9,
            p10,
            p11,
            p12,
        )
    }

    override fun zzd(encoder: nt.zzd, value: TrainingWord) {
        val obj: TrainingWord = value
        val errors = obj.errors
        val step = obj.step
        val additionalTranslation = obj.additionalTranslation
        val stepType = obj.stepType
        val errorsInRow = obj.errorsInRow
        val dsc: mt.zzh = descriptor
        val output: nt.zzb = encoder.zzc(dsc)

        val childSerializers = TrainingWord.childSerializers
        // When output.zzm(dsc) is true, every element is written. Otherwise an element equal to
        // its constructor default is skipped, and decoding restores that same default.
        if (output.zzm(dsc) || obj.id != 0L) {
            output.zzg(dsc, 0, obj.id)
        }
        if (output.zzm(dsc) || obj.word != "") {
            output.zzr(dsc, 1, obj.word)
        }
        if (output.zzm(dsc) || obj.wordId != 0) {
            output.zzad(2, obj.wordId, dsc)
        }
        if (output.zzm(dsc) || obj.translation != "") {
            output.zzr(dsc, 3, obj.translation)
        }
        if (output.zzm(dsc) || obj.partOfSpeech != "") {
            output.zzr(dsc, 4, obj.partOfSpeech)
        }
        if (output.zzm(dsc) || obj.isExistsAssoc) {
            output.zzs(dsc, 5, obj.isExistsAssoc)
        }

        // These two are written unconditionally because the constructor requires elements 6 and 7.
        output.zzr(dsc, 6, obj.speakersInner)
        output.zzv(dsc, 7, TrainingWordVariantsSerializer, obj.variants)
        if (output.zzm(dsc) || additionalTranslation != null) {
            output.zzz(dsc,
                8, childSerializers[8]!!.value as kt.zzc<List<String>>, additionalTranslation)
        }
        // The default step is 1, not 0, to match the constructor.
        if (output.zzm(dsc) || step != 1) {
            output.zzad(9, step, dsc)
        }
        if (output.zzm(dsc) || stepType != 0) {
            output.zzad(10, stepType, dsc)
        }
        // This comparison is by content. Any errors list equal to [0, 0, 0, 0] is skipped and
        // decodes back as a new list of four zeros.
        if (output.zzm(dsc) || errors != arrayListOf(
                                    0, 0, 0, 0)) {
            output.zzv(dsc,
                11, childSerializers[11]!!.value as kt.zzc<List<Int>>, errors)
        }
        if (output.zzm(dsc) || errorsInRow != 0) {
            output.zzad(12, errorsInRow, dsc)
        }
        output.zzb(dsc)
    }

    override fun zze(): mt.zzh = descriptor
}
