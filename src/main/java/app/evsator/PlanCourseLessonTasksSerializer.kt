/*
 * Reads and writes PlanCourseLessonTasks with kotlinx.serialization through nineteen named
 * elements, whose indices match the bit positions that the class constructor tests. deserialize
 * takes elements in whatever order the decoder reports them and sets bit 1 shl index for each. It
 * then hands the mask and all values to the constructor, which requires tasks and replaces absent
 * optional elements by null or a computed default. serialize first calls CourseExercise.writeSelf
 * and then writes tasks every time. It writes the three later elements only when the encoder
 * forces defaults or the value differs from what decoding would give back. deserialize, serialize
 * and childSerializers all take list serializers from PlanCourseLessonTasks.serializers by the
 * same indices.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class)
object PlanCourseLessonTasksSerializer : GeneratedSerializer<PlanCourseLessonTasks> {
    /**
     * The serial name, element names and order define the JSON shape. The second addElement
     * argument marks an element optional, and only tasks (index 15) is not. Renumbering elements
     * would shift the masks tested here and in PlanCourseLessonTasks.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PlanCourseLessonTasks", PlanCourseLessonTasksSerializer, 19).apply {
        addElement("id", true)
        addElement("title", true)
        addElement("slug", true)
        addElement("difficulty", true)
        addElement("is_available_with_mentor", true)
        addElement("is_current", true)
        addElement("can_register", true)
        addElement("can_register_error", true)
        addElement("is_done", true)
        addElement("progress_percent", true)
        addElement("lesson_num", true)
        addElement("introLessonCompleted", true)
        addElement("lessonWithMentor", true)
        addElement("introLessonId", true)
        addElement("introLessonNum", true)
        addElement("tasks", false)
        addElement("student_lesson", true)
        addElement("collections", true)
        addElement("collectionsAsTasks", true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): PlanCourseLessonTasks {
        // bm records which elements appeared: element n sets bit 1 shl n. For example,
        // progress_percent at index 9 sets 512 and tasks at 15 sets 32768.
        var bm: Int; var id: Int; var title: String?; var slug: String?; var difficulty: Int?; var isAvailableWithMentor: Boolean; var isCurrent: Boolean; var canRegister: Boolean; var canRegisterError: String?; var isDone: Boolean; var progressPercent: Int; var lessonNum: Int; var introLessonCompleted: Boolean; var lessonWithMentor: LessonBookingRecord?; var introLessonId: Int?; var introLessonNum: Int?; var tasks: List<PlanTask>?; var studentLesson: LessonBookingRecord?; var collections: List<DictionaryCollectionPreview>?; var collectionsAsTasks: List<PlanTask>?

        val objectSerializerOrNull = decoder.beginStructure(this.descriptor)
        val lazySerializers = PlanCourseLessonTasks.serializers
        // Elements missing from the input keep these starting values. The null given for
        // collectionsAsTasks is ignored by the constructor when its bit is clear, and the
        // constructor computes a default instead.
        bm = 0
        id = 0
        title = null
        slug = null
        difficulty = null
        isAvailableWithMentor = false
        isCurrent = false
        canRegister = false
        canRegisterError = null
        isDone = false
        progressPercent = 0
        lessonNum = 0
        introLessonCompleted = false
        lessonWithMentor = null
        introLessonId = null
        introLessonNum = null
        tasks = null
        studentLesson = null
        collections = null
        collectionsAsTasks = null

        // The loop runs until the decoder reports the end of the object. Each branch decodes only
        // its own element, so any input order works and absent keys are skipped.
        var i = true

        while (i) {

            // decodeElementIndex returns -1 (DECODE_DONE) once the object is exhausted. An index
            // outside 0..18 ends decoding with UnknownFieldException.
            when (val decodeElementIndex1 = objectSerializerOrNull.decodeElementIndex(this.descriptor)) {
                -1 -> i = false

                0 -> {
                    id = objectSerializerOrNull.decodeIntElement(this.descriptor, 0)
                    bm = bm or 1
                }

                1 -> {
                    title = objectSerializerOrNull.decodeStringElement(this.descriptor, 1)
                    bm = bm or 2
                }

                2 -> {
                    slug = objectSerializerOrNull.decodeStringElement(this.descriptor, 2)
                    bm = bm or 4
                }

                3 -> {
                    // The current value is passed as previousValue, which the decoder may use when
                    // the same key appears twice. The later branches follow the same pattern.
                    difficulty = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        3,
                        Int.serializer(),
                        difficulty
                    )
                    bm = bm or 8
                }

                4 -> {
                    isAvailableWithMentor =
                        objectSerializerOrNull.decodeBooleanElement(this.descriptor, 4)
                    bm = bm or 16
                }

                5 -> {
                    isCurrent = objectSerializerOrNull.decodeBooleanElement(this.descriptor, 5)
                    bm = bm or 32
                }

                6 -> {
                    canRegister = objectSerializerOrNull.decodeBooleanElement(this.descriptor, 6)
                    bm = bm or 64
                }

                7 -> {
                    canRegisterError = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        7,
                        String.serializer(),
                        canRegisterError
                    )
                    bm = bm or 128
                }

                8 -> {
                    isDone = objectSerializerOrNull.decodeBooleanElement(this.descriptor, 8)
                    bm = bm or 256
                }

                9 -> {
                    progressPercent = objectSerializerOrNull.decodeIntElement(this.descriptor, 9)
                    bm = bm or 512
                }

                10 -> {
                    lessonNum = objectSerializerOrNull.decodeIntElement(this.descriptor, 10)
                    bm = bm or 1024
                }

                11 -> {
                    introLessonCompleted =
                        objectSerializerOrNull.decodeBooleanElement(this.descriptor, 11)
                    bm = bm or 2048
                }

                12 -> {
                    lessonWithMentor =
                        objectSerializerOrNull.decodeNullableSerializableElement(
                            this.descriptor,
                            12,
                            LessonBookingRecordSerializer,
                            lessonWithMentor
                        )
                    bm = bm or 4096
                }

                13 -> {
                    introLessonId = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        13,
                        Int.serializer(),
                        introLessonId
                    )
                    bm = bm or 8192
                }

                14 -> {
                    introLessonNum = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        14,
                        Int.serializer(),
                        introLessonNum
                    )
                    bm = bm or 16384
                }

                15 -> {
                    // Index 15 is read with the non-nullable list serializer from the lazy array.
                    // The cast only restores the element type that the array's declared type
                    // hides.
                    tasks = objectSerializerOrNull.decodeSerializableElement(
                        this.descriptor,
                        15,
                        lazySerializers[15]!!.value as KSerializer<List<PlanTask>>,
                        tasks
                    )
                    // 32768 is 0x8000, the bit the class constructor requires. Without this line
                    // every decode would end in the missing-field exception, even with tasks
                    // present.
                    bm = bm or 32768
                }

                16 -> {
                    studentLesson = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        16,
                        LessonBookingRecordSerializer,
                        studentLesson
                    )
                    bm = bm or 65536
                }

                17 -> {
                    // collections is read as a nullable element. A JSON null is accepted and
                    // stored as null, and bit 131072 (0x20000) is still set.
                    collections = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        17,
                        lazySerializers[17]!!.value as KSerializer<List<DictionaryCollectionPreview>>,
                        collections
                    )
                    bm = bm or 131072
                }

                18 -> {
                    collectionsAsTasks = objectSerializerOrNull.decodeSerializableElement(
                        this.descriptor,
                        18,
                        lazySerializers[18]!!.value as KSerializer<List<PlanTask>>,
                        collectionsAsTasks
                    )
                    // Setting 262144 (0x40000) makes the constructor keep this list as given
                    // instead of deriving one from the collections and tasks.
                    bm = bm or 262144
                }

                else -> throw UnknownFieldException(decodeElementIndex1)
            }
        }

        // endStructure closes the object in the decoder before the constructor runs its checks.
        objectSerializerOrNull.endStructure(this.descriptor)

        // This still throws the missing-field exception if tasks never appeared in the input.
        return PlanCourseLessonTasks(bm, id, title, slug, difficulty, isAvailableWithMentor, isCurrent, canRegister, canRegisterError, isDone, progressPercent, lessonNum, introLessonCompleted, lessonWithMentor, introLessonId, introLessonNum, tasks, studentLesson, collections, collectionsAsTasks)
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = PlanCourseLessonTasks.serializers
        // Element serializers in index order, matching the addElement calls. The descriptor takes
        // its element descriptors from this array, so position n must describe element n. Element
        // 17 is cast to KSerializer<Any> only so that .nullable can be applied to it.
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            Int.serializer().nullable,
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            String.serializer().nullable,
            Boolean.serializer(),
            Int.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            LessonBookingRecordSerializer.nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            lazySerializers[15]!!.value,
            LessonBookingRecordSerializer.nullable,
            (lazySerializers[17]!!.value as KSerializer<Any>).nullable,
            lazySerializers[18]!!.value
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: PlanCourseLessonTasks) {
        val output = encoder.beginStructure(descriptor)
        // writeSelf receives the same output and descriptor, and it runs before anything else is
        // written. This method itself writes only elements 15 to 18.
        CourseExercise.writeSelf(value, output, descriptor)
        val lazySerializers = PlanCourseLessonTasks.serializers
        // non-optional, encode always
        output.encodeSerializableElement(descriptor, 15, lazySerializers[15]!!.value as KSerializer<List<PlanTask>>, value.tasksInner)
        // optional - encode if requested explicitly or differs from default
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.studentLesson != null)
            // Unless defaults are forced, a null student lesson is omitted. Reading the output
            // back gives null again because the bit stays clear.
            output.encodeNullableSerializableElement(descriptor, 16, LessonBookingRecordSerializer, value.studentLesson)
        // optional - encode if requested explicitly or differs from default
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.collections != null)
            output.encodeNullableSerializableElement(descriptor, 17, lazySerializers[17]!!.value as KSerializer<List<DictionaryCollectionPreview>>, value.collections)
        // optional - the default is computed from the collections, so it is rebuilt for the comparison
        if (!output.shouldEncodeElementDefault(descriptor, 18)) {
            // This rebuilds the default the same way the class initializer does, from the current
            // collections and tasks. It takes the first of collections followed by the
            // collection-type task items and turns at most one of them into a task.
            val shifter = value.collections ?: emptyList<DictionaryCollectionPreview>()
            val combined = shifter.plus(value.getCollectionItems())
            val firstOrNull = combined.firstOrNull()
            val asList = if(firstOrNull != null) listOf(firstOrNull) else emptyList()
            val map1 = asList.map {
                val id = it.id
                val title = value.title
                val collectionId = it.getCollectionId() ?: it.id.toString()

                // The JSON shape here must stay equal to the one in PlanCourseLessonTasks, or the
                // omit test below would compare against a different default.
                val entity = AppUtils.json.encodeToJsonElement(
                    JsonObject.serializer(),
                    JsonObject(mapOf(
                        "entity_type" to JsonPrimitive("collection"),
                        "entity_id" to JsonPrimitive(id),
                        "entity" to JsonObject(mapOf(
                            "contentType" to JsonPrimitive("collection"),
                            "id" to JsonPrimitive(id),
                            "title_ru" to JsonPrimitive(title),
                            "slug" to JsonPrimitive(collectionId)
                        ))
                    ))
                )

                AppUtils.decodeFromJsonElement(entity, PlanTask.serializer())?.apply {
                    this.collectionForLesson = true
                }
            }.filterNotNull()

            // Lists compare element by element through PlanTask's equals, so whether an unchanged
            // derived list is omitted depends on that equality. Example: collections [c] and no
            // collection tasks give a one-task default. A collectionsAsTasks equal to it is
            // skipped and rebuilt on decode, while an empty list differs and is written.
            if (value.collectionsAsTasks != map1) {
                output.encodeSerializableElement(descriptor, 18, lazySerializers[18]!!.value as KSerializer<List<PlanTask>?>, value.collectionsAsTasks)
            }
        }
        else {
            // When the encoder forces defaults, element 18 is written whatever its value.
            output.encodeSerializableElement(descriptor, 18, lazySerializers[18]!!.value as KSerializer<List<PlanTask>?>, value.collectionsAsTasks)
        }
        output.endStructure(descriptor)
    }
}
