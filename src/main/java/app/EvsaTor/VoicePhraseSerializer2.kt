package app.EvsaTor

/**
 * Reads and writes TextContent as two optional strings. phrase carries the text property.
 */
object VoicePhraseSerializer2 : ot.zzaf<TextContent> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening.VoicePhrase", this, 2)
            .apply {
                zzk("phrase", true)
                zzk("voice_url", true)
            }

    override fun zza(decoder: nt.zzc): TextContent {
        val composite = decoder.zzc(descriptor)
        // One bit per field that was present in the input
        var seen = 0
        var phraseArg: String? = null
        var voiceArg: String? = null
        loop@ while (true) {
            when (val index = composite.zzx(descriptor)) {
                -1 -> break@loop
                0 -> {
                    phraseArg = composite.zzw(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    voiceArg = composite.zzw(descriptor, 1)
                    seen = seen or 0x2
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // Bit 0 of seen marks phrase and bit 1 marks voice_url. With only voice_url present, seen
        // is 0x2.
        return TextContent(seen, phraseArg, voiceArg)
    }

    override fun zzd(encoder: nt.zzd, value: TextContent) {
        val data = value
        val voiceUrl = data.voiceUrl
        val phrase = data.text

        val composite = encoder.zzc(descriptor)
        // Each string is left out when empty, unless the composite asks for all fields.
        val hasPhrase = composite.zzm(descriptor) || phrase != ""
        if (hasPhrase) {
            composite.zzr(descriptor, 0, phrase)
        }
        val hasVoiceUrl = composite.zzm(descriptor) || voiceUrl != ""
        if (hasVoiceUrl) {
            composite.zzr(descriptor, 1, voiceUrl)
        }
        composite.zzb(descriptor)
    }

    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(
        ot.zzbw.zza,
        ot.zzbw.zza
    )

    override fun zze(): mt.zzh = descriptor
}
