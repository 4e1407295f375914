package app.evsator

/**
 * Serializer for Token2 with a single String element "value", omitted when empty unless zzm
 * returns true.
 */
object PartOfSpeechValueSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        val classDescriptor = ot.zzbk("app.EvsaTor.DictionaryFullWord.Word.PartOfSpeech.Value", this, 1)
        classDescriptor.zzk("value", true)
        descriptor = classDescriptor
    }

    override fun zzc(): Array<kt.zzc> {
        return arrayOf<kt.zzc>(ot.zzbw.zza)
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val obj = value as Token2
        val blockMessageEncoder = obj.value
        val serialDescriptor = this.descriptor
        val blockMessageEncoderImpl = encoder.zzc(serialDescriptor)

        if (blockMessageEncoderImpl.zzm(serialDescriptor) || blockMessageEncoder != "") {
            blockMessageEncoderImpl.zzr(serialDescriptor, 0, blockMessageEncoder)
        }

        blockMessageEncoderImpl.zzb(serialDescriptor)
    }

    override fun zza(decoder: nt.zzc): Any {
        val serialDescriptor = this.descriptor
        val compositeDecoder = decoder.zzc(serialDescriptor)

        var index = 0
        var value: String? = null
        var shouldInit = true
        while (shouldInit) {
            when (val index2 = compositeDecoder.zzx(serialDescriptor)) {
                -1 -> shouldInit = false
                0 -> {
                    value = compositeDecoder.zzw(serialDescriptor, 0)
                    // With only one element, the mask is set to 1 directly rather than OR-ed.
                    index = 1
                }

                else -> throw kt.zzm(index2)
            }
        }
        compositeDecoder.zzb(serialDescriptor)
        val result = Token2()
        // An absent "value" becomes "" instead of the null placeholder, matching the default the
        // encoder skips.
        if (index == 0) {
            result.value = ""
        } else {
            result.value = value
        }
        return result
    }

    override fun zze(): mt.zzh {
        return descriptor
    }
}
