package app.EvsaTor

/**
 * Reads and writes LocalizedText as two optional strings, text and voice_url.
 */
object RightSerializer : ot.zzaf<LocalizedText> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening.Right", this, 2)
            .apply {
                zzk("text", true)
                zzk("voice_url", true)
            }

    override fun zza(decoder: nt.zzc): LocalizedText {
        val composite = decoder.zzc(descriptor)
        // One bit per field that was present in the input
        var seen = 0
        var textArg: String? = null
        var urlArg: String? = null
        loop@ while (true) {
            when (val index = composite.zzx(descriptor)) {
                -1 -> break@loop
                0 -> {
                    textArg = composite.zzw(descriptor, 0)
                    seen = seen or 0x1
                }
                1 -> {
                    urlArg = composite.zzw(descriptor, 1)
                    seen = seen or 0x2
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // Bit 0 of seen marks text and bit 1 marks voice_url. With only text present, seen is 0x1.
        return LocalizedText(seen, textArg, urlArg)
    }

    override fun zzd(encoder: nt.zzd, value: LocalizedText) {
        val data = value
        val voiceUrl = data.voiceUrl

        val composite = encoder.zzc(descriptor)
        // Each string is left out when empty, unless the composite asks for all fields.
        val hasText = composite.zzm(descriptor) || data.text != ""
        if (hasText) {
            composite.zzr(descriptor, 0, data.text)
        }
        val hasUrl = composite.zzm(descriptor) || voiceUrl != ""
        if (hasUrl) {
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
