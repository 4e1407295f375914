package app.evsator

/**
 * Eleven elements. Each element's index in the descriptor equals its when branch, its zzc position
 * and its bit 1 shl n in seenMask.
 */
object SubtitleSerializer : ot.zzaf<Subtitle> {

    private val descriptor: mt.zzh

    init {
        // The count 11 must match the number of zzk calls below.
        val generatedDescriptor = ot.zzbk("app.EvsaTor.Videopuzzle.Subtitle", this, 11)
        generatedDescriptor.zzk("id", true)
        generatedDescriptor.zzk("start", true)
        generatedDescriptor.zzk("finish", true)
        generatedDescriptor.zzk("en", true)
        generatedDescriptor.zzk("ru", true)
        generatedDescriptor.zzk("pieceIndex", true)
        generatedDescriptor.zzk("audio", true)
        generatedDescriptor.zzk("robotAudio", true)
        generatedDescriptor.zzk("expressions", true)
        generatedDescriptor.zzk("postId", true)
        generatedDescriptor.zzk("commentsCount", true)
        descriptor = generatedDescriptor
    }

    override fun zzc(): Array<kt.zzc<*>> {
        val childSerializers = Subtitle.childSerializers
        // The wrapped entries (4, 7 and 8) are the elements that zza reads with zzg and whose
        // fields may hold null.
        val nullableTranslation = ag.zzb.zzal(ot.zzbw.zza)
        val nullableRobotAudio = ag.zzb.zzal(ot.zzbw.zza)
        val nullableExpressions = ag.zzb.zzal(childSerializers[8].value as kt.zzc<Any>)
        return arrayOf(
            ot.zzan.zza,
            ot.zzae.zza,
            ot.zzae.zza,
            ot.zzbw.zza,
            nullableTranslation,
            ot.zzan.zza,
            ot.zzbw.zza,
            nullableRobotAudio,
            nullableExpressions,
            ot.zzbw.zza,
            ot.zzan.zza
        )
    }

    override fun zza(decoder: nt.zzc): Subtitle {
        val input = decoder.zzc(descriptor)
        val childSerializers = Subtitle.childSerializers
        var expressions: List<*>? = null
        var robotAudio: String? = null
        var reading = true
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        var id = 0
        var startTime = 0.0f
        var endTime = 0.0f
        var text = ""
        var translation: String? = null
        var pieceIndex = 0
        var audio = ""
        var postId = ""
        var commentsCount = 0
        while (reading) {
            // -1 ends the loop. An index outside 0..10 throws kt.zzm.
            when (val index = input.zzx(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    id = input.zzv(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    startTime = input.zzu(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    endTime = input.zzu(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    text = input.zzw(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    translation = input.zzg(descriptor, 4, ot.zzbw.zza, translation)
                    seenMask = seenMask or 16
                }
                5 -> {
                    pieceIndex = input.zzv(descriptor, 5)
                    seenMask = seenMask or 32
                }
                6 -> {
                    audio = input.zzw(descriptor, 6)
                    seenMask = seenMask or 64
                }
                7 -> {
                    robotAudio = input.zzg(descriptor, 7, ot.zzbw.zza, robotAudio)
                    seenMask = seenMask or 128
                }
                8 -> {
                    expressions = input.zzg(descriptor, 8, childSerializers[8].value as kt.zzc<Any>, expressions) as List<*>?
                    seenMask = seenMask or 256
                }
                9 -> {
                    postId = input.zzw(descriptor, 9)
                    seenMask = seenMask or 512
                }
                10 -> {
                    commentsCount = input.zzv(descriptor, 10)
                    seenMask = seenMask or 1024
                }
                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        // An element that was not read leaves its field at 0, 0.0f, "" or null. These must equal
        // the defaults zzd compares against, or an omitted value would read back changed. For
        // example, a pieceIndex of 0 is skipped on write and restored as 0.
        val subtitle = Subtitle()
        if ((seenMask and 1) == 0) {
            subtitle.id = 0
        } else {
            subtitle.id = id
        }
        if ((seenMask and 2) == 0) {
            subtitle.startTime = 0.0f
        } else {
            subtitle.startTime = startTime
        }
        if ((seenMask and 4) == 0) {
            subtitle.endTime = 0.0f
        } else {
            subtitle.endTime = endTime
        }
        if ((seenMask and 8) == 0) {
            subtitle.text = ""
        } else {
            subtitle.text = text
        }
        if ((seenMask and 16) == 0) {
            subtitle.translation = null
        } else {
            subtitle.translation = translation
        }
        if ((seenMask and 32) == 0) {
            subtitle.pieceIndex = 0
        } else {
            subtitle.pieceIndex = pieceIndex
        }
        if ((seenMask and 64) == 0) {
            subtitle.audio = ""
        } else {
            subtitle.audio = audio
        }
        if ((seenMask and 128) == 0) {
            subtitle.robotAudio = null
        } else {
            subtitle.robotAudio = robotAudio
        }
        if ((seenMask and 256) == 0) {
            subtitle.expressions = null
        } else {
            subtitle.expressions = expressions
        }
        if ((seenMask and 512) == 0) {
            subtitle.postId = ""
        } else {
            subtitle.postId = postId
        }
        subtitle.commentsCount = if ((seenMask and 1024) == 0) 0 else commentsCount
        return subtitle
    }

    override fun zzd(encoder: nt.zzd, value: Subtitle) {
        val robotAudio = value.robotAudio
        val audio = value.audio
        val pieceIndex = value.pieceIndex
        val translation = value.translation
        val text = value.text
        val endTime = value.endTime
        val startTime = value.startTime
        val id = value.id
        val output = encoder.zzc(descriptor)
        val childSerializers = Subtitle.childSerializers
        // Unless output.zzm(descriptor) is true, an element equal to its default is left out. The
        // checks run in index order, so the written elements stay in ascending index order.
        if (output.zzm(descriptor) || id != 0) {
            output.zzad(0, id, descriptor)
        }
        // A start or end of exactly 0.0f is omitted and reads back as 0.0f.
        if (output.zzm(descriptor) || startTime.compareTo(0.0f) != 0) {
            output.zzy(descriptor, 1, startTime)
        }
        if (output.zzm(descriptor) || endTime.compareTo(0.0f) != 0) {
            output.zzy(descriptor, 2, endTime)
        }
        if (output.zzm(descriptor) || text != "") {
            output.zzr(descriptor, 3, text)
        }
        // A null translation, robotAudio or expressions is skipped rather than written as null,
        // unless zzm is true.
        if (output.zzm(descriptor) || translation != null) {
            output.zzz(descriptor, 4, ot.zzbw.zza, translation)
        }
        if (output.zzm(descriptor) || pieceIndex != 0) {
            output.zzad(5, pieceIndex, descriptor)
        }
        if (output.zzm(descriptor) || audio != "") {
            output.zzr(descriptor, 6, audio)
        }
        if (output.zzm(descriptor) || robotAudio != null) {
            output.zzz(descriptor, 7, ot.zzbw.zza, robotAudio)
        }
        if (output.zzm(descriptor) || value.expressions != null) {
            output.zzz(descriptor, 8, childSerializers[8].value as kt.zzc<Any>, value.expressions)
        }
        if (output.zzm(descriptor) || value.postId != "") {
            output.zzr(descriptor, 9, value.postId)
        }
        if (output.zzm(descriptor) || value.commentsCount != 0) {
            output.zzad(10, value.commentsCount, descriptor)
        }
        output.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
