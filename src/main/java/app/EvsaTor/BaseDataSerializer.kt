package app.EvsaTor

/**
 * Serializer for BaseData with two elements, clues at 0 and content at 1, both registered with
 * true.
 */
object BaseDataSerializer : ot.zzaf<TeacherLesson.Knowledge.Test.Data.BaseData> {
    private val descriptor: mt.zzh
    
    override fun zzd(encoder: nt.zzd, obj: TeacherLesson.Knowledge.Test.Data.BaseData) {
        val output = encoder.zzc(descriptor)
        // Element writing is delegated to BaseData.writeSelf with this descriptor. This method
        // only opens and closes output.
        TeacherLesson.Knowledge.Test.Data.BaseData.writeSelf(obj, output, descriptor)
        output.zzb(descriptor)
    }
    
    override fun zza(decoder: nt.zzc): TeacherLesson.Knowledge.Test.Data.BaseData {
        var clues: List<Any?>? = null
        var content: MediaInfo? = null
        var mask0 = 0
        var done = false
        val input = decoder.zzc(descriptor)
        val children = TeacherLesson.Knowledge.Test.Data.BaseData.serializers
        while (!done) {
            val index = input.zzx(descriptor)
            when (index) {
                -1 -> done = true
                0 -> {
                    clues = input.zzg(
                        descriptor, 0, children[0].value as kt.zzc<*>, clues
                    ) as List<Any?>?
                    mask0 = mask0 or 1
                }
                1 -> {
                    // content is decoded with MediaInfoSerializer, the same serializer listed at
                    // index 1 in zzc.
                    content = input.zzg(descriptor, 1, MediaInfoSerializer, content)
                    mask0 = mask0 or 2
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        // mask0 goes to the constructor along with the raw values. Bit 0 marks clues (1) and bit 1
        // marks content (2), so the mask is 3 when both were read.
        return TeacherLesson.Knowledge.Test.Data.BaseData(mask0, clues, content)
    }
    
    override fun zzc(): Array<kt.zzc<*>> {
        val children = TeacherLesson.Knowledge.Test.Data.BaseData.serializers
        return arrayOf(ag.zzb.zzal(children[0].value), ag.zzb.zzal(MediaInfoSerializer))
    }
    
    override fun zze(): mt.zzh = descriptor
    
    init {
        val serialClassDesc = ot.zzbk(
            "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BaseData",
            this,
            2
        )
        serialClassDesc.zzk("clues", true)
        serialClassDesc.zzk("content", true)
        descriptor = serialClassDesc
    }
}
