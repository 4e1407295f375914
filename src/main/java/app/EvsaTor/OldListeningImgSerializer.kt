package app.EvsaTor

import app.EvsaTor.TeacherLesson.Knowledge.Test.Data
import app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldListeningImg

/**
 * Reads and writes OldListeningImg. clues and content may be absent, but answers is required.
 */
object OldListeningImgSerializer : ot.zzaf<OldListeningImg> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.TeacherLesson.Knowledge.Test.Data.OldListeningImg", this, 3)
            .apply {
                zzk("clues", true)
                zzk("content", true)
                zzk("answers", false)
            }

    override fun zza(decoder: nt.zzc): OldListeningImg {
        val composite = decoder.zzc(descriptor)
        val serializers = OldListeningImg.serializers
        // One bit per field that was present in the input
        var seen = 0
        var cluesArg: List<ContentObjectHelper>? = null
        var contentArg: Content? = null
        var answersArg: List<TextContent>? = null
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
                    // answers uses the non-null read, which matches its required mark in the
                    // descriptor.
                    answersArg = composite.zzf(descriptor, 2, serializers[2].value as kt.zzc<List<TextContent>>, answersArg)
                    seen = seen or 0x4
                }
                else -> throw kt.zzm(index)
            }
        }
        composite.zzb(descriptor)
        // With only answers present, seen is 0x4.
        return OldListeningImg(seen, cluesArg, contentArg, answersArg)
    }

    override fun zzd(encoder: nt.zzd, value: OldListeningImg) {
        val data = value
        val composite = encoder.zzc(descriptor)
        // writeSelf writes clues and content. answers is then always written, even when the list
        // is empty.
        Data.BaseData.writeSelf(data, composite, descriptor)
        composite.zzv(
            descriptor,
            2,
            OldListeningImg.serializers[2].value as kt.zzc<List<TextContent>>,
            data.answers
        )
        composite.zzb(descriptor)
    }

    /**
     * The answers serializer is used as is, while the first two are wrapped as nullable.
     */
    override fun zzc(): Array<kt.zzc<*>> = arrayOf<kt.zzc<*>>(
        ag.zzb.zzal(OldListeningImg.serializers[0].value as kt.zzc<Any>),
        ag.zzb.zzal(ContentSerializer),
        OldListeningImg.serializers[2].value
    )

    override fun zze(): mt.zzh = descriptor
}
