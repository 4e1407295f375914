package app.evsator

/**
 * Serializer for Phrase. zza reads fields by index, zzc lists one serializer per index, zzd writes
 * them. All three must use the descriptor's index order.
 */
object PhraseSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        // The registration order fixes indices 0–8 used by zza, zzc and zzd. The count 9 must
        // equal the number of zzk calls, so adding a field means changing all four places.
        val d = ot.zzbk("app.EvsaTor.Dialog.Phrase", this, 9)
        d.zzk("id", true)
        d.zzk("text", true)
        d.zzk("translation", true)
        d.zzk("text_sound", true)
        d.zzk("translation_sound", true)
        d.zzk("person", true)
        d.zzk("next_phrases_ids", true)
        d.zzk("user_voice", true)
        d.zzk("userVoiceResultRaw", true)
        descriptor = d
    }

    override fun zza(decoder: nt.zzc): Any {
        val desc = descriptor
        val struct: nt.zza
        val localCache = Phrase.lazySerializers
        struct = decoder.zzc(desc)
        // One bit per index that was actually read. For example, reading only id and person gives
        // 1 or 32 = 33. Unset bits select the defaults below.
        var bitfield = 0
        var localId = 0
        var localText: String? = null
        var localTranslation: String? = null
        var localTextSound: String? = null
        var localTranslationSound: String? = null
        var localPerson: String? = null
        var localNextPhrasesIds: List<String>? = null
        var localUserVoice: String? = null
        var localUserVoiceResultRaw: List<String>? = null
        var hasField = true
        // The loop ends only when zzx returns -1. Any index outside 0–8 throws kt.zzm instead of
        // being skipped.
        while (hasField) {
            val fieldIndex = struct.zzx(desc)
            when (fieldIndex) {
                0-> {
                    localId = struct.zzv(desc, 0)
                    bitfield = bitfield or (1 shl 0)
                }
                1-> {
                    localText = struct.zzw(desc, 1)
                    bitfield = bitfield or (1 shl 1)
                }
                2-> {
                    localTranslation = struct.zzw(desc, 2)
                    bitfield = bitfield or (1 shl 2)
                }
                3-> {
                    localTextSound = struct.zzw(desc, 3)
                    bitfield = bitfield or (1 shl 3)
                }
                4-> {
                    localTranslationSound = struct.zzw(desc, 4)
                    bitfield = bitfield or (1 shl 4)
                }
                5-> {
                    localPerson = struct.zzw(desc, 5)
                    bitfield = bitfield or (1 shl 5)
                }
                6-> {
                    // The !! requires Phrase.lazySerializers to hold entries at 6 and 8. An empty
                    // slot throws NullPointerException during decoding.
                    localNextPhrasesIds = struct.zzf(desc, 6, localCache[6]!!.value as kt.zzc<Any?>, localNextPhrasesIds) as List<String>?
                    bitfield = bitfield or (1 shl 6)
                }
                7-> {
                    localUserVoice = struct.zzw(desc, 7)
                    bitfield = bitfield or (1 shl 7)
                }
                8-> {
                    localUserVoiceResultRaw = struct.zzg(desc, 8, localCache[8]!!.value as kt.zzc<Any?>, localUserVoiceResultRaw) as List<String>?
                    bitfield = bitfield or (1 shl 8)
                }
                -1-> {
                    hasField = false
                }
                else -> throw kt.zzm(fieldIndex)
            }
        }
        struct.zzb(desc)
        val result = Phrase()
        // These defaults (0, "", emptyList(), null) must equal the values zzd skips. A field
        // omitted on write then decodes back to the same value.
        if (bitfield and (1 shl 0) == 0) {
            result.id = 0
        } else {
            result.id = localId
        }
        if (bitfield and (1 shl 1) == 0) {
            result.text = ""
        } else {
            result.text = localText
        }
        if (bitfield and (1 shl 2) == 0) {
            result.translation = ""
        } else {
            result.translation = localTranslation
        }
        if (bitfield and (1 shl 3) == 0) {
            result.text_sound = ""
        } else {
            result.text_sound = localTextSound
        }
        if (bitfield and (1 shl 4) == 0) {
            result.translation_sound = ""
        } else {
            result.translation_sound = localTranslationSound
        }
        if (bitfield and (1 shl 5) == 0) {
            result.person = ""
        } else {
            result.person = localPerson
        }
        if (bitfield and (1 shl 6) == 0) {
            result.next_phrases_ids = emptyList()
        } else {
            result.next_phrases_ids = localNextPhrasesIds
        }
        if (bitfield and (1 shl 7) == 0) {
            result.user_voice = ""
        } else {
            result.user_voice = localUserVoice
        }
        if (bitfield and (1 shl 8) == 0) {
            result.userVoiceResultRaw = null
        } else {
            result.userVoiceResultRaw = localUserVoiceResultRaw
        }
        return result
    }

    override fun zzc(): Array<out kt.zzc<*>> {
        val localCache = Phrase.lazySerializers
        // Entries follow descriptor indices 0–8. Slot 8 is wrapped with ag.zzb.zzal, matching its
        // zzg/zzz calls and its null default.
        return arrayOf(ot.zzan.zza,
                       ot.zzbw.zza,
                       ot.zzbw.zza,
                       ot.zzbw.zza,
                       ot.zzbw.zza,
                       ot.zzbw.zza,
                       localCache[6]!!.value as kt.zzc<*>,
                       ot.zzbw.zza,
                       ag.zzb.zzal(localCache[8]!!.value as kt.zzc<Any>))
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val inp = value as Phrase
        val local0 = inp.user_voice
        val local1 = inp.userVoiceResultRaw
        val local2 = inp.next_phrases_ids
        val local3 = inp.person
        val local4 = inp.translation_sound
        val local5 = inp.text_sound
        val local6 = inp.translation
        val local7 = inp.text
        val local8 = inp.id
        val desc = descriptor
        val struct = encoder.zzc(desc)
        val localCache = Phrase.lazySerializers
        // Each field is written when zzm returns true or when it differs from its zza default.
        // Otherwise it is omitted and restored from that default on read.
        if (struct.zzm(desc) || local8 != 0) struct.zzad(0, local8, desc)
        if (struct.zzm(desc) || local7 != "") struct.zzr(desc, 1, local7)
        if (struct.zzm(desc) || local6 != "") struct.zzr(desc, 2, local6)
        if (struct.zzm(desc) || local5 != "") struct.zzr(desc, 3, local5)
        if (struct.zzm(desc) || local4 != "") struct.zzr(desc, 4, local4)
        if (struct.zzm(desc) || local3 != "") struct.zzr(desc, 5, local3)
        // List equality is structural, so any empty list is omitted, not only the emptyList()
        // instance.
        if (struct.zzm(desc) || local2 != emptyList<Any>()) struct.zzv(desc, 6, localCache[6]!!.value as kt.zzc<Any?>, local2)
        if (struct.zzm(desc) || local0 != "") struct.zzr(desc, 7, local0)
        if (struct.zzm(desc) || local1 != null) struct.zzz(desc, 8, localCache[8]!!.value as kt.zzc<Any?>, local1)
        struct.zzb(desc)
    }

    override fun zze(): mt.zzh = descriptor
}
