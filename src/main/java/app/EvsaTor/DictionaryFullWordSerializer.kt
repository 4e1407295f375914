package app.evsator

/**
 * Serializer for DictionaryFullWord with nine elements. An element's index ties its descriptor
 * entry, its slot in the serializers array and its property together, not its name. Element 1
 * "word_speakers" carries forms, and element 2 "forms" carries examples.
 */
object DictionaryFullWordSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        val classDescriptor = ot.zzbk("app.EvsaTor.DictionaryFullWord", this, 9)
        // "Word" is the only element registered with false. It is also the only one the encoder
        // writes without a default check.
        classDescriptor.zzk("Word", false)
        classDescriptor.zzk("word_speakers", true)
        classDescriptor.zzk("forms", true)
        classDescriptor.zzk("imageUrl", true)
        classDescriptor.zzk("isFinishedTraining", true)
        classDescriptor.zzk("step", true)
        classDescriptor.zzk("nextTrainingTs", true)
        classDescriptor.zzk("word_videos", true)
        classDescriptor.zzk("studyProgress", true)
        descriptor = classDescriptor
    }

    override fun zzc(): Array<kt.zzc?> {
        val childSerializers = DictionaryFullWord.childSerializers
        // Only elements 1, 2, 3 and 7 go through ag.zzb.zzal. These are the nullable fields,
        // written with zzz and read with zzg.
        val wordSpeakersSerializer = ag.zzb.zzal(childSerializers[1].value as kt.zzc)
        val formsSerializer = ag.zzb.zzal(childSerializers[2].value as kt.zzc)
        val imageUrlSerializer = ag.zzb.zzal(ot.zzbw.zza)
        val wordVideosSerializer = ag.zzb.zzal(childSerializers[7].value as kt.zzc)
        val serializers = arrayOfNulls<kt.zzc>(9)
        serializers[0] = DictionaryFullWordWordSerializer
        serializers[1] = wordSpeakersSerializer
        serializers[2] = formsSerializer
        serializers[3] = imageUrlSerializer
        serializers[4] = ot.zzh.zza
        // Elements 5 and 8 share this serializer. Both are Int fields written with zzad.
        serializers[5] = ot.zzan.zza
        val intSerializer = ot.zzan.zza
        serializers[6] = ot.zzau.zza
        serializers[7] = wordVideosSerializer
        serializers[8] = intSerializer

        return serializers
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val obj = value as DictionaryFullWord
        val serialDescriptor = this.descriptor
        val compositeEncoder = encoder.zzc(serialDescriptor)

        val childSerializers = DictionaryFullWord.childSerializers

        compositeEncoder.zzv(serialDescriptor, 0, DictionaryFullWordWordSerializer, obj.wordInner)

        // An optional element is skipped while it holds its default. If zzm returns true for this
        // descriptor, every element is written anyway.
        if (compositeEncoder.zzm(serialDescriptor) || obj.forms != null) {
            compositeEncoder.zzz(
                serialDescriptor,
                1,
                (childSerializers[1].value as kt.zzc),
                obj.forms
            )
        }

        if (compositeEncoder.zzm(serialDescriptor) || obj.examples != null) {
            compositeEncoder.zzz(
                serialDescriptor,
                2,
                (childSerializers[2].value as kt.zzc),
                obj.examples
            )
        }

        if (compositeEncoder.zzm(serialDescriptor) || obj.expression != null) {
            compositeEncoder.zzz(serialDescriptor, 3, ot.zzbw.zza, obj.expression)
        }

        if (compositeEncoder.zzm(serialDescriptor) || obj.isPublic) {
            compositeEncoder.zzs(serialDescriptor, 4, obj.isPublic)
        }

        // pieceCount defaults to 1, so 1 is omitted. The decoder's placeholder of 0 is not this
        // default.
        if (compositeEncoder.zzm(serialDescriptor) || obj.pieceCount != 1) {
            compositeEncoder.zzad(5, obj.pieceCount, serialDescriptor)
        }

        if (compositeEncoder.zzm(serialDescriptor) || obj.postId != 0L) {
            compositeEncoder.zzg(serialDescriptor, 6, obj.postId)
        }

        if (compositeEncoder.zzm(serialDescriptor) || obj.sentencesLimited != null) {
            compositeEncoder.zzz(
                serialDescriptor,
                7,
                (childSerializers[7].value as kt.zzc),
                obj.sentencesLimited
            )
        }

        // The default of maxLength depends on other fields: 100 when isPublic, otherwise
        // pieceCount * 20. Example: not public with pieceCount 3 gives a default of 60, so
        // maxLength 60 is omitted and maxLength 80 is written.
        if (compositeEncoder.zzm(serialDescriptor) || obj.maxLength != (if (obj.isPublic) 100 else obj.pieceCount * 20)) {
            compositeEncoder.zzad(8, obj.maxLength, serialDescriptor)
        }

        compositeEncoder.zzb(serialDescriptor)
    }

    override fun zza(decoder: nt.zzc): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.zzc(serialDescriptor)

        val childSerializers = DictionaryFullWord.childSerializers
        var shouldInit = true
        var index = 0
        var word: Profile? = null
        var forms: List<*>? = null
        var examples: List<*>? = null
        var expression: String? = null
        // These start values are placeholders, not the encoder's defaults. Only fields whose bit
        // is set in index were actually read.
        var isPublic = false
        var pieceCount = 0
        var postId = 0L
        var sentencesLimited: List<*>? = null
        var maxLength = 0

        // zzx yields the next element index, or -1 when the structure ends. The loop accepts
        // elements in any order.
        while (shouldInit) {
            // An index outside -1 and 0..8 throws kt.zzm, so an unknown element fails decoding
            // rather than being skipped.
            when (val elementIndex = compositeDecoder.zzx(serialDescriptor)) {
                -1 -> shouldInit = false
                0 -> {
                    // Bits 0x1 through 0x100 mark elements 0 through 8 as read.
                    word = compositeDecoder.zzf(serialDescriptor, 0, DictionaryFullWordWordSerializer, word) as Profile?
                    index = index or 1
                }
                1 -> {
                    forms = compositeDecoder.zzg(serialDescriptor, 1, (childSerializers[1].value as kt.zzc), forms) as List<*>?
                    index = index or 0x2
                }
                2 -> {
                    examples = compositeDecoder.zzg(serialDescriptor, 2, (childSerializers[2].value as kt.zzc), examples) as List<*>?
                    index = index or 0x4
                }
                3 -> {
                    expression = compositeDecoder.zzg(serialDescriptor, 3, ot.zzbw.zza, expression) as String?
                    index = index or 0x8
                }
                4 -> {
                    isPublic = compositeDecoder.zzad(serialDescriptor, 4)
                    index = index or 0x10
                }
                5 -> {
                    pieceCount = compositeDecoder.zzv(serialDescriptor, 5)
                    index = index or 0x20
                }
                6 -> {
                    postId = compositeDecoder.zzaa(serialDescriptor, 6)
                    index = index or 0x40
                }
                7 -> {
                    sentencesLimited = compositeDecoder.zzg(serialDescriptor, 7, (childSerializers[7].value as kt.zzc), sentencesLimited) as List<*>?
                    index = index or 0x80
                }
                8 -> {
                    maxLength = compositeDecoder.zzv(serialDescriptor, 8)
                    index = index or 0x100
                }
                else -> throw kt.zzm(elementIndex)
            }
        }
        // zzb closes the structure and must follow the last element, as on the encoding side.
        compositeDecoder.zzb(serialDescriptor)
        // The mask travels with the placeholder values. Without it, an unread field could not be
        // told apart from one read as 0, false or null.
        return DictionaryFullWord(index, word, forms, examples, expression, isPublic, pieceCount, postId, sentencesLimited, maxLength)
    }

    override fun zze(): mt.zzh {
        return descriptor
    }
}
