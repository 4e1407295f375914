/*
 * Converts a LessonBookingRecord to and from a 16-element structure whose key names are set in the
 * descriptor. serialize writes an element only when its value differs from its default (0, "" or
 * null), unless the format asks for defaults to be written. deserialize reads elements in any
 * order, marks each one it sees in a bit mask, and then fills a fresh record from the values it
 * read. The mentor element goes through MentorSerializer and the videos element goes through
 * VideoListSerializer.INSTANCE. The element indices in childSerializers, serialize, deserialize
 * and the descriptor must all agree, so a field added or moved has to be changed in all four.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for LessonWithMentorData
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object LessonWithMentorSerializer : GeneratedSerializer<LessonBookingRecord> {
    /**
     * Entry i must be the serializer used for element i in both serialize and deserialize.
     * Nullable fields use the .nullable wrapper so that an explicit JSON null decodes instead of
     * failing.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),               // 0 - lessonId
        Int.serializer(),          // 1 - mentorUserId
        String.serializer(),   // 2 - lessonType
        String.serializer(),      // 3 - level
        String.serializer(),        // 4 - title
        Int.serializer().nullable,         // 5 - difficulty
        Int.serializer(),             // 6 - lessonNum
        Int.serializer(),        // 7 - userId
        String.serializer(),           // 8 - date
        String.serializer(),           // 9 - status
        MentorSerializer.nullable, // 10 - mentor
        String.serializer().nullable,       // 11 - materialUrl
        Int.serializer().nullable,  // 12 - scoreByMentor
        Int.serializer().nullable,     // 13 - scoreByStudent
        Int.serializer().nullable,  // 14 - studentComeConfirmation
        VideoListSerializer.INSTANCE.nullable        // 15 - videos
    )

    override fun serialize(encoder: Encoder, value: LessonBookingRecord) {
        // Every element write below goes through this composite encoder, and the endStructure call
        // at the end closes it.
        val output = encoder.beginStructure(descriptor)

        with(output) {
            // shouldEncodeElementDefault is true only when the format is set to write defaults.
            // Otherwise a default value is left out: lessonId = 0 writes no lesson_id key, while
            // lessonId = 7 writes "lesson_id": 7.
            if (shouldEncodeElementDefault(descriptor, 0) || value.lessonId != 0) {
                encodeIntElement(descriptor, 0, value.lessonId)
            }

            if (shouldEncodeElementDefault(descriptor, 1) || value.mentorUserId != 0) {
                encodeIntElement(descriptor, 1, value.mentorUserId)
            }

            if (shouldEncodeElementDefault(descriptor, 2) || value.lessonType != "") {
                encodeStringElement(descriptor, 2, value.lessonType)
            }

            if (shouldEncodeElementDefault(descriptor, 3) || value.level != "") {
                encodeStringElement(descriptor, 3, value.level)
            }

            if (shouldEncodeElementDefault(descriptor, 4) || value.title != "") {
                encodeStringElement(descriptor, 4, value.title)
            }

            // For nullable elements, null is the default. A null difficulty is therefore omitted,
            // unless defaults are encoded, in which case an explicit null is written.
            if (shouldEncodeElementDefault(descriptor, 5) || value.difficulty != null) {
                encodeNullableSerializableElement(descriptor, 5, Int.serializer(), value.difficulty)
            }

            if (shouldEncodeElementDefault(descriptor, 6) || value.lessonNum != 0) {
                encodeIntElement(descriptor, 6, value.lessonNum)
            }

            if (shouldEncodeElementDefault(descriptor, 7) || value.userId != 0) {
                encodeIntElement(descriptor, 7, value.userId)
            }

            if (shouldEncodeElementDefault(descriptor, 8) || value.date != "") {
                encodeStringElement(descriptor, 8, value.date)
            }

            if (shouldEncodeElementDefault(descriptor, 9) || value.status != "") {
                encodeStringElement(descriptor, 9, value.status)
            }

            if (shouldEncodeElementDefault(descriptor, 10) || value.mentor != null) {
                // The nested contact object is written by MentorSerializer as its own structure
                // under the "mentor" key.
                encodeNullableSerializableElement(descriptor, 10, MentorSerializer, value.mentor)
            }

            if (shouldEncodeElementDefault(descriptor, 11) || value.materialUrl != null) {
                encodeNullableSerializableElement(descriptor, 11, String.serializer(), value.materialUrl)
            }

            if (shouldEncodeElementDefault(descriptor, 12) || value.scoreByMentor != null) {
                encodeNullableSerializableElement(descriptor, 12, Int.serializer(), value.scoreByMentor)
            }

            if (shouldEncodeElementDefault(descriptor, 13) || value.scoreByStudent != null) {
                encodeNullableSerializableElement(descriptor, 13, Int.serializer(), value.scoreByStudent)
            }

            if (shouldEncodeElementDefault(descriptor, 14) || value.studentComeConfirmation != null) {
                encodeNullableSerializableElement(descriptor, 14, Int.serializer(), value.studentComeConfirmation)
            }

            // The list goes through VideoListSerializer.INSTANCE. That serializer only changes
            // input when decoding, so on output the list is written as a plain array.
            if (shouldEncodeElementDefault(descriptor, 15) || value.videos != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    15,
                    VideoListSerializer.INSTANCE,
                    value.videos
                )
            }
        }

        // Closes the structure opened by beginStructure. Without this call the encoder would not
        // finish the object.
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LessonBookingRecord {
        // Each decoded element is read with this same descriptor. The endStructure call below must
        // pair with this beginStructure call.
        val input = decoder.beginStructure(descriptor)

        // Each local starts at the same default that serialize treats as "leave out", so omitted
        // keys round-trip to the same value.
        var lessonId = 0
        var mentorUserId = 0
        var lessonType = ""
        var level = ""
        var title = ""
        var difficulty: Int? = null
        var lessonNum = 0
        var userId = 0
        var date = ""
        var status = ""
        var mentor: ContactInfo? = null
        var materialUrl: String? = null
        var scoreByMentor: Int? = null
        var scoreByStudent: Int? = null
        var studentComeConfirmation: Int? = null
        var videos: List<SingleValue2>? = null

        // Bit i records that element i was present. For example, reading "mentor" (index 10) sets
        // 1 shl 10 = 1024, and reading "videos" sets 32768.
        var bitMask = 0

        // Decode all fields
        loop@ while (true) {
            // The loop ends when decodeElementIndex returns -1, meaning no elements are left. Any
            // index outside 0..15 raises UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> { lessonId = input.decodeIntElement(descriptor, 0); bitMask =
                    bitMask or 1
                }
                1 -> { mentorUserId = input.decodeIntElement(descriptor, 1); bitMask =
                    bitMask or 2
                }
                2 -> { lessonType = input.decodeStringElement(descriptor, 2); bitMask =
                    bitMask or 4
                }
                3 -> { level = input.decodeStringElement(descriptor, 3); bitMask =
                    bitMask or 8
                }
                4 -> { title = input.decodeStringElement(descriptor, 4); bitMask =
                    bitMask or 16
                }
                // The current value is passed as the previous value for the decoder. If a key
                // repeats, the later assignment replaces the earlier one.
                5 -> { difficulty = input.decodeNullableSerializableElement(descriptor, 5, Int.serializer(), difficulty); bitMask =
                    bitMask or 32
                }
                6 -> { lessonNum = input.decodeIntElement(descriptor, 6); bitMask =
                    bitMask or 64
                }
                7 -> { userId = input.decodeIntElement(descriptor, 7); bitMask =
                    bitMask or 128
                }
                8 -> { date = input.decodeStringElement(descriptor, 8); bitMask =
                    bitMask or 256
                }
                9 -> { status = input.decodeStringElement(descriptor, 9); bitMask =
                    bitMask or 512
                }
                10 -> { mentor = input.decodeNullableSerializableElement(descriptor, 10, MentorSerializer, mentor); bitMask =
                    bitMask or 1024
                }
                11 -> { materialUrl = input.decodeNullableSerializableElement(descriptor, 11, String.serializer(), materialUrl); bitMask =
                    bitMask or 2048
                }
                12 -> { scoreByMentor = input.decodeNullableSerializableElement(descriptor, 12, Int.serializer(), scoreByMentor); bitMask =
                    bitMask or 4096
                }
                13 -> { scoreByStudent = input.decodeNullableSerializableElement(descriptor, 13, Int.serializer(), scoreByStudent); bitMask =
                    bitMask or 8192
                }
                14 -> { studentComeConfirmation = input.decodeNullableSerializableElement(descriptor, 14, Int.serializer(), studentComeConfirmation); bitMask =
                    bitMask or 16384
                }
                // If the videos value arrives as a JSON object rather than an array,
                // VideoListSerializer first turns that object's values into an array, and then the
                // list is decoded.
                15 -> { videos = input.decodeNullableSerializableElement(descriptor, 15, VideoListSerializer.INSTANCE,
                        videos); bitMask = bitMask or 32768
                }
                else -> throw UnknownFieldException(index)
            }
        }

        // Closes the structure opened at the start of deserialize, after every element has been
        // read.
        input.endStructure(descriptor)

        // Build the object with default values for missing fields
        return LessonBookingRecord().apply {
            // A clear bit means the key was absent, so the field gets its default. For example,
            // input without "status" leaves bit 512 clear, and status becomes "". A set bit copies
            // the decoded value.
            this.lessonId = if (bitMask and 1 == 0) 0 else lessonId
            this.mentorUserId = if (bitMask and 2 == 0) 0 else mentorUserId
            this.lessonType = if (bitMask and 4 == 0) "" else lessonType
            this.level = if (bitMask and 8 == 0) "" else level
            this.title = if (bitMask and 16 == 0) "" else title
            this.difficulty = if (bitMask and 32 == 0) null else difficulty
            this.lessonNum = if (bitMask and 64 == 0) 0 else lessonNum
            this.userId = if (bitMask and 128 == 0) 0 else userId
            this.date = if (bitMask and 256 == 0) "" else date
            this.status = if (bitMask and 512 == 0) "" else status
            this.mentor = if (bitMask and 1024 == 0) null else mentor
            this.materialUrl = if (bitMask and 2048 == 0) null else materialUrl
            this.scoreByMentor = if (bitMask and 4096 == 0) null else scoreByMentor
            this.scoreByStudent = if (bitMask and 8192 == 0) null else scoreByStudent
            this.studentComeConfirmation = if (bitMask and 16384 == 0) null else studentComeConfirmation
            this.videos = if (bitMask and 32768 == 0) null else videos
        }
    }

    /**
     * Declares 16 elements, and every one is marked optional. As a result, formats accept input
     * that lacks any of these keys, and deserialize supplies the defaults.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.LessonWithMentorData",
        this,
        16
    ).apply {
        // addElement order sets each name's index. Here "lesson_id" is index 0, which matches
        // lessonId in childSerializers, serialize and deserialize.
        addElement("lesson_id", isOptional = true)
        addElement("mentor_user_id", isOptional = true)
        addElement("lesson_type", isOptional = true)
        addElement("level", isOptional = true)
        addElement("title", isOptional = true)
        addElement("difficulty", isOptional = true)
        addElement("lesson_num", isOptional = true)
        addElement("user_id", isOptional = true)
        addElement("date", isOptional = true)
        addElement("status", isOptional = true)
        addElement("mentor", isOptional = true)
        addElement("material_url", isOptional = true)
        addElement("score_by_mentor", isOptional = true)
        addElement("score_by_student", isOptional = true)
        addElement("student_come_confirmation", isOptional = true)
        addElement("videos", isOptional = true)
    }
}
