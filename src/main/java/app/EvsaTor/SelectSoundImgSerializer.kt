package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundImg

object SelectSoundImgSerializer : ot.zzaf {
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundImg",
        this,
        3
    ).apply {
        zzk("clues", true)
        zzk("content", true)
        // Answers is the only name registered with false here.
        zzk("answers", false)
    }

    override fun zzc(): Array<kt.zzc<*>> {
        val values = SelectSoundImg.serializers
        return arrayOf(
            ag.zzb.zzal(values[0].value),
            ag.zzb.zzal(ContentSerializer),
            (values[2].value as kt.zzc<*>)
        )
    }

    override fun zza(decoder: nt.zzc): SelectSoundImg {
        var content: MediaInfo? = null
        var clues: List<OptionClue>? = null
        var answers: List<SelectSoundImgAnswer>? = null
        val values = SelectSoundImg.serializers

        decoder.zzc(descriptor).run {
            // Holds one bit per index seen: 0x1 clues, 0x2 content, 0x4 answers.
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
                        answers = zzf(descriptor, 2, values[2].value, answers) as List<SelectSoundImgAnswer>?
                        choices = choices or 0x4
                    }
                    else -> throw kt.zzm(index)
                }
            }
            zzb(descriptor)
            // The mask goes to the constructor along with answers, which stays null if its key
            // never appeared.
            return SelectSoundImg(choices, clues, content, answers)
        }
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val select = (value as SelectSoundImg)
        encoder.zzc(descriptor).run {
            BaseData.writeSelf(select, this, descriptor)
            // Answers is written on every call with no default check, unlike phrases in
            // SelectSoundSerializer.
            zzv(
                descriptor,
                2,
                (SelectSoundImg.serializers[2].value as kt.zzc<*>),
                select.answers
            )
            zzb(descriptor)
        }
    }

    override fun zze(): mt.zzh = descriptor
}
