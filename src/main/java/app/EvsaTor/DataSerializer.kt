/*
 * Converts TeacherLesson.Knowledge.Test.Data, whose 19 properties are 18 nullable lists and one
 * nullable BigText, to and from kotlinx.serialization formats. It works through the internal
 * GeneratedSerializer API, which the file-level opt-in enables. One descriptor built in init names
 * the elements and fixes their indexes, and serialize, childSerializers and deserialize all
 * address elements by those indexes. serialize snapshots the properties and writes the present
 * ones inside one structure. deserialize gathers elements into untyped locals, tracks arrivals in
 * a bitmask, then creates a Data and assigns each property; nested big_text data passes through
 * BigTextSerializer and from there through BaseData.writeSelf.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for TeacherLesson.Knowledge.Test.Data with 19 elements. The element index used in
 * serialize, childSerializers and deserialize must match the order of the addElement calls in init. Index 8 is handled by
 * BigTextSerializer in all three places instead of children[8].
 */
object DataSerializer : GeneratedSerializer<TeacherLesson.Knowledge.Test.Data> {
    /**
     * Assigned once in init and shared by serialize, deserialize and every encode and decode call,
     * each of which identifies elements by their index in it.
     */
    override val descriptor: SerialDescriptor
    
    /**
     * Writes elements in index order, 0 to 18. A null field is skipped unless
     * output.shouldEncodeElementDefault(descriptor) returns true.
     */
    override fun serialize(encoder: Encoder, value: TeacherLesson.Knowledge.Test.Data) {
        // Each property is read once into a local before the structure opens, so the null test and
        // the encode call below see the same value.
        val selects = value.selects
        val inputs = value.inputs
        val puzzles = value.puzzles
        val selectTexts = value.selectTexts
        val selectSounds = value.selectSounds
        val phrasesLinks = value.phrasesLinks
        val phraseImgLinks = value.phraseImgLinks
        val listenings = value.listenings
        val bigText = value.bigText
        val selectSoundImgs = value.selectSoundImgs
        val oldTranslateTexts = value.oldTranslateTexts
        val oldTranslateSelects = value.oldTranslateSelects
        val oldSentenceImgs = value.oldSentenceImgs
        val oldPuzzleImgs = value.oldPuzzleImgs
        val oldCommunications = value.oldCommunications
        val oldCommunicationSelects = value.oldCommunicationSelects
        val oldListeningImgs = value.oldListeningImgs
        val speakingImgs = value.speakingImgs
        val speakingImgInputs = value.speakingImgInputs
        // Every element is written through output, which must be closed with endStructure after the last
        // element.
        val output = encoder.beginStructure(descriptor)
        // children is indexed by element position, and each entry's value supplies the serializer
        // for that element; index 8 is never looked up here.
        val children = TeacherLesson.Knowledge.Test.Data.serializers
        
        // The same rule applies to every element: it is skipped only when the value is null and
        // output.shouldEncodeElementDefault(descriptor) is false.
        if (output.shouldEncodeElementDefault(descriptor, 0) || selects != null) {
            output.encodeNullableSerializableElement(descriptor, 0, children[0].value, selects)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || inputs != null) {
            output.encodeNullableSerializableElement(descriptor, 1, children[1].value, inputs)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || puzzles != null) {
            output.encodeNullableSerializableElement(descriptor, 2, children[2].value, puzzles)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || selectTexts != null) {
            output.encodeNullableSerializableElement(descriptor, 3, children[3].value, selectTexts)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || selectSounds != null) {
            output.encodeNullableSerializableElement(descriptor, 4, children[4].value, selectSounds)
        }
        // phrasesLinks goes out under the name phrases_link and phraseImgLinks under
        // phrase_img_link, as registered at indexes 5 and 6 in init.
        if (output.shouldEncodeElementDefault(descriptor, 5) || phrasesLinks != null) {
            output.encodeNullableSerializableElement(descriptor, 5, children[5].value, phrasesLinks)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || phraseImgLinks != null) {
            output.encodeNullableSerializableElement(descriptor, 6, children[6].value, phraseImgLinks)
        }
        // listenings at index 7 is the last element before bigText, which is the only element not
        // written through children.
        if (output.shouldEncodeElementDefault(descriptor, 7) || listenings != null) {
            output.encodeNullableSerializableElement(descriptor, 7, children[7].value, listenings)
        }
        // bigText gets the same null test as the list elements; when it is present,
        // BigTextSerializer opens its own nested structure and writes its six elements there.
        if (output.shouldEncodeElementDefault(descriptor, 8) || bigText != null) {
            // big_text is written with BigTextSerializer, the serializer that childSerializers and deserialize also use
            // at index 8.
            output.encodeNullableSerializableElement(descriptor, 8, BigTextSerializer, bigText)
        }
        // selectSoundImgs resumes the children lookup at index 9, under the descriptor name
        // select_sound_img.
        if (output.shouldEncodeElementDefault(descriptor, 9) || selectSoundImgs != null) {
            output.encodeNullableSerializableElement(descriptor, 9, children[9].value, selectSoundImgs)
        }
        // Indexes 10 to 16 hold the properties prefixed old, and their serial names drop that
        // prefix; for example, oldPuzzleImgs is written as puzzles_img.
        if (output.shouldEncodeElementDefault(descriptor, 10) || oldTranslateTexts != null) {
            output.encodeNullableSerializableElement(descriptor, 10, children[10].value, oldTranslateTexts)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || oldTranslateSelects != null) {
            output.encodeNullableSerializableElement(descriptor, 11, children[11].value, oldTranslateSelects)
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) || oldSentenceImgs != null) {
            output.encodeNullableSerializableElement(descriptor, 12, children[12].value, oldSentenceImgs)
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) || oldPuzzleImgs != null) {
            output.encodeNullableSerializableElement(descriptor, 13, children[13].value, oldPuzzleImgs)
        }
        // oldCommunications and oldCommunicationSelects map to communication and
        // communication_select at indexes 14 and 15.
        if (output.shouldEncodeElementDefault(descriptor, 14) || oldCommunications != null) {
            output.encodeNullableSerializableElement(descriptor, 14, children[14].value, oldCommunications)
        }
        if (output.shouldEncodeElementDefault(descriptor, 15) || oldCommunicationSelects != null) {
            output.encodeNullableSerializableElement(descriptor, 15, children[15].value, oldCommunicationSelects)
        }
        if (output.shouldEncodeElementDefault(descriptor, 16) || oldListeningImgs != null) {
            output.encodeNullableSerializableElement(descriptor, 16, children[16].value, oldListeningImgs)
        }
        // speakingImgs and speakingImgInputs fill the last two indexes, 17 and 18. A new element
        // would go after 18 here and would also need a place in childSerializers, deserialize and
        // init, plus a raised element count in the descriptor.
        if (output.shouldEncodeElementDefault(descriptor, 17) || speakingImgs != null) {
            output.encodeNullableSerializableElement(descriptor, 17, children[17].value, speakingImgs)
        }
        if (output.shouldEncodeElementDefault(descriptor, 18) || speakingImgInputs != null) {
            output.encodeNullableSerializableElement(descriptor, 18, children[18].value, speakingImgInputs)
        }
        // Closing the structure after index 18 lets the encoder finish the object; no element may
        // be written after this call.
        output.endStructure(descriptor)
    }
    
    /**
     * Returns one serializer per element in index order, 19 in all. The order must match the addElement
     * registrations in init.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val children = TeacherLesson.Knowledge.Test.Data.serializers
        // Every entry is wrapped in nullable, which matches the nullable encode and decode calls
        // used for all 19 elements.
        return arrayOf(
            children[0].value.nullable,
            children[1].value.nullable,
            children[2].value.nullable,
            children[3].value.nullable,
            children[4].value.nullable,
            children[5].value.nullable,
            children[6].value.nullable,
            children[7].value.nullable,
            BigTextSerializer.nullable,
            children[9].value.nullable,
            children[10].value.nullable,
            children[11].value.nullable,
            children[12].value.nullable,
            children[13].value.nullable,
            children[14].value.nullable,
            children[15].value.nullable,
            children[16].value.nullable,
            children[17].value.nullable,
            children[18].value.nullable
        )
    }
    
    /**
     * Reads elements in whatever order decodeElementIndex returns them, until it returns -1. An index outside
     * 0..18 throws UnknownFieldException(index), and elements that never arrive stay null.
     */
    override fun deserialize(decoder: Decoder): TeacherLesson.Knowledge.Test.Data {
        // The locals are typed List<Any?> because the child serializers are used untyped; the
        // element types are applied by casts only when the result is assembled.
        var selects: List<Any?>? = null
        var inputs: List<Any?>? = null
        var puzzles: List<Any?>? = null
        var selectTexts: List<Any?>? = null
        var selectSounds: List<Any?>? = null
        var phrasesLinks: List<Any?>? = null
        var phraseImgLinks: List<Any?>? = null
        var listenings: List<Any?>? = null
        var bigText: TeacherLesson.Knowledge.Test.Data.BigText? = null
        var selectSoundImgs: List<Any?>? = null
        var oldTranslateTexts: List<Any?>? = null
        var oldTranslateSelects: List<Any?>? = null
        var oldSentenceImgs: List<Any?>? = null
        var oldPuzzleImgs: List<Any?>? = null
        var oldCommunications: List<Any?>? = null
        var oldCommunicationSelects: List<Any?>? = null
        var oldListeningImgs: List<Any?>? = null
        var speakingImgs: List<Any?>? = null
        var speakingImgInputs: List<Any?>? = null
        // Bit n is set once element n has been read
        var mask0 = 0
        var done = false
        // The decoder is bound to this descriptor here, and every decode call below, including
        // endStructure, passes the same descriptor.
        val input = decoder.beginStructure(descriptor)
        // This is the same source serialize uses, so a serializer swapped at index n there must
        // also change here for that element to round-trip.
        val children = TeacherLesson.Knowledge.Test.Data.serializers
        while (!done) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = true
                0 -> {
                    // The current value is passed as the previous value, so if index 0 appears
                    // twice, the decoder receives what was read the first time.
                    selects = input.decodeNullableSerializableElement(
                        descriptor, 0, children[0].value as KSerializer<*>, selects
                    ) as List<Any?>?
                    mask0 = mask0 or 1
                }
                1 -> {
                    inputs = input.decodeNullableSerializableElement(
                        descriptor, 1, children[1].value as KSerializer<*>, inputs
                    ) as List<Any?>?
                    mask0 = mask0 or 2
                }
                // puzzles keeps the serial name puzzles, while oldPuzzleImgs at index 13 uses
                // puzzles_img.
                2 -> {
                    puzzles = input.decodeNullableSerializableElement(
                        descriptor, 2, children[2].value as KSerializer<*>, puzzles
                    ) as List<Any?>?
                    mask0 = mask0 or 4
                }
                3 -> {
                    selectTexts = input.decodeNullableSerializableElement(
                        descriptor, 3, children[3].value as KSerializer<*>, selectTexts
                    ) as List<Any?>?
                    mask0 = mask0 or 8
                }
                4 -> {
                    selectSounds = input.decodeNullableSerializableElement(
                        descriptor, 4, children[4].value as KSerializer<*>, selectSounds
                    ) as List<Any?>?
                    mask0 = mask0 or 16
                }
                5 -> {
                    phrasesLinks = input.decodeNullableSerializableElement(
                        descriptor, 5, children[5].value as KSerializer<*>, phrasesLinks
                    ) as List<Any?>?
                    mask0 = mask0 or 32
                }
                6 -> {
                    phraseImgLinks = input.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        children[6].value as KSerializer<*>,
                        phraseImgLinks
                    ) as List<Any?>?
                    mask0 = mask0 or 64
                }
                7 -> {
                    listenings = input.decodeNullableSerializableElement(
                        descriptor, 7, children[7].value as KSerializer<*>, listenings
                    ) as List<Any?>?
                    mask0 = mask0 or 128
                }
                // The result is cast to BigText? here, so bigText needs no cast when it is
                // assigned later; its bit is 256, that is 1 shl 8.
                8 -> {
                    // big_text is decoded with BigTextSerializer, matching serialize and childSerializers.
                    bigText = input.decodeNullableSerializableElement(
                        descriptor, 8, BigTextSerializer, bigText
                    ) as TeacherLesson.Knowledge.Test.Data.BigText?
                    mask0 = mask0 or 256
                }
                9 -> {
                    selectSoundImgs = input.decodeNullableSerializableElement(
                        descriptor,
                        9,
                        children[9].value as KSerializer<*>,
                        selectSoundImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 512
                }
                // Bit values double with each index: index 10 sets 1024 and index 14 sets 16384,
                // each equal to 1 shl index.
                10 -> {
                    oldTranslateTexts = input.decodeNullableSerializableElement(
                        descriptor,
                        10,
                        children[10].value as KSerializer<*>,
                        oldTranslateTexts
                    ) as List<Any?>?
                    mask0 = mask0 or 1024
                }
                11 -> {
                    oldTranslateSelects = input.decodeNullableSerializableElement(
                        descriptor,
                        11,
                        children[11].value as KSerializer<*>,
                        oldTranslateSelects
                    ) as List<Any?>?
                    mask0 = mask0 or 2048
                }
                12 -> {
                    oldSentenceImgs = input.decodeNullableSerializableElement(
                        descriptor,
                        12,
                        children[12].value as KSerializer<*>,
                        oldSentenceImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 4096
                }
                13 -> {
                    oldPuzzleImgs = input.decodeNullableSerializableElement(
                        descriptor,
                        13,
                        children[13].value as KSerializer<*>,
                        oldPuzzleImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 8192
                }
                14 -> {
                    oldCommunications = input.decodeNullableSerializableElement(
                        descriptor,
                        14,
                        children[14].value as KSerializer<*>,
                        oldCommunications
                    ) as List<Any?>?
                    mask0 = mask0 or 16384
                }
                15 -> {
                    oldCommunicationSelects = input.decodeNullableSerializableElement(
                        descriptor,
                        15,
                        children[15].value as KSerializer<*>,
                        oldCommunicationSelects
                    ) as List<Any?>?
                    mask0 = mask0 or 32768
                }
                16 -> {
                    oldListeningImgs = input.decodeNullableSerializableElement(
                        descriptor,
                        16,
                        children[16].value as KSerializer<*>,
                        oldListeningImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 65536
                }
                17 -> {
                    speakingImgs = input.decodeNullableSerializableElement(
                        descriptor,
                        17,
                        children[17].value as KSerializer<*>,
                        speakingImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 131072
                }
                // Index 18 sets 262144, the highest of the 19 bits, so mask0 never needs more than
                // 19 bits of the Int.
                18 -> {
                    speakingImgInputs = input.decodeNullableSerializableElement(
                        descriptor,
                        18,
                        children[18].value as KSerializer<*>,
                        speakingImgInputs
                    ) as List<Any?>?
                    mask0 = mask0 or 262144
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Input is closed only after decodeElementIndex has returned -1, and before the object is built.
        input.endStructure(descriptor)
        // The object is created with the argument 0 and then filled property by property from the
        // locals.
        val retval = TeacherLesson.Knowledge.Test.Data(0)
        // Each property is null when its bit is clear, and otherwise takes the local cast to its
        // element type; with a mask0 of 257, only selects and bigText take decoded values.
        retval.selects = if ((mask0 and 1) == 0) null else selects as List<TeacherLesson.Knowledge.Test.Data.Select>?
        retval.inputs = if ((mask0 and 2) == 0) null else inputs as List<TeacherLesson.Knowledge.Test.Data.Input>?
        retval.puzzles = if ((mask0 and 4) == 0) null else puzzles as List<TeacherLesson.Knowledge.Test.Data.Puzzle>?
        retval.selectTexts = if ((mask0 and 8) == 0) null else selectTexts as List<TeacherLesson.Knowledge.Test.Data.SelectText>?
        retval.selectSounds = if ((mask0 and 16) == 0) null else selectSounds as List<List<Reward>>?
        retval.phrasesLinks = if ((mask0 and 32) == 0) null else phrasesLinks as List<List<Review>>?
        retval.phraseImgLinks = if ((mask0 and 64) == 0) null else phraseImgLinks as List<List<DialogLine>>?
        retval.listenings = if ((mask0 and 128) == 0) null else listenings as List<TeacherLesson.Knowledge.Test.Data.Listening>?
        retval.bigText = if ((mask0 and 256) == 0) null else bigText
        retval.selectSoundImgs = if ((mask0 and 512) == 0) null else selectSoundImgs as List<TeacherLesson.Knowledge.Test.Data.SelectSoundImg>?
        retval.oldTranslateTexts = if ((mask0 and 1024) == 0) null else oldTranslateTexts as List<TeacherLesson.Knowledge.Test.Data.OldTranslateText>?
        retval.oldTranslateSelects = if ((mask0 and 2048) == 0) null else oldTranslateSelects as List<TeacherLesson.Knowledge.Test.Data.OldTranslateSelect>?
        retval.oldSentenceImgs = if ((mask0 and 4096) == 0) null else oldSentenceImgs as List<TeacherLesson.Knowledge.Test.Data.OldSentenceImg>?
        retval.oldPuzzleImgs = if ((mask0 and 8192) == 0) null else oldPuzzleImgs as List<TeacherLesson.Knowledge.Test.Data.OldPuzzleImg>?
        retval.oldCommunications = if ((mask0 and 16384) == 0) null else oldCommunications as List<TeacherLesson.Knowledge.Test.Data.OldCommunication>?
        retval.oldCommunicationSelects = if ((mask0 and 32768) == 0) null else oldCommunicationSelects as List<TeacherLesson.Knowledge.Test.Data.OldCommunicationSelect>?
        retval.oldListeningImgs = if ((mask0 and 65536) == 0) null else oldListeningImgs as List<TeacherLesson.Knowledge.Test.Data.OldListeningImg>?
        retval.speakingImgs = if ((mask0 and 131072) == 0) null else speakingImgs as List<SpeakingImage>?
        retval.speakingImgInputs = if ((mask0 and 262144) == 0) null else speakingImgInputs as List<TeacherLesson.Knowledge.Test.Data.SpeakingImgInput>?
        return retval
    }
    
    /**
     * Registers the 19 element names in index order; the position in this list is the index used
     * by serialize and deserialize. Names differ from property names: for example, oldTranslateTexts is
     * "translate_text" at index 10. Every element is registered with true.
     */
    init {
        // The serial name is the fully qualified class name, and 19 must equal both the number of
        // addElement calls below and the size of the childSerializers array.
        val serialClassDesc = PluginGeneratedSerialDescriptor(
            "app.EvsaTor.TeacherLesson.Knowledge.Test.Data",
            this,
            19
        )
        // select and input are the serial names of selects and inputs, at indexes 0 and 1.
        serialClassDesc.addElement("select", true)
        serialClassDesc.addElement("input", true)
        serialClassDesc.addElement("puzzles", true)
        serialClassDesc.addElement("select_text", true)
        serialClassDesc.addElement("select_sound", true)
        serialClassDesc.addElement("phrases_link", true)
        serialClassDesc.addElement("phrase_img_link", true)
        serialClassDesc.addElement("listening", true)
        // big_text is index 8, which matches bit 256 in deserialize.
        serialClassDesc.addElement("big_text", true)
        serialClassDesc.addElement("select_sound_img", true)
        serialClassDesc.addElement("translate_text", true)
        serialClassDesc.addElement("translate_select", true)
        // sentence_img, puzzles_img, communication, communication_select and listening_img belong
        // to the old-prefixed properties at indexes 12 to 16.
        serialClassDesc.addElement("sentence_img", true)
        serialClassDesc.addElement("puzzles_img", true)
        serialClassDesc.addElement("communication", true)
        serialClassDesc.addElement("communication_select", true)
        serialClassDesc.addElement("listening_img", true)
        serialClassDesc.addElement("speaking_img", true)
        serialClassDesc.addElement("speaking_img_input", true)
        // The descriptor is assigned last, after all 19 elements are registered, so it is complete
        // before any encode or decode uses it.
        descriptor = serialClassDesc
    }
}
