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
 * Serializer for ErrorInfo with 14 optional elements. An element's position in the descriptor is
 * its index in childSerializers, in serialize, in the decode switch, and its bit (1 shl index) in
 * deserialize, so reordering any one of them breaks the rest.
 */
internal object ErrorInfoSerializer2 : GeneratedSerializer<ErrorInfo> {
    override val descriptor: SerialDescriptor
    init {
        // The 14 must equal the number of addElement calls below, or indexes 0..13 will not line
        // up with the descriptor.
        val serialDesc = PluginGeneratedSerialDescriptor("app.EvsaTor.TeacherKnowledgeLocalProgress.ErrorInfo", this, 14)
        // Every element is added as optional (true), so input that leaves any of them out still
        // decodes.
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
     * Every entry is wrapped as nullable because every ErrorInfo field written here accepts null.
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
    override fun serialize(encoder: Encoder, value: ErrorInfo) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.error != null) output.encodeNullableSerializableElement(descriptor, 0, BooleanSerializer, value.error)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.testingLessonId != null) output.encodeNullableSerializableElement(descriptor, 1, IntSerializer, value.testingLessonId)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.testId != null) output.encodeNullableSerializableElement(descriptor, 2, IntSerializer, value.testId)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.testNum != null) output.encodeNullableSerializableElement(descriptor, 3, IntSerializer, value.testNum)
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.selectAnswer != null) output.encodeNullableSerializableElement(descriptor, 4, SelectAnswerSerializer, value.selectAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.inputAnswer != null) output.encodeNullableSerializableElement(descriptor, 5, InputAnswerSerializer, value.inputAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.puzzlesAnswer != null) output.encodeNullableSerializableElement(descriptor, 6, PuzzlesAnswerSerializer, value.puzzlesAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.selectTextAnswer != null) output.encodeNullableSerializableElement(descriptor, 7, SelectTextAnswerSerializer, value.selectTextAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.selectSoundAnswer != null) output.encodeNullableSerializableElement(descriptor, 8, SelectSoundAnswerSerializer, value.selectSoundAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.phrasesLinkAnswer != null) output.encodeNullableSerializableElement(descriptor, 9, PhrasesLinkAnswerSerializer, value.phrasesLinkAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.phraseImgLinkAnswer != null) output.encodeNullableSerializableElement(descriptor, 10, PhraseImgLinkAnswerSerializer, value.phraseImgLinkAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.listeningAnswer != null) output.encodeNullableSerializableElement(descriptor, 11, ListeningAnswerSerializer, value.listeningAnswer)
        // Index 12 is written with SelectSoundAnswerSerializer2, not SelectSoundAnswerSerializer,
        // and deserialize must use the same one.
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.selectSoundImgAnswer != null) output.encodeNullableSerializableElement(descriptor, 12, SelectSoundAnswerSerializer2, value.selectSoundImgAnswer)
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.selectImgSoundAnswer != null) output.encodeNullableSerializableElement(descriptor, 13, SelectImgSoundAnswerSerializer, value.selectImgSoundAnswer)
        output.endStructure(descriptor)
    }

    /**
     * Reads elements in whatever order the input gives them until the index is -1. Any index
     * outside 0..13 throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): ErrorInfo {
        val input = decoder.beginStructure(descriptor)
        // one bit per element that was present in the input
        var code = 0
        // Each local starts as null, so an element missing from the input stays null.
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
        // The loop runs while ota is nonzero. Only index -1 sets it to 0.
        var ota: Int = 1
        while (ota != 0) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { ota = 0 }
                // The current value is passed in, so a repeated index is decoded with the earlier
                // result available rather than from nothing.
                0 -> { error = input.decodeNullableSerializableElement(descriptor, 0, BooleanSerializer, error)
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
                12 -> { selectSoundImgAnswer = input.decodeNullableSerializableElement(descriptor, 12, SelectSoundAnswerSerializer2, selectSoundImgAnswer)
                    code = code or 4096
                }
                13 -> { selectImgSoundAnswer = input.decodeNullableSerializableElement(descriptor, 13, SelectImgSoundAnswerSerializer, selectImgSoundAnswer)
                    code = code or 8192
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure runs only after -1 has been read, so the decoder sees the whole structure
        // consumed.
        input.endStructure(descriptor)
        // Built with the no-argument constructor and then filled field by field, so ErrorInfo must
        // keep one and keep these properties writable.
        val ret = ErrorInfo()
        // Bit n of code records that index n was read. For example, input with only testId and
        // inputAnswer gives 4 or 32 = 36. A field whose bit is clear is set to null, replacing
        // whatever ErrorInfo() had put there.
        if ((code and 1) == 0) ret.error = null else ret.error = error
        if ((code and 2) == 0) ret.testingLessonId = null else ret.testingLessonId = testingLessonId
        if ((code and 4) == 0) ret.testId = null else ret.testId = testId
        if ((code and 8) == 0) ret.testNum = null else ret.testNum = testNum
        if ((code and 16) == 0) ret.selectAnswer = null else ret.selectAnswer = selectAnswer
        if ((code and 32) == 0) ret.inputAnswer = null else ret.inputAnswer = inputAnswer
        if ((code and 64) == 0) ret.puzzlesAnswer = null else ret.puzzlesAnswer = puzzlesAnswer
        if ((code and 128) == 0) ret.selectTextAnswer = null else ret.selectTextAnswer = selectTextAnswer
        if ((code and 256) == 0) ret.selectSoundAnswer = null else ret.selectSoundAnswer = selectSoundAnswer
        if ((code and 512) == 0) ret.phrasesLinkAnswer = null else ret.phrasesLinkAnswer = phrasesLinkAnswer
        if ((code and 1024) == 0) ret.phraseImgLinkAnswer = null else ret.phraseImgLinkAnswer = phraseImgLinkAnswer
        if ((code and 2048) == 0) ret.listeningAnswer = null else ret.listeningAnswer = listeningAnswer
        if ((code and 4096) == 0) ret.selectSoundImgAnswer = null else ret.selectSoundImgAnswer = selectSoundImgAnswer
        if ((code and 8192) == 0) ret.selectImgSoundAnswer = null else ret.selectImgSoundAnswer = selectImgSoundAnswer
        return ret
    }
}
