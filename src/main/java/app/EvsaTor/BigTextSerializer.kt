package app.EvsaTor

/**
 * Serializer for BigText with six elements. Indices 0 and 1 use the same names and serializers as
 * BaseData. Only tests, at index 5, is registered with false.
 */
object BigTextSerializer : ot.zzaf<TeacherLesson.Knowledge.Test.Data.BigText> {
    private val descriptor: mt.zzh
    
    override fun zzd(encoder: nt.zzd, obj: TeacherLesson.Knowledge.Test.Data.BigText) {
        val voiceUrl = obj.voiceUrl
        val textVoiceUrl = obj.textVoiceUrl
        val text = obj.text
        val output = encoder.zzc(descriptor)
        // writeSelf runs first with this descriptor. This method itself writes only indices 2 to
        // 5.
        TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(obj, output, descriptor)
        // Each string is written unless it is empty and output.zzm(descriptor) returns false.
        if (output.zzm(descriptor) || text != "") {
            output.zzr(descriptor, 2, text)
        }
        if (output.zzm(descriptor) || textVoiceUrl != "") {
            output.zzr(descriptor, 3, textVoiceUrl)
        }
        if (output.zzm(descriptor) || voiceUrl != "") {
            output.zzr(descriptor, 4, voiceUrl)
        }
        // tests is written every time, with no check on its value or on output.zzm.
        output.zzv(descriptor, 5, TestsSerializer, obj.tests)
        output.zzb(descriptor)
    }
    
    override fun zza(decoder: nt.zzc): TeacherLesson.Knowledge.Test.Data.BigText {
        var clues: List<Any?>? = null
        var content: MediaInfo? = null
        var text: String? = null
        var textVoiceUrl: String? = null
        var voiceUrl: String? = null
        var tests: BigTextContent? = null
        var mask0 = 0
        var done = false
        val input = decoder.zzc(descriptor)
        val children = TeacherLesson.Knowledge.Test.Data.BigText.serializers
        while (!done) {
            when (val index = input.zzx(descriptor)) {
                -1 -> done = true
                0 -> {
                    clues = input.zzg(
                        descriptor, 0, children[0].value as kt.zzc<*>, clues
                    ) as List<Any?>?
                    mask0 = mask0 or 1
                }
                1 -> {
                    content = input.zzg(descriptor, 1, MediaInfoSerializer, content)
                    mask0 = mask0 or 2
                }
                2 -> {
                    text = input.zzw(descriptor, 2)
                    mask0 = mask0 or 4
                }
                3 -> {
                    textVoiceUrl = input.zzw(descriptor, 3)
                    mask0 = mask0 or 8
                }
                4 -> {
                    voiceUrl = input.zzw(descriptor, 4)
                    mask0 = mask0 or 16
                }
                5 -> {
                    // tests is read with zzf, whereas clues and content are read with zzg.
                    tests = input.zzf(
                        descriptor, 5, TestsSerializer, tests
                    ) as BigTextContent?
                    mask0 = mask0 or 32
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        // Bits 0 to 5 follow the element indices; for example, reading only text gives mask0 = 4.
        // The mask goes to the constructor along with the raw values.
        return TeacherLesson.Knowledge.Test.Data.BigText(
            mask0,
            clues,
            content,
            text,
            textVoiceUrl,
            voiceUrl,
            tests
        )
    }
    
    /**
     * tests is the only entry not wrapped by ag.zzb.zzal. The three string elements each use
     * ot.zzbw.zza.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val children = TeacherLesson.Knowledge.Test.Data.BigText.serializers
        return arrayOf(
            ag.zzb.zzal(children[0].value),
            ag.zzb.zzal(MediaInfoSerializer),
            ot.zzbw.zza,
            ot.zzbw.zza,
            ot.zzbw.zza,
            TestsSerializer
        )
    }
    
    override fun zze(): mt.zzh = descriptor
    
    init {
        val serialClassDesc = ot.zzbk(
            "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText",
            this,
            6
        )
        serialClassDesc.zzk("clues", true)
        serialClassDesc.zzk("content", true)
        serialClassDesc.zzk("text", true)
        serialClassDesc.zzk("text_voice", true)
        serialClassDesc.zzk("voice_url", true)
        serialClassDesc.zzk("tests", false)
        descriptor = serialClassDesc
    }
}
