package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening
import app.evsator.StringListSerializer

/**
 * Reads and writes Listening. For each field, the descriptor index n, the seen bit 1 shl n and
 * child serializer n must stay in step, so reorder all three together.
 */
object ListeningSerializer : ot.zzaf<Listening> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.Listening",
            this, 7).apply {
            // Fields marked true may be absent from input. voice_phrases, right and wrong must be
            // present.
            zzk("clues", true)
            zzk("content", true)
            zzk("with_button", true)
            zzk("voice_phrases", false)
            zzk("right", false)
            zzk("wrong", false)
            zzk("id", true)
        }

    override fun zza(decoder: nt.zzc): Listening {
        val composite = decoder.zzc(descriptor)
        val serializers = Listening.serializers
        val voicePhrasesSerializer = JsonObjectToArraySerializer
        val rightsSerializer = ObjectValuesArraySerializer.rightsSerializer
        val phrasesSerializer = StringListSerializer
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var withButtonArg: Boolean? = null
        var voicePhrasesArg: List<TextContent>? = null
        var rightArg: List<LocalizedText>? = null
        var wrongArg: List<String>? = null
        var idArg: String? = null
        loop@ while (true) {
            // -1 ends the object. Any index outside 0..6 throws with that index.
            when (val index = composite.zzx(descriptor)) {
                -1 -> break@loop
                0 -> {
                    cluesArg = composite.zzg(descriptor, 0, serializers[0].value as kt.zzc<List<ContentObjectHelper>>, cluesArg)
                    seen = seen or 0x1
                }
                1 -> {
                    contentArg = composite.zzg(descriptor, 1, ContentSerializer, contentArg)
                    seen = seen or 0x2
                }
                2 -> {
                    withButtonArg = composite.zzg(descriptor, 2, ot.zzh.zza, withButtonArg)
                    seen = seen or 0x4
                }
                3 -> {
                    // The three required fields use the non-null read. The optional ones use the
                    // nullable read.
                    voicePhrasesArg = composite.zzf(descriptor, 3, voicePhrasesSerializer, voicePhrasesArg)
                    seen = seen or 0x8
                }
                4 -> {
                    rightArg = composite.zzf(descriptor, 4, rightsSerializer, rightArg)
                    seen = seen or 0x10
                }
                5 -> {
                    wrongArg = composite.zzf(descriptor, 5, phrasesSerializer, wrongArg)
                    seen = seen or 0x20
                }
                6 -> {
                    idArg = composite.zzg(descriptor, 6, ot.zzbw.zza, idArg)
                    seen = seen or 0x40
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // seen is passed first. With only clues and id present it is 0x1 or 0x40 = 0x41.
        return Listening(seen, cluesArg, contentArg, withButtonArg, voicePhrasesArg, rightArg, wrongArg, idArg)
    }

    override fun zzd(encoder: nt.zzd, value: Listening) {
        val data = value
        // with_button is filled from autoPlay and id from hint.
        val withButton = data.autoPlay
        val id = data.hint

        val composite = encoder.zzc(descriptor)
        // Data.BaseData.writeSelf writes clues and content, so this method continues from index 2.
        Data.BaseData.writeSelf(data, composite, descriptor)
        // with_button is skipped only when it is exactly false, unless the composite asks for all
        // fields. A null is still written.
        val hasWithButton = composite.zzm(descriptor) || withButton != false
        if (hasWithButton) {
            composite.zzz(descriptor, 2, ot.zzh.zza, withButton)
        }
        // The required fields are always written, even when their lists are empty.
        composite.zzv(descriptor, 3, JsonObjectToArraySerializer, data.voicePhrases)
        composite.zzv(descriptor, 4, ObjectValuesArraySerializer.rightsSerializer, data.answers)
        composite.zzv(descriptor, 5, StringListSerializer, data.phrases)
        // id is left out when null, unless the composite asks for all fields.
        val hasId = composite.zzm(descriptor) || id != null
        if (hasId) {
            composite.zzz(descriptor, 6, ot.zzbw.zza, id)
        }
        composite.zzb(descriptor)
    }

    /**
     * The optional fields get nullable serializers. The required ones use theirs as is.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(
        ag.zzb.zzal(Listening.serializers[0].value as kt.zzc<Any>),
        ag.zzb.zzal(ContentSerializer),
        ag.zzb.zzal(ot.zzh.zza),
        JsonObjectToArraySerializer,
        ObjectValuesArraySerializer.rightsSerializer,
        StringListSerializer,
        ag.zzb.zzal(ot.zzbw.zza)
    )

    override fun zze(): mt.zzh = descriptor
}
