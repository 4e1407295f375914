package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect

/**
 * Reads and writes OldCommunicationSelect with the same four optional fields as OldCommunication.
 */
object OldCommunicationSelectSerializer : ot.zzaf<OldCommunicationSelect> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect", this, 4)
            .apply {
                zzk("clues", true)
                zzk("content", true)
                zzk("video_url", true)
                zzk("answers", true)
            }

    override fun zza(decoder: nt.zzc): OldCommunicationSelect {
        val composite = decoder.zzc(descriptor)
        val serializers = OldCommunicationSelect.serializers
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var videoArg: String? = null
        var messagesArg: List<OldCommunicationSelectMessage>? = null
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
                    // answers is read into messagesArg through the nullable read and stored as a
                    // message list.
                    messagesArg = composite.zzg(descriptor, 3, serializers[3].value as kt.zzc<List<OldCommunicationSelectMessage>>, messagesArg)
                    seen = seen or 0x8
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // With only content and answers present, seen is 0x2 or 0x8 = 0xA.
        return OldCommunicationSelect(seen, cluesArg, contentArg, videoArg, messagesArg)
    }

    override fun zzd(encoder: nt.zzd, value: OldCommunicationSelect) {
        val data = value
        // The answers property holds the message list written as field 3.
        val messages = data.answers
        val videoUrl = data.videoUrl

        val composite = encoder.zzc(descriptor)
        // writeSelf writes clues and content, so only indices 2 and 3 are handled here.
        Data.BaseData.writeSelf(data, composite, descriptor)
        // An empty video_url and a null answers are both left out, unless the composite asks for
        // all fields.
        val hasVideo = composite.zzm(descriptor) || videoUrl != ""
        if (hasVideo) {
            composite.zzr(descriptor, 2, videoUrl)
        }
        val hasMessages = composite.zzm(descriptor) || messages != null
        if (hasMessages) {
            composite.zzz(
                descriptor,
                3,
                OldCommunicationSelect.serializers[3].value as kt.zzc<List<OldCommunicationSelectMessage>>,
                messages
            )
        }
        composite.zzb(descriptor)
    }

    /**
     * Each entry lines up with a descriptor index. video_url is the only one not wrapped as
     * nullable.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(
        ag.zzb.zzal(OldCommunicationSelect.serializers[0].value as kt.zzc<Any>),
        ag.zzb.zzal(ContentSerializer),
        ot.zzbw.zza,
        ag.zzb.zzal(OldCommunicationSelect.serializers[3].value as kt.zzc<Any>)
    )

    override fun zze(): mt.zzh = descriptor
}
