package app.evsator

import app.EvsaTor.TeacherCoursePreviewInfo
import app.EvsaTor.TeacherLesson

/**
 * Reads and writes CourseBlock as a structure of ten elements. Any of them may be missing on
 * input.
 */
object TeacherCourseBlockSerializer: ot.zzaf<CourseBlock> {
    override fun zza(decoder: nt.zzc): CourseBlock {
        val compositeDecoder = decoder.zzc(descriptor)
        val serializers = CourseBlock.serializers
        // bit n is set once element n has been read
        var mask: Int = 0
        // The loop ends only when zzx returns -1. Any index outside 0..9 throws kt.zzm.
        var reading: Int = 1
        var indexValue: Int = 0
        var sortOrderValue: Int = 0
        var titleValue: String = ""
        var totalLessonsValue: Int = 0
        var completedLessonsValue: Int = 0
        var subtitleValue: String? = null
        var lessonsValue: List<TeacherLesson?>? = null
        var rankValue: Int = 0
        var imageUrlValue: String = ""
        var previewInfoValue: TeacherCoursePreviewInfo? = null

        while (reading != 0) {
            val elementIndex: Int = compositeDecoder.zzx(descriptor)
            when (elementIndex) {
                -1 -> reading = 0
                0 -> {
                    indexValue = compositeDecoder.zzv(descriptor, 0)
                    mask = mask or 1
                }
                1 -> {
                    sortOrderValue = compositeDecoder.zzv(descriptor, 1)
                    mask = mask or 2
                }
                2 -> {
                    titleValue = compositeDecoder.zzw(descriptor, 2)
                    mask = mask or 4
                }
                3 -> {
                    totalLessonsValue = compositeDecoder.zzv(descriptor, 3)
                    mask = mask or 8
                }
                4 -> {
                    completedLessonsValue = compositeDecoder.zzv(descriptor, 4)
                    mask = mask or 16
                }
                5 -> {
                    // The value read so far is passed back in, so the element may appear more than
                    // once.
                    subtitleValue = compositeDecoder.zzg(descriptor, 5, ot.zzbw, subtitleValue) as String?
                    mask = mask or 32
                }
                6 -> {
                    lessonsValue = compositeDecoder.zzf(descriptor, 6, serializers[6].value as kt.zzc<Any?>, lessonsValue) as List<TeacherLesson?>?
                    mask = mask or 64
                }
                7 -> {
                    rankValue = compositeDecoder.zzv(descriptor, 7)
                    mask = mask or 128
                }
                8 -> {
                    imageUrlValue = compositeDecoder.zzw(descriptor, 8)
                    mask = mask or 256
                }
                9 -> {
                    previewInfoValue = compositeDecoder.zzg(descriptor, 9, PreviewInfoSerializer, previewInfoValue) as TeacherCoursePreviewInfo?
                    mask = mask or 512
                }
                else -> throw kt.zzm(elementIndex)
            }
        }

        // Closes the structure opened by zzc before the result is built.
        compositeDecoder.zzb(descriptor)
        // An element that never arrived gets its default: 0, "", null, or `as`.zzv for lessons.
        // For example, input holding only "title" gives mask 4, so only title comes from the
        // input.
        return CourseBlock().apply {
            if (mask and 1 == 0) {
                index = 0
            } else {
                index = indexValue
            }

            if (mask and 2 == 0) {
                sortOrder = 0
            } else {
                sortOrder = sortOrderValue
            }

            if (mask and 4 == 0) {
                title = ""
            } else {
                title = titleValue
            }

            if (mask and 8 == 0) {
                totalLessons = 0
            } else {
                totalLessons = totalLessonsValue
            }

            if (mask and 16 == 0) {
                completedLessons = 0
            } else {
                completedLessons = completedLessonsValue
            }

            if (mask and 32 == 0) {
                subtitle = null
            } else {
                subtitle = subtitleValue
            }

            if (mask and 64 == 0) {
                lessons = `as`.zzv
            } else {
                lessons = lessonsValue
            }

            if (mask and 128 == 0) {
                rank = 0
            } else {
                rank = rankValue
            }

            if (mask and 256 == 0) {
                fallbackImageUrl = ""
            } else {
                fallbackImageUrl = imageUrlValue
            }

            if (mask and 512 == 0) {
                previewInfo = null
            } else {
                previewInfo = previewInfoValue
            }
        }
    }

