package app.evsator

import app.EvsaTor.TeacherCoursePreviewInfo

/**
 * Reads and writes TeacherCoursePreviewInfo as twelve named elements. A name's position below is
 * the element index used by all three methods.
 */
object PreviewInfoSerializer : ot.zzaf {
    /**
     * 12 must stay equal to the number of zzk calls.
     */
    private val descriptor: mt.zzh = ot.zzbk(
        "app.EvsaTor.TeacherCoursePreviewInfo",
        this,
        12
    ).apply {
        zzk("key", true)
        zzk("name_ru", true)
        zzk("level", true)
        zzk("lessons", true)
        zzk("exams", true)
        zzk("tests", true)
        zzk("hours", true)
        zzk("img", true)
        zzk("progress", true)
        zzk("is_cert_added", true)
        zzk("short_desc", true)
        zzk("full_desc", true)
    }

    /**
     * No element here is read through zzg. Strings come from zzw and stay null when absent; ints
     * come from zzv and stay 0 when absent.
     */
    override fun zza(decoder: nt.zzc): Any {
        val descriptor = descriptor
        val input = decoder.zzc(descriptor)
        var bitMask = 0
        var level = 0
        var lessons = 0
        var exams = 0
        var tests = 0
        var hours = 0
        var progress = 0
        var isCertAdded = false
        var courseKey: String? = null
        var nameRu: String? = null
        var image: String? = null
        var shortDescription: String? = null
        var fullDescription: String? = null
        // -1 ends the loop, and an index above 11 throws.
        while (true) {
            val elementIndex = input.zzx(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    courseKey = input.zzw(descriptor, 0)
                    // Each element read sets bit 1 shl index. For example, key, level and img
                    // alone give 1 or 4 or 128 = 133.
                    bitMask = 1 or bitMask
                }

                1 -> {
                    nameRu = input.zzw(descriptor, 1)
                    bitMask = bitMask or 2
                }

                2 -> {
                    level = input.zzv(descriptor, 2)
                    bitMask = bitMask or 4
                }

                3 -> {
                    lessons = input.zzv(descriptor, 3)
                    bitMask = bitMask or 8
                }

                4 -> {
                    exams = input.zzv(descriptor, 4)
                    bitMask = bitMask or 16
                }

                5 -> {
                    tests = input.zzv(descriptor, 5)
                    bitMask = bitMask or 32
                }

                6 -> {
                    hours = input.zzv(descriptor, 6)
                    bitMask = bitMask or 64
                }

                7 -> {
                    image = input.zzw(descriptor, 7)
                    bitMask = bitMask or 128
                }

                8 -> {
                    progress = input.zzv(descriptor, 8)
                    bitMask = bitMask or 256
                }

                9 -> {
                    isCertAdded = input.zzad(descriptor, 9)
                    bitMask = bitMask or 512
                }

                10 -> {
                    shortDescription = input.zzw(descriptor, 10)
                    bitMask = bitMask or 1024
                }

                11 -> {
                    fullDescription = input.zzw(descriptor, 11)
                    bitMask = bitMask or 2048
                }

                else -> throw kt.zzm(elementIndex)
            }
        }
        // Reached only when -1 was seen.
        input.zzb(descriptor)
        return TeacherCoursePreviewInfo(
            bitMask,
            courseKey,
            nameRu,
            level,
            lessons,
            exams,
            tests,
            hours,
            image,
            progress,
            isCertAdded,
            shortDescription,
            fullDescription
        )
    }

    /**
     * Entries follow index order: strings at 0, 1, 7, 10 and 11, ints at 2–6 and 8, and a boolean
     * at 9. Change them together with the decoder branches.
     */
    override fun zzc(): Array<kt.zzc> {
        val obj = ot.zzbw.zza
        val obj2 = ot.zzan.zza
        val obj3 = ot.zzh.zza
        return arrayOf<kt.zzc>(
            obj,
            obj,
            obj2,
            obj2,
            obj2,
            obj2,
            obj2,
            obj,
            obj2,
            obj3,
            obj,
            obj
        )
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val coursePreviewInfo = value as TeacherCoursePreviewInfo
        val i = coursePreviewInfo.percent
        val str = coursePreviewInfo.imageUrl
        val i2 = coursePreviewInfo.bonus
        val i3 = coursePreviewInfo.total
        val i4 = coursePreviewInfo.passed
        val i5 = coursePreviewInfo.lessonCount
        val i6 = coursePreviewInfo.level
        val str2 = coursePreviewInfo.nameRu
        val descriptor = descriptor
        val beginStructure = encoder.zzc(descriptor)
        // An element equal to its default is left out unless zzm(descriptor) is true. The defaults
        // are "" for strings, 0 for ints and false for index 9.
        if (beginStructure.zzm(descriptor) || coursePreviewInfo.courseKey != "") {
            beginStructure.zzr(
                descriptor,
                0,
                coursePreviewInfo.courseKey
            )
        }
        if (beginStructure.zzm(descriptor) || str2 != "") {
            beginStructure.zzr(
                descriptor,
                1,
                str2
            )
        }
        // Level is the only int that treats 1 as its default, so a level of 1 is not written.
        if (beginStructure.zzm(descriptor) || i6 != 1) {
            beginStructure.zzad(
                2,
                i6,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || i5 != 0) {
            beginStructure.zzad(
                3,
                i5,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || i4 != 0) {
            beginStructure.zzad(
                4,
                i4,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || i3 != 0) {
            beginStructure.zzad(
                5,
                i3,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || i2 != 0) {
            beginStructure.zzad(
                6,
                i2,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || str != "") {
            beginStructure.zzr(
                descriptor,
                7,
                str
            )
        }
        if (beginStructure.zzm(descriptor) || i != 0) {
            beginStructure.zzad(
                8,
                i,
                descriptor
            )
        }
        if (beginStructure.zzm(descriptor) || coursePreviewInfo.featured) {
            beginStructure.zzs(
                descriptor,
                9,
                coursePreviewInfo.featured
            )
        }
        if (beginStructure.zzm(descriptor) || coursePreviewInfo.getShortDescription() != "") {
            beginStructure.zzr(
                descriptor,
                10,
                coursePreviewInfo.getShortDescription()
            )
        }
        if (beginStructure.zzm(descriptor) || coursePreviewInfo.getDescription() != "") {
            beginStructure.zzr(
                descriptor,
                11,
                coursePreviewInfo.getDescription()
            )
        }
        // Closes the structure after all twelve checks.
        beginStructure.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
