package app.EvsaTor

object SelectSoundPhraseSerializer : ot.zzaf {
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundPhrase",
        this,
        4
    ).apply {
        zzk("word", true)
        zzk("id", true)
        zzk("long_string", true)
        zzk("voice_url", true)
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        ot.zzbw.zza,
        ot.zzbw.zza,
        ot.zzan.zza,
        ot.zzbw.zza
    )

    override fun zza(decoder: nt.zzc): SelectSoundPhrase {
        var word: String? = null
        var id: String? = null
        // Starts at 0, the same value zzd treats as the default.
        var longString = 0
        var voiceUrl: String? = null

        decoder.zzc(descriptor).run {
            // Bits 0x1 word, 0x2 id, 0x4 long_string, 0x8 voice_url.
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = zzx(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        word = zzw(descriptor, 0)
                        choices = choices or 0x1
                    }
                    1 -> {
                        id = zzw(descriptor, 1)
                        choices = choices or 0x2
                    }
                    2 -> {
                        longString = zzv(descriptor, 2)
                        choices = choices or 0x4
                    }
                    3 -> {
                        voiceUrl = zzw(descriptor, 3)
                        choices = choices or 0x8
                    }
                    else -> throw kt.zzm(index)
                }
            }
            zzb(descriptor)
            // Argument order differs from index order: longString comes before word, id and
            // voiceUrl.
            return SelectSoundPhrase(
                choices,
                longString,
                word,
                id,
                voiceUrl
            )
        }
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val phrase = (value as SelectSoundPhrase)

        phrase.run {
            encoder.zzc(descriptor).run {
                // Empty strings and a zero long_string are left out unless zzm(descriptor) holds.
                if (zzm(descriptor) || word != "") {
                    zzr(descriptor, 0, word)
                }
                if (zzm(descriptor) || id != "") {
                    zzr(descriptor, 1, id)
                }
                if (zzm(descriptor) || long_string != 0) {
                    // Zzad takes the index first and the descriptor last, the reverse of zzr.
                    zzad(2, long_string, descriptor)
                }
                if (zzm(descriptor) || voice_url != "") {
                    zzr(descriptor, 3, voice_url)
                }
                zzb(descriptor)
            }
        }
    }

    override fun zze(): mt.zzh = descriptor
}
