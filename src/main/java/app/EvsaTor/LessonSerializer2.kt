package app.evsator

import app.EvsaTor.TeacherCourseBlock.Lesson
import app.EvsaTor.TeacherCoursePreviewInfo

/**
 * Reads and writes Lesson as twelve named elements. A name's position in the list below is its
 * element index, and the decoder, the zzc array and the encoder all address fields by that index.
 */
object LessonSerializer2 : ot.zzaf {
    /**
     * The count 12 must equal the number of zzk calls that follow. Adding a name means raising it
     * and adding a branch in each method.
     */
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherCourseBlock.Lesson",
        this,
        12
    ).apply {
        zzk("lesson_id", true)
        zzk("lesson_name", true)
        zzk("is_test", true)
        zzk("grammar", true)
        zzk("num", true)
        zzk("duration", true)
        zzk("mark_repeat", true)
        zzk("progress", true)
        zzk("is_blocked", true)
        zzk("coursePreview", true)
        zzk("free", true)
        zzk("completed_rank", true)
    }

    /**
     * Any element may be absent, so each local starts at a fallback (0, false or null). The
     * constructor receives a mask of the elements actually read.
     */
    override fun zza(decoder: nt.zzc): Any {
        val descriptor = descriptor
        val input = decoder.zzc(descriptor)
        var lessonId = 0
        var lessonName: String? = null
        var isTest = 0
        var grammar: String? = null
        var num: String? = null
        var duration = 0
        var maxScore: Int? = null
        var progress = 0
        var completed = false
        var coursePreview: TeacherCoursePreviewInfo? = null
        var serialBitMask = false
        var completedRank: Float? = null
        var i = 0
        // Elements may arrive in any order. An index of -1 ends the loop, and any other index
        // outside 0..11 throws.
        while (true) {
            val elementIndex = input.zzx(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    lessonId = input.zzv(descriptor, 0)
                    // Each branch sets bit 1 shl index. Example: reading only lesson_id and num
                    // gives i = 1 or 16 = 17.
                    i = 1 or i
                }

                1 -> {
                    lessonName = input.zzw(descriptor, 1)
                    i = 2 or i
                }

                2 -> {
                    isTest = input.zzv(descriptor, 2)
                    i = 4 or i
                }

                3 -> {
                    grammar = input.zzg(
                        descriptor,
                        3,
                        ot.zzbw.zza,
                        grammar
                    ) as String?
                    i = 8 or i
                }

                4 -> {
                    num = input.zzw(descriptor, 4)
                    i = 16 or i
                }

                5 -> {
                    duration = input.zzv(descriptor, 5)
                    i = i or 32
                }

                6 -> {
                    maxScore = input.zzg(
                        descriptor,
                        6,
                        ot.zzan.zza,
                        maxScore
                    ) as Int?
                    i = 64 or i
                }

                7 -> {
                    progress = input.zzv(descriptor, 7)
                    i = i or 128
                }

                8 -> {
                    completed = input.zzad(descriptor, 8)
                    i = i or 256
                }

                9 -> {
                    coursePreview = input.zzg(
                        descriptor,
                        9,
                        PreviewInfoSerializer,
                        coursePreview
                    ) as TeacherCoursePreviewInfo?
                    i = 512 or i
                }

                10 -> {
                    serialBitMask = input.zzad(descriptor, 10)
                    i = i or 1024
                }

                11 -> {
                    completedRank = input.zzg(
                        descriptor,
                        11,
                        ot.zzae.zza,
                        completedRank
                    ) as Float?
                    i = 2048 or i
                }

                else -> throw kt.zzm(elementIndex)
            }
        }
        // Reached only after -1 is seen; an exception thrown in the loop skips it.
        input.zzb(descriptor)
        return Lesson(
            i,
            lessonId,
            lessonName,
            isTest,
            grammar,
            num,
            duration,
            maxScore,
            progress,
            completed,
            coursePreview,
            serialBitMask,
            completedRank
        )
    }

    /**
     * One entry per element, in index order. The zzal-wrapped entries sit at 3, 6, 9 and 11, the
     * indices the decoder reads into nullable locals.
     */
    override fun zzc(): Array<kt.zzc> {
        val obj = ot.zzan.zza
        val obj2 = ot.zzbw.zza
        val obj3 = ag.zzb.zzal(obj2)
        val obj5 = ag.zzb.zzal(obj)
        val obj7 = ag.zzb.zzal(PreviewInfoSerializer)
        val obj8 = ot.zzh.zza
        return arrayOf<kt.zzc>(
            obj,
            obj2,
            obj,
            obj3,
            obj2,
            obj,
            obj5,
            obj,
            obj8,
            obj7,
            obj8,
            ag.zzb.zzal(ot.zzae.zza)
        )
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val lesson = value as Lesson
        val z = lesson.visible
        val i = lesson.duration
        val num2 = lesson.maxScore
        val i2 = lesson.position
        val str = lesson.description
        val i3 = lesson.lessonKind
        val descriptor = descriptor
        val beginStructure = encoder.zzc(descriptor)
        // An element equal to its default is skipped unless zzm(descriptor) is true. The defaults
        // are 0 for ints, "" for strings, null for nullable values, false for index 10 and true
        // for index 8.
        if (beginStructure.zzm(descriptor) || lesson.lessonId != 0) {
            beginStructure.zzad(
                0,
                lesson.lessonId,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || lesson.lessonName != "") {
            beginStructure.zzr(
                descriptor,
                1,
                lesson.lessonName
            )
        }
        if (beginStructure.zzm(descriptor) || i3 != 0) {
            beginStructure.zzad(
                2,
                i3,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || str != null) {
            beginStructure.zzz(
                descriptor,
                3,
                ot.zzbw.zza,
                str
            )
        }
        if (beginStructure.zzm(descriptor) || lesson.number != "") {
            beginStructure.zzr(
                descriptor,
                4,
                lesson.number
            )
        }
        if (beginStructure.zzm(descriptor) || i2 != 0) {
            beginStructure.zzad(
                5,
                i2,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || num2 != null) {
            beginStructure.zzz(
                descriptor,
                6,
                ot.zzan.zza,
                num2
            )
        }
        if (beginStructure.zzm(descriptor) || i != 0) {
            beginStructure.zzad(
                7,
                i,
                descriptor
            )
        }
        // The test is inverted, so index 8 is left out when z is true.
        if (beginStructure.zzm(descriptor) || !z) {
            beginStructure.zzs(
                descriptor,
                8,
                z
            )
        }
        if (beginStructure.zzm(descriptor) || lesson.preview != null) {
            beginStructure.zzz(
                descriptor,
                9,
                PreviewInfoSerializer,
                lesson.preview
            )
        }
        if (beginStructure.zzm(descriptor) || lesson.completed) {
            beginStructure.zzs(
                descriptor,
                10,
                lesson.completed
            )
        }
        if (beginStructure.zzm(descriptor) || lesson.progress != null) {
            beginStructure.zzz(
                descriptor,
                11,
                ot.zzae.zza,
                lesson.progress
            )
        }
        // Must follow the last write, even when every element was skipped.
        beginStructure.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
