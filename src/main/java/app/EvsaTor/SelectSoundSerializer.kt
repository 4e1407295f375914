package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSound

object SelectSoundSerializer : ot.zzaf {
    /**
     * Element names are registered in index order. The indices 0, 1 and 2 used in zza, zzd and the
     * zzc array must follow this order.
     */
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSound",
        this,
        3
    ).apply {
        zzk("clues", true)
        zzk("content", true)
        zzk("phrases", true)
    }

    /**
     * Entries must follow descriptor order. Clues and content are wrapped with ag.zzb.zzal and
     * read with zzg, while phrases is unwrapped and read with zzf.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val values = SelectSound.serializers
        return arrayOf(
            ag.zzb.zzal(values[0].value),
            ag.zzb.zzal(ContentSerializer),
            (values[2].value as kt.zzc<*>)
        )
    }

    override fun zza(decoder: nt.zzc): SelectSound {
        var content: MediaInfo? = null
        var clues: List<OptionClue>? = null
        var phrases: List<Phrase>? = null
        val values = SelectSound.serializers

        decoder.zzc(descriptor).run {
            // Holds one bit per index seen: 0x1 clues, 0x2 content, 0x4 phrases. All three present
            // gives 7.
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = zzx(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        clues = zzg(descriptor, 0, values[0].value, clues) as List<OptionClue>?
                        choices = choices or 0x1
                    }
                    1 -> {
                        content = zzg(descriptor, 1, ContentSerializer, content) as MediaInfo?
                        choices = choices or 0x2
                    }
                    2 -> {
                        phrases = zzf(descriptor, 2, values[2].value, phrases) as List<Phrase>?
                        choices = choices or 0x4
                    }
                    else -> throw kt.zzm(index)
                }
            }
            zzb(descriptor)
            return SelectSound(choices, clues, content).apply {
                // phrases missing from the input fall back to an empty list
                if ((choices and 0x4) == 0) {
                    this.phrases = `as`.zzv
                } else this.phrases = phrases!!
            }
        }
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val select = (value as SelectSound)
        encoder.zzc(descriptor).run {
            // Only index 2 is written in this method; clues and content have no write of their own
            // here.
            BaseData.writeSelf(select, this, descriptor)
            // Phrases equal to `as`.zzv, the value zza fills in for a missing key, are left out
            // unless zzm(descriptor) holds.
            if (zzm(descriptor) || select.phrases != `as`.zzv) {
                zzv(
                    descriptor,
                    2,
                    (SelectSound.serializers[2].value as kt.zzc<*>),
                    select.phrases
                )
            }
            zzb(descriptor)
        }
    }

    override fun zze(): mt.zzh = descriptor
}
