package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectText

object SelectTextSerializer : ot.zzaf {
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectText",
        this,
        5
    ).apply {
        zzk("clues", true)
        zzk("content", true)
        zzk("translate", true)
        zzk("phrase", true)
        zzk("voice_url", true)
    }

    override fun zzc(): Array<kt.zzc<*>> {
        val values = SelectText.serializers
        // Phrase uses PhrasePartTransformingSerializer.INSTANCE here and in zza and zzd. Changing
        // one of the three without the others would leave them mismatched.
        return arrayOf(
            ag.zzb.zzal(values[0].value),
            ag.zzb.zzal(ContentSerializer),
            ot.zzbw.zza,
            PhrasePartTransformingSerializer.INSTANCE,
            ot.zzbw.zza
        )
    }

    override fun zza(decoder: nt.zzc): SelectText {
        val values = SelectText.serializers
        var content: MediaInfo? = null
        var clues: List<OptionClue>? = null
        var translate: String? = null
        var phrase: List<PhrasePart>? = null
        var voiceUrl: String? = null

        decoder.zzc(descriptor).run {
            // Bits 0x1 clues, 0x2 content, 0x4 translate, 0x8 phrase, 0x10 voice_url. All five
            // present gives 0x1F, which is 31.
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
                        translate = zzw(descriptor, 2)
                        choices = choices or 0x4
                    }
                    3 -> {
                        // Read through the transforming serializer, so each bare string or array
                        // in the input arrives as a PhrasePart object.
                        phrase = zzf(descriptor, 3, PhrasePartTransformingSerializer.INSTANCE, phrase) as List<PhrasePart>?
                        choices = choices or 0x8
                    }
                    4 -> {
                        voiceUrl = zzw(descriptor, 4)
                        choices = choices or 0x10
                    }
                    else -> throw kt.zzm(index)
                }
            }
            zzb(descriptor)
            return SelectText(
                choices,
                clues,
                content,
                translate,
                phrase,
                voiceUrl
            )
        }
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val select = (value as SelectText)

        select.run {
            encoder.zzc(descriptor).run {
                // Only indices 2 to 4 are written in this method.
                BaseData.writeSelf(select, this, descriptor)
                // Empty strings, and a phrase equal to `as`.zzv, are left out unless
                // zzm(descriptor) holds.
                if (zzm(descriptor) || translate != "") {
                    zzr(descriptor, 2, select.translate)
                }
                if (zzm(descriptor) || phrase != `as`.zzv) {
                    zzv(
                        descriptor,
                        3,
                        PhrasePartTransformingSerializer.INSTANCE,
                        select.phrase
                    )
                }
                if (zzm(descriptor) || voice_url != "") {
                    zzr(descriptor, 4, select.voice_url)
                }
                zzb(descriptor)
            }
        }
    }

    override fun zze(): mt.zzh = descriptor
}
