package app.EvsaTor

object SelectSoundImgAnswerSerializer : ot.zzaf {
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundImg.Answer",
        this,
        4
    ).apply {
        zzk("voice_url", true)
        zzk("img_name", true)
        zzk("image_url", true)
        zzk("is_right", true)
    }

    /**
     * Only voice_url is unwrapped. The three wrapped entries match the fields read with zzg, which
     * may end up null.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf(
        ot.zzbw.zza,
        ag.zzb.zzal(ot.zzbw.zza),
        ag.zzb.zzal(ot.zzbw.zza),
        ag.zzb.zzal(ot.zzh.zza)
    )

    override fun zza(decoder: nt.zzc): SelectSoundImgAnswer {
        var voiceUrl: String? = null
        var imgName: String? = null
        var imageUrl: String? = null
        var isRight: Boolean? = null

        decoder.zzc(descriptor).run {
            // Bits 0x1 to 0x8 follow indices 0 to 3, so all four present gives 15.
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = zzx(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        // Voice_url is read with zzw into a string, not through zzg like the other
                        // three.
                        voiceUrl = zzw(descriptor, 0)
                        choices = choices or 0x1
                    }
                    1 -> {
                        imgName = zzg(descriptor, 1, ot.zzbw.zza, imgName) as String?
                        choices = choices or 0x2
                    }
                    2 -> {
                        imageUrl = zzg(descriptor, 2, ot.zzbw.zza, imageUrl) as String?
                        choices = choices or 0x4
                    }
                    3 -> {
                        isRight = zzg(descriptor, 3, ot.zzh.zza, isRight) as Boolean?
                        choices = choices or 0x8
                    }
                    else -> throw kt.zzm(index)
                }
            }
            zzb(descriptor)
            return SelectSoundImgAnswer(
                choices,
                voiceUrl,
                imgName,
                imageUrl,
                isRight
            )
        }
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val answer = (value as SelectSoundImgAnswer)

        answer.run {
            encoder.zzc(descriptor).run {
                // The empty string counts as the default for voice_url, so it is left out unless
                // zzm(descriptor) holds.
                if (zzm(descriptor) || voice_url != "") {
                    zzr(descriptor, 0, voice_url)
                }
                // Null fields are left out under the same rule.
                if (zzm(descriptor) || img_name != null) {
                    zzz(descriptor, 1, ot.zzbw.zza, img_name)
                }
                if (zzm(descriptor) || image_url != null) {
                    zzz(descriptor, 2, ot.zzbw.zza, image_url)
                }
                if (zzm(descriptor) || is_right != null) {
                    zzz(descriptor, 3, ot.zzh.zza, is_right)
                }
                zzb(descriptor)
            }
        }
    }

    override fun zze(): mt.zzh = descriptor
}
