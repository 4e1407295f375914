package app.evsator

/**
 * Serializer for Profile under the descriptor name DictionaryFullWord.Word, with eleven elements,
 * all registered with true. Element order: id, baseWordId, word, baseWord, translation,
 * partOfSpeech, article, transcription, partsOfSpeech, postId, pieceIndex.
 */
object DictionaryFullWordWordSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        val classDescriptor = ot.zzbk("app.EvsaTor.DictionaryFullWord.Word", this, 11)
        classDescriptor.zzk("id", true)
        classDescriptor.zzk("base_word_id", true)
        classDescriptor.zzk("word", true)
        classDescriptor.zzk("base_word", true)
        classDescriptor.zzk("translation", true)
        classDescriptor.zzk("part_of_speech", true)
        classDescriptor.zzk("article", true)
        classDescriptor.zzk("transcription", true)
        classDescriptor.zzk("parts_of_speech", true)
        classDescriptor.zzk("post_id", true)
        classDescriptor.zzk("piece_index", true)
        descriptor = classDescriptor
    }

    override fun zzc(): Array<kt.zzc> {
        val intSerializer = ot.zzan.zza
        val stringSerializer = ot.zzbw.zza
        // Elements 0 and 1 are Int, elements 2 to 5 are non-null String, and elements 6 to 10 are
        // the nullable fields wrapped with ag.zzb.zzal. Element 7 uses TranscriptionSerializer,
        // and element 8 uses ValuesListSerializer.instance.
        return arrayOf<kt.zzc>(
            intSerializer, intSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer,
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(TranscriptionSerializer),
            ag.zzb.zzal(ValuesListSerializer.instance),
            ag.zzb.zzal(intSerializer),
            ag.zzb.zzal(intSerializer)
        )
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        // The local names do not describe their values; each holds the Profile property it is read
        // from. For example, isMetaAnnotation is id and descriptor is baseWordId.
        val obj = value as Profile
        val completion = obj.pieceIndex
        val arguments = obj.postId
        val children = obj.partsOfSpeech
        val genericName = obj.transcription
        val genericSignature = obj.article
        val typeName = obj.partOfSpeech
        val propertyNames = obj.translation
        val superClassName = obj.baseWord
        val hasOptionalParameters = obj.word
        val descriptor = obj.baseWordId
        val isMetaAnnotation = obj.id
        // this. is required because the local descriptor above holds baseWordId and shadows the
        // object's descriptor.
        val serialDescriptor = this.descriptor
        val blockMessageEncoder = encoder.zzc(serialDescriptor)

        // Defaults are skipped unless zzm returns true: 0 for id and baseWordId, "" for the four
        // Strings, and null for elements 6 to 10.
        if (blockMessageEncoder.zzm(serialDescriptor) || isMetaAnnotation != 0) {
            blockMessageEncoder.zzad(0, isMetaAnnotation, serialDescriptor)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || descriptor != 0) {
            blockMessageEncoder.zzad(1, descriptor, serialDescriptor)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || hasOptionalParameters != "") {
            blockMessageEncoder.zzr(serialDescriptor, 2, hasOptionalParameters)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || superClassName != "") {
            blockMessageEncoder.zzr(serialDescriptor, 3, superClassName)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || propertyNames != "") {
            blockMessageEncoder.zzr(serialDescriptor, 4, propertyNames)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || typeName != "") {
            blockMessageEncoder.zzr(serialDescriptor, 5, typeName)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || genericSignature != null) {
            blockMessageEncoder.zzz(serialDescriptor, 6, ot.zzbw.zza, genericSignature)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || genericName != null) {
            blockMessageEncoder.zzz(serialDescriptor, 7, TranscriptionSerializer, genericName)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || children != null) {
            blockMessageEncoder.zzz(serialDescriptor, 8, ValuesListSerializer.instance, children)
        }

        // postId and pieceIndex are nullable Ints, so a value of 0 is still written; only null is
        // omitted.
        if (blockMessageEncoder.zzm(serialDescriptor) || arguments != null) {
            blockMessageEncoder.zzz(serialDescriptor, 9, ot.zzan.zza, arguments)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || completion != null) {
            blockMessageEncoder.zzz(serialDescriptor, 10, ot.zzan.zza, completion)
        }

        blockMessageEncoder.zzb(serialDescriptor)
    }

    override fun zza(decoder: nt.zzc): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.zzc(serialDescriptor)

        var decodeSequentially = true
        var index = 0
        var decodeIntElement = 0
        var decodeIntElement2 = 0
        var decodeStringElement = ""
        var decodeStringElement2 = ""
        var decodeStringElement3 = ""
        var decodeStringElement4 = ""
        // The nullable placeholders start at null, the same value applied below when their bit is
        // unset.
        var decodeSerializableElement: String? = null
        var decodeSerializableElement2: Address? = null
        var decodeSerializableElement3: List<String>? = null
        var decodeSerializableElement4: Int? = null
        var decodeSerializableElement5: Int? = null

        // Bits 0x1 through 0x400 mark elements 0 through 10 as read, one bit per element.
        while (decodeSequentially) {
            // Any index other than -1 or 0..10 throws kt.zzm.
            when (val index2 = compositeDecoder.zzx(serialDescriptor)) {
                -1 -> {
                    decodeSequentially = false
                }

                0 -> {
                    decodeIntElement = compositeDecoder.zzv(serialDescriptor, 0)
                    index = index or 1
                }

                1 -> {
                    decodeIntElement2 = compositeDecoder.zzv(serialDescriptor, 1)
                    index = index or 0x2
                }

                2 -> {
                    decodeStringElement = compositeDecoder.zzw(serialDescriptor, 2)
                    index = index or 0x4
                }

                3 -> {
                    decodeStringElement2 = compositeDecoder.zzw(serialDescriptor, 3)
                    index = index or 0x8
                }

                4 -> {
                    decodeStringElement3 = compositeDecoder.zzw(serialDescriptor, 4)
                    index = index or 0x10
                }

                5 -> {
                    decodeStringElement4 = compositeDecoder.zzw(serialDescriptor, 5)
                    index = index or 0x20
                }

                6 -> {
                    decodeSerializableElement = compositeDecoder.zzg(serialDescriptor, 6, ot.zzbw.zza, decodeSerializableElement) as String?
                    index = index or 0x40
                }

                7 -> {
                    decodeSerializableElement2 = compositeDecoder.zzg(serialDescriptor, 7, TranscriptionSerializer, decodeSerializableElement2) as Address?
                    index = index or 0x80
                }

                8 -> {
                    decodeSerializableElement3 = compositeDecoder.zzg(serialDescriptor, 8, ValuesListSerializer.instance, decodeSerializableElement3) as List<String>?
                    index = index or 0x100
                }

                9 -> {
                    decodeSerializableElement4 = compositeDecoder.zzg(serialDescriptor, 9, ot.zzan.zza, decodeSerializableElement4) as Int?
                    index = index or 0x200
                }

                10 -> {
                    decodeSerializableElement5 = compositeDecoder.zzg(serialDescriptor, 10, ot.zzan.zza, decodeSerializableElement5) as Int?
                    index = index or 0x400
                }

                else -> throw kt.zzm(index2)
            }
        }
        compositeDecoder.zzb(serialDescriptor)
        // Every property of the new Profile is assigned below, so none keeps its own initial
        // value. Unread elements get the encoder's defaults.
        val result = Profile()
        if (index and 1 == 0) {
            result.id = 0
        } else {
            result.id = decodeIntElement
        }
        if (index and 2 == 0) {
            result.baseWordId = 0
        } else {
            result.baseWordId = decodeIntElement2
        }
        if (index and 4 == 0) {
            result.word = ""
        } else {
            result.word = decodeStringElement
        }
        if (index and 8 == 0) {
            result.baseWord = ""
        } else {
            result.baseWord = decodeStringElement2
        }
        if (index and 16 == 0) {
            result.translation = ""
        } else {
            result.translation = decodeStringElement3
        }
        if (index and 32 == 0) {
            result.partOfSpeech = ""
        } else {
            result.partOfSpeech = decodeStringElement4
        }
        if (index and 64 == 0) {
            result.article = null
        } else {
            result.article = decodeSerializableElement
        }
        if (index and 128 == 0) {
            result.transcription = null
        } else {
            result.transcription = decodeSerializableElement2
        }
        if (index and 256 == 0) {
            result.partsOfSpeech = null
        } else {
            result.partsOfSpeech = decodeSerializableElement3
        }
        // An explicit null read for element 9 sets the bit but still yields null, the same result
        // as an absent element.
        if (index and 512 == 0) {
            result.postId = null
        } else {
            result.postId = decodeSerializableElement4
        }
        if (index and 1024 == 0) {
            result.pieceIndex = null
        } else {
            result.pieceIndex = decodeSerializableElement5
        }
        return result
    }

    override fun zze(): mt.zzh {
        return descriptor
    }
}
