package app.evsator

/**
 * Serializer for DictionaryFullWord.Video with six optional elements. The property names do not
 * match the element names: id→decode, post_id→descriptor, piece_index→deserialize,
 * phrase_en→encoder, phrase_ru→name, post_type→version.
 */
object DictionaryFullWordVideoSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        val classDescriptor = ot.zzbk("app.EvsaTor.DictionaryFullWord.Video", this, 6)
        classDescriptor.zzk("id", true)
        classDescriptor.zzk("post_id", true)
        classDescriptor.zzk("piece_index", true)
        classDescriptor.zzk("phrase_en", true)
        classDescriptor.zzk("phrase_ru", true)
        classDescriptor.zzk("post_type", true)
        descriptor = classDescriptor
    }

    override fun zzc(): Array<kt.zzc?> {
        val serializers = arrayOfNulls<kt.zzc>(6)
        // Elements 0 and 2 are Int, and elements 1, 3, 4 and 5 are String. post_id is a String
        // here, while the Word serializer's post_id is a nullable Int.
        serializers[0] = ot.zzan.zza
        val intSerializer = ot.zzan.zza
        serializers[1] = ot.zzbw.zza
        serializers[2] = intSerializer
        serializers[3] = ot.zzbw.zza
        serializers[4] = ot.zzbw.zza
        serializers[5] = ot.zzbw.zza
        return serializers
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val obj = value as DictionaryFullWord.Video
        val id = obj.decode
        val postId = obj.descriptor
        val pieceIndex = obj.deserialize
        val phraseEn = obj.encoder
        val phraseRu = obj.name
        val postType = obj.version
        val serialDescriptor = this.descriptor
        val blockMessageEncoder = encoder.zzc(serialDescriptor)

        // Ints are omitted at 0 and Strings when empty, unless zzm returns true. The decoder
        // restores exactly these defaults.
        if (blockMessageEncoder.zzm(serialDescriptor) || id != 0) {
            blockMessageEncoder.zzad(0, id, serialDescriptor)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || postId != "") {
            blockMessageEncoder.zzr(serialDescriptor, 1, postId)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || pieceIndex != 0) {
            blockMessageEncoder.zzad(2, pieceIndex, serialDescriptor)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || phraseEn != "") {
            blockMessageEncoder.zzr(serialDescriptor, 3, phraseEn)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || phraseRu != "") {
            blockMessageEncoder.zzr(serialDescriptor, 4, phraseRu)
        }

        if (blockMessageEncoder.zzm(serialDescriptor) || postType != "") {
            blockMessageEncoder.zzr(serialDescriptor, 5, postType)
        }

        blockMessageEncoder.zzb(serialDescriptor)
    }

    override fun zza(decoder: nt.zzc): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.zzc(serialDescriptor)

        var decodeSequentially = true
        var index = 0
        var decodeIntElement = 0
        var decodeStringElement = ""
        var decodeIntElement2 = 0
        var decodeStringElement2 = ""
        var decodeStringElement3 = ""
        var decodeStringElement4 = ""

        // Bits 1 through 32 mark elements 0 through 5 as read. Any index from zzx other than -1
        // and 0..5 throws kt.zzm.
        while (decodeSequentially) {
            when (val index2 = compositeDecoder.zzx(serialDescriptor)) {
                -1 -> {
                    decodeSequentially = false
                }

                0 -> {
                    decodeIntElement = compositeDecoder.zzv(serialDescriptor, 0)
                    index = index or 1
                }

                1 -> {
                    decodeStringElement = compositeDecoder.zzw(serialDescriptor, 1)
                    index = index or 0x2
                }

                2 -> {
                    decodeIntElement2 = compositeDecoder.zzv(serialDescriptor, 2)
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

                else -> throw kt.zzm(index2)
            }
        }
        compositeDecoder.zzb(serialDescriptor)
        // Each unread element takes the encoder's default. A Video whose fields are all 0 or "" is
        // written with no elements and decodes back to the same field values.
        val result = DictionaryFullWord.Video()
        if (index and 1 == 0) {
            result.decode = 0
        } else {
            result.decode = decodeIntElement
        }
        if (index and 2 == 0) {
            result.descriptor = ""
        } else {
            result.descriptor = decodeStringElement
        }
        if (index and 4 == 0) {
            result.deserialize = 0
        } else {
            result.deserialize = decodeIntElement2
        }
        if (index and 8 == 0) {
            result.encoder = ""
        } else {
            result.encoder = decodeStringElement2
        }
        if (index and 16 == 0) {
            result.name = ""
        } else {
            result.name = decodeStringElement3
        }
        if (index and 32 == 0) {
            result.version = ""
        } else {
            result.version = decodeStringElement4
        }
        return result
    }

    override fun zze(): mt.zzh {
        return descriptor
    }
}
