/*
 * Converts CourseProgress to and from a 14-element structure whose serial names differ from its
 * property names: element i holds the i-th of active, level, sortOrder, priority, header,
 * settings, details, progress, schedule, goals, rewards, statistics, reminders, extras. The
 * descriptor built in init fixes names and indexes. childSerializers, serialize and deserialize
 * must all use the same index and the same nested serializer for each element. Every element is
 * optional, so null properties may be left out on write. On read, a bitmask records which elements
 * arrived before they are copied into a new CourseProgress.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.InternalSerializationApi

/**
 * Passed as this to its own descriptor, which takes element descriptors from childSerializers(),
 * so that array must list serializers in element order.
 */
internal object ErrorInfoSerializer2 : GeneratedSerializer<CourseProgress> {
    override val descriptor: SerialDescriptor
    init {
        // The count 14 must equal the number of addElement calls below, and true marks each
        // element optional, so decoding accepts input where it is absent.
        val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.ErrorInfo", this, 14)
        // Call order sets the index: "error" is 0 and carries CourseProgress.active, while
        // "selectImgSoundAnswer" is 13 and carries extras.
        serialDesc.addElement("error", true)
        serialDesc.addElement("testingLessonId", true)
        serialDesc.addElement("testId", true)
        serialDesc.addElement("testNum", true)
        serialDesc.addElement("selectAnswer", true)
        serialDesc.addElement("inputAnswer", true)
        serialDesc.addElement("puzzlesAnswer", true)
        serialDesc.addElement("selectTextAnswer", true)
        serialDesc.addElement("selectSoundAnswer", true)
        serialDesc.addElement("phrasesLinkAnswer", true)
        serialDesc.addElement("phraseImgLinkAnswer", true)
        serialDesc.addElement("listeningAnswer", true)
        serialDesc.addElement("selectSoundImgAnswer", true)
        serialDesc.addElement("selectImgSoundAnswer", true)
        descriptor = serialDesc
    }