    /**
     * Slot n must hold the serializer for element n, in the same order as the names registered in
     * init.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val serializers = CourseBlock.serializers
        val childSerializers = arrayOfNulls<kt.zzc<*>>(10)
        val intSerializer = ot.zzan
        childSerializers[0] = intSerializer
        childSerializers[1] = intSerializer
        val stringSerializer = ot.zzbw
        childSerializers[2] = stringSerializer
        childSerializers[3] = intSerializer
        childSerializers[4] = intSerializer
        // Elements 5 and 9 are wrapped by ag.zzb.zzal. They are the two read with zzg into
        // nullable values.
        childSerializers[5] = ag.zzb.zzal(stringSerializer)
        childSerializers[6] = serializers[6].value as kt.zzc<*>
        childSerializers[7] = intSerializer
        childSerializers[8] = stringSerializer
        childSerializers[9] = ag.zzb.zzal(PreviewInfoSerializer)
        return childSerializers as Array<kt.zzc<*>>
    }

    override fun zzd(encoder: nt.zzd, value: CourseBlock) {
        val rank: Int = value.rank
        val subtitle: String? = value.subtitle
        val completedLessons: Int = value.completedLessons
        val totalLessons: Int = value.totalLessons
        val title: String = value.title
        val sortOrder: Int = value.sortOrder
        val index: Int = value.index
        val classDescriptor: mt.zzh = TeacherCourseBlockSerializer.descriptor
        val compositeEncoder: nt.zzb = encoder.zzc(classDescriptor)
        val serializers = CourseBlock.serializers
        // An element is written only when zzm(descriptor) is true or its value differs from the
        // default that decoding fills in. With zzm false, an index of 0 is left out and decodes
        // back as 0.
        if (compositeEncoder.zzm(classDescriptor) || index != 0) {
            compositeEncoder.zzad(0, index, classDescriptor)
        }

        if (compositeEncoder.zzm(classDescriptor) || sortOrder != 0) {
            compositeEncoder.zzad(1, sortOrder, classDescriptor)
        }

        if (compositeEncoder.zzm(classDescriptor) || title != "") {
            compositeEncoder.zzr(classDescriptor, 2, title)
        }

        if (compositeEncoder.zzm(classDescriptor) || totalLessons != 0) {
            compositeEncoder.zzad(3, totalLessons, classDescriptor)
        }

        if (compositeEncoder.zzm(classDescriptor) || completedLessons != 0) {
            compositeEncoder.zzad(4, completedLessons, classDescriptor)
        }

        if (compositeEncoder.zzm(classDescriptor) || subtitle != null) {
            compositeEncoder.zzz(classDescriptor, 5, ot.zzbw, subtitle)
        }

        if (compositeEncoder.zzm(classDescriptor) || value.markLessonsAvailable() != `as`.zzv) {
            compositeEncoder.zzv(classDescriptor, 6, serializers[6].value as kt.zzc<Any?>, value.markLessonsAvailable())
        }

        if (compositeEncoder.zzm(classDescriptor) || rank != 0) {
            compositeEncoder.zzad(7, rank, classDescriptor)
        }

        if (compositeEncoder.zzm(classDescriptor) || value.imageUrl != "") {
            compositeEncoder.zzr(classDescriptor, 8, value.imageUrl)
        }

        if (compositeEncoder.zzm(classDescriptor) || value.previewInfo != null) {
            compositeEncoder.zzz(classDescriptor, 9, PreviewInfoSerializer, value.previewInfo)
        }

        // Closes the structure opened by zzc. Each element above is written at most once.
        compositeEncoder.zzb(classDescriptor)
    }

    override fun zze(): mt.zzh {
        return TeacherCourseBlockSerializer.descriptor
    }

    private val descriptor: mt.zzh

    init {
        // Registration order fixes the element indices 0..9 that the mask bits, the when branches
        // and childSerializers depend on. Reordering these calls changes which key maps to which
        // property.
        val serialDescriptor = ot.zzbk("app.EvsaTor.TeacherCourseBlock", TeacherCourseBlockSerializer, 10)
        serialDescriptor.zzk("n", true)
        serialDescriptor.zzk("duration", true)
        serialDescriptor.zzk("title", true)
        serialDescriptor.zzk("hours", true)
        serialDescriptor.zzk("minutes", true)
        serialDescriptor.zzk("grammar", true)
        serialDescriptor.zzk("lessons", true)
        serialDescriptor.zzk("progress", true)
        serialDescriptor.zzk("bg_img_url", true)
        serialDescriptor.zzk("coursePreview", true)
        descriptor = serialDescriptor
    }
}
