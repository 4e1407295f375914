package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunication

/**
 * Reads and writes OldCommunication. Any of its four fields may be absent from input.
 */
object OldCommunicationSerializer : ot.zzaf<OldCommunication> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunication", this, 4)
            .apply {
                zzk("clues", true)
                zzk("content", true)
                zzk("video_url", true)
                zzk("answers", true)
            }

    override fun zza(decoder: nt.zzc): OldCommunication {
        val composite = decoder.zzc(descriptor)
        val serializers = OldCommunication.serializers
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var videoArg: String? = null
        var messagesArg: List<OldCommunicationMessage>? = null
        loop@ while (true) {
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
                    videoArg = composite.zzw(descriptor, 2)
                    seen = seen or 0x4
                }
                3 -> {
                    // answers is read into messagesArg through the nullable read.
                    messagesArg = composite.zzg(descriptor, 3, serializers[3].value as kt.zzc<List<OldCommunicationMessage>>, messagesArg)
                    seen = seen or 0x8
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // With only video_url and answers present, seen is 0x4 or 0x8 = 0xC.
        return OldCommunication(seen, cluesArg, contentArg, videoArg, messagesArg)
    }

    override fun zzd(encoder: nt.zzd, value: OldCommunication) {
        val data = value
        // The answers property holds the message list written as field 3.
        val messages = data.answers
        val videoUrl = data.videoUrl

        val composite = encoder.zzc(descriptor)
        // writeSelf writes clues and content, so only indices 2 and 3 are handled here.
        Data.BaseData.writeSelf(data, composite, descriptor)
        // video_url is skipped when empty and answers when null, unless the composite asks for all
        // fields.
        val hasVideo = composite.zzm(descriptor) || videoUrl != ""
        if (hasVideo) {
            composite.zzr(descriptor, 2, videoUrl)
        }
        val hasMessages = composite.zzm(descriptor) || messages != null
        if (hasMessages) {
            composite.zzz(
                descriptor,
                3,
                OldCommunication.serializers[3].value as kt.zzc<List<OldCommunicationMessage>>,
                messages
            )
        }
        composite.zzb(descriptor)
    }

    /**
     * video_url is the only child serializer not wrapped as nullable.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(
        ag.zzb.zzal(OldCommunication.serializers[0].value as kt.zzc<Any>),
        ag.zzb.zzal(ContentSerializer),
        ot.zzbw.zza,
        ag.zzb.zzal(OldCommunication.serializers[3].value as kt.zzc<Any>)
    )

    override fun zze(): mt.zzh = descriptor
}