    /**
     * Each entry is nullable because every property may be null. Elements 8 and 12 use two
     * different serializers, SelectSoundAnswerSerializer and SelectSoundAnswerSerializer2,
     * matching what serialize and deserialize use at those indexes.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            BooleanSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            IntSerializer.nullable,
            SelectAnswerSerializer.nullable,
            InputAnswerSerializer.nullable,
            PuzzlesAnswerSerializer.nullable,
            SelectTextAnswerSerializer.nullable,
            SelectSoundAnswerSerializer.nullable,
            PhrasesLinkAnswerSerializer.nullable,
            PhraseImgLinkAnswerSerializer.nullable,
            ListeningAnswerSerializer.nullable,
            SelectSoundAnswerSerializer2.nullable,
            SelectImgSoundAnswerSerializer.nullable
        )
    }

    /**
     * A null field is left out of the output unless output.shouldEncodeElementDefault(descriptor) is true, in which case
     * all 14 elements are written, nulls included.
     */
    override fun serialize(encoder: Encoder, value: CourseProgress) {
        val output = encoder.beginStructure(descriptor)
        // For example, active = false is non-null and always written under the name "error", while
        // active = null is written only when defaults are encoded.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.active != null) output.encodeNullableSerializableElement(descriptor, 0, BooleanSerializer, value.active)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.level != null) output.encodeNullableSerializableElement(descriptor, 1, IntSerializer, value.level)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.sortOrder != null) output.encodeNullableSerializableElement(descriptor, 2, IntSerializer, value.sortOrder)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.priority != null) output.encodeNullableSerializableElement(descriptor, 3, IntSerializer, value.priority)
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.header != null) output.encodeNullableSerializableElement(descriptor, 4, SelectAnswerSerializer, value.header)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.settings != null) output.encodeNullableSerializableElement(descriptor, 5, InputAnswerSerializer, value.settings)
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.details != null) output.encodeNullableSerializableElement(descriptor, 6, PuzzlesAnswerSerializer, value.details)
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.progress != null) output.encodeNullableSerializableElement(descriptor, 7, SelectTextAnswerSerializer, value.progress)
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.schedule != null) output.encodeNullableSerializableElement(descriptor, 8, SelectSoundAnswerSerializer, value.schedule)
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.goals != null) output.encodeNullableSerializableElement(descriptor, 9, PhrasesLinkAnswerSerializer, value.goals)
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.rewards != null) output.encodeNullableSerializableElement(descriptor, 10, PhraseImgLinkAnswerSerializer, value.rewards)
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.statistics != null) output.encodeNullableSerializableElement(descriptor, 11, ListeningAnswerSerializer, value.statistics)
        // reminders is written with SelectSoundAnswerSerializer2, unlike schedule at index 8, and
        // deserialize reads index 12 with the same serializer.
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.reminders != null) output.encodeNullableSerializableElement(descriptor, 12, SelectSoundAnswerSerializer2, value.reminders)
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.extras != null) output.encodeNullableSerializableElement(descriptor, 13, SelectImgSoundAnswerSerializer, value.extras)
        // Closes the structure opened by beginStructure and must follow every element write.
        output.endStructure(descriptor)
    }

    /**
     * Reads elements in whatever order the decoder reports them, keeps each in a local, and builds
     * the result only after the structure is closed.
     */
    override fun deserialize(decoder: Decoder): CourseProgress {
        val input = decoder.beginStructure(descriptor)
        // one bit per element that was present in the input
        var code = 0
        // Locals are named after the serial names, not the properties they fill, and each starts
        // null, which is the value used when its element is absent.
        var error: Boolean? = null
        var testingLessonId: Int? = null
        var testId: Int? = null
        var testNum: Int? = null
        var selectAnswer: SelectAnswer? = null
        var inputAnswer: InputAnswer? = null
        var puzzlesAnswer: PuzzlesAnswer? = null
        var selectTextAnswer: SelectTextAnswer? = null
        var selectSoundAnswer: SelectSoundAnswer? = null
        var phrasesLinkAnswer: PhrasesLinkAnswer? = null
        var phraseImgLinkAnswer: PhraseImgLinkAnswer? = null
        var listeningAnswer: ListeningAnswer? = null
        var selectSoundImgAnswer: SelectSoundImgAnswer? = null
        var selectImgSoundAnswer: SelectImgSoundAnswer? = null
        // Loop flag that stays 1 until decodeElementIndex reports -1.
        var ota: Int = 1
        while (ota != 0) {
            // Returns an index from 0 to 13, or -1 when no elements remain. Any other value, such
            // as 14 or the decoder's unknown-name code, reaches the else branch and throws
            // UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { ota = 0 }
                // The current local is passed as the previous value, which the decoder may use
                // when the same element appears more than once.
                0 -> { error = input.decodeNullableSerializableElement(descriptor, 0, BooleanSerializer, error)
                    // Element n sets bit 1 shl n, so element 0 sets 1, element 5 sets 32 and
                    // element 13 sets 8192.
                    code = code or 1
                }
                1 -> { testingLessonId = input.decodeNullableSerializableElement(descriptor, 1, IntSerializer, testingLessonId)
                    code = code or 2
                }
                2 -> { testId = input.decodeNullableSerializableElement(descriptor, 2, IntSerializer, testId)
                    code = code or 4
                }
                3 -> { testNum = input.decodeNullableSerializableElement(descriptor, 3, IntSerializer, testNum)
                    code = code or 8
                }
                4 -> { selectAnswer = input.decodeNullableSerializableElement(descriptor, 4, SelectAnswerSerializer, selectAnswer)
                    code = code or 16
                }
                5 -> { inputAnswer = input.decodeNullableSerializableElement(descriptor, 5, InputAnswerSerializer, inputAnswer)
                    code = code or 32
                }
                6 -> { puzzlesAnswer = input.decodeNullableSerializableElement(descriptor, 6, PuzzlesAnswerSerializer, puzzlesAnswer)
                    code = code or 64
                }
                7 -> { selectTextAnswer = input.decodeNullableSerializableElement(descriptor, 7, SelectTextAnswerSerializer, selectTextAnswer)
                    code = code or 128
                }
                8 -> { selectSoundAnswer = input.decodeNullableSerializableElement(descriptor, 8, SelectSoundAnswerSerializer, selectSoundAnswer)
                    code = code or 256
                }
                9 -> { phrasesLinkAnswer = input.decodeNullableSerializableElement(descriptor, 9, PhrasesLinkAnswerSerializer, phrasesLinkAnswer)
                    code = code or 512
                }
                10 -> { phraseImgLinkAnswer = input.decodeNullableSerializableElement(descriptor, 10, PhraseImgLinkAnswerSerializer, phraseImgLinkAnswer)
                    code = code or 1024
                }
                11 -> { listeningAnswer = input.decodeNullableSerializableElement(descriptor, 11, ListeningAnswerSerializer, listeningAnswer)
                    code = code or 2048
                }
                // Reads into a SelectSoundImgAnswer local through SelectSoundAnswerSerializer2,
                // the same serializer serialize uses for reminders.
                12 -> { selectSoundImgAnswer = input.decodeNullableSerializableElement(descriptor, 12, SelectSoundAnswerSerializer2, selectSoundImgAnswer)
                    code = code or 4096
                }
                13 -> { selectImgSoundAnswer = input.decodeNullableSerializableElement(descriptor, 13, SelectImgSoundAnswerSerializer, selectImgSoundAnswer)
                    code = code or 8192
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Runs once the loop has seen -1, before any property of the result is set.
        input.endStructure(descriptor)
        // Built with the no-argument constructor and then filled, so every property below is
        // assigned whether or not its element arrived.
        val ret = CourseProgress()
        // A clear bit assigns null, so a property the constructor may have initialized still ends
        // up null. Example: input holding only "testId" = 7 gives code 4, so sortOrder = 7 and
        // every other property is null.
        if ((code and 1) == 0) ret.active = null else ret.active = error
        if ((code and 2) == 0) ret.level = null else ret.level = testingLessonId
        if ((code and 4) == 0) ret.sortOrder = null else ret.sortOrder = testId
        if ((code and 8) == 0) ret.priority = null else ret.priority = testNum
        if ((code and 16) == 0) ret.header = null else ret.header = selectAnswer
        if ((code and 32) == 0) ret.settings = null else ret.settings = inputAnswer
        if ((code and 64) == 0) ret.details = null else ret.details = puzzlesAnswer
        if ((code and 128) == 0) ret.progress = null else ret.progress = selectTextAnswer
        if ((code and 256) == 0) ret.schedule = null else ret.schedule = selectSoundAnswer
        if ((code and 512) == 0) ret.goals = null else ret.goals = phrasesLinkAnswer
        if ((code and 1024) == 0) ret.rewards = null else ret.rewards = phraseImgLinkAnswer
        if ((code and 2048) == 0) ret.statistics = null else ret.statistics = listeningAnswer
        if ((code and 4096) == 0) ret.reminders = null else ret.reminders = selectSoundImgAnswer
        // Bit 8192 stands for element 13. An explicit null in the input sets the bit but still
        // stores null.
        if ((code and 8192) == 0) ret.extras = null else ret.extras = selectImgSoundAnswer
        return ret
    }
}
