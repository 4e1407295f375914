package app.evsator

/**
 * Despite the descriptor name DictionaryFullWord.Form, this reads and writes JsonPayload. Element
 * 0 "key" maps to type, and element 1 "words" maps to body.
 */
object DictionaryFullWordFormSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        val classDescriptor = ot.zzbk("app.EvsaTor.DictionaryFullWord.Form", this, 2)
        classDescriptor.zzk("key", true)
        classDescriptor.zzk("words", true)
        descriptor = classDescriptor
    }

    override fun zzc(): Array<kt.zzc> {
        // Only element 1 is wrapped with ag.zzb.zzal, since body may be null while type is a
        // non-null String.
        val wordsSerializer = ag.zzb.zzal(pt.zzu.zza)
        val serializers = arrayOf<kt.zzc>(ot.zzbw.zza, wordsSerializer)
        return serializers
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val obj = value as JsonPayload
        val composite = obj.body
        val decode = obj.type
        val serialDescriptor = this.descriptor
        val compositeEncoder = encoder.zzc(serialDescriptor)

        // type is omitted when empty and body when null, unless zzm returns true.
        if (compositeEncoder.zzm(serialDescriptor) || decode != "") {
            compositeEncoder.zzr(serialDescriptor, 0, decode)
        }

        if (compositeEncoder.zzm(serialDescriptor) || composite != null) {
            compositeEncoder.zzz(serialDescriptor, 1, pt.zzu.zza, composite)
        }

        compositeEncoder.zzb(serialDescriptor)
    }

    override fun zza(decoder: nt.zzc): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.zzc(serialDescriptor)

        var decodeSequentially = true
        var index = 0
        var decodeStringOrInt = ""
        var decode: kotlinx.serialization.json.zzc? = null
        while (decodeSequentially) {
            when (val index2 = compositeDecoder.zzx(serialDescriptor)) {
                -1 -> {
                    decodeSequentially = false
                }

                0 -> {
                    decodeStringOrInt = compositeDecoder.zzw(serialDescriptor, 0)
                    index = index or 1
                }

                1 -> {
                    decode = compositeDecoder.zzg(serialDescriptor, 1, pt.zzu.zza, decode) as kotlinx.serialization.json.zzc?
                    index = index or 0x2
                }

                else -> throw kt.zzm(index2)
            }
        }
        compositeDecoder.zzb(serialDescriptor)
        val result = JsonPayload()
        // An absent element gets the default the encoder skips: "" for type and null for body. An
        // omitted field therefore round-trips unchanged.
        if (index and 1 == 0) {
            result.type = ""
        } else {
            result.type = decodeStringOrInt
        }
        if (index and 2 == 0) {
            result.body = null
        } else {
            result.body = decode
        }
        return result
    }

    override fun zze(): mt.zzh {
        return descriptor
    }
}
