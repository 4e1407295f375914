/*
 * Reads and writes ExercisePreview.Progress as two optional keys, maxSolvedIndex and
 * progressPercent. Unlike ExercisePreviewSerializer, it builds the object with the no-argument
 * constructor and then assigns each field, using the seen mask to choose between the decoded value
 * and 0. Encoding omits a field equal to 0 unless the format asks for defaults, which matches the
 * decoded default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import app.evsator.ExercisePreview.Progress

@OptIn(InternalSerializationApi::class)
object ProgressSerializer4 : GeneratedSerializer<Progress> {
    override val descriptor: SerialDescriptor

    init {
        val phraseDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.ExercisePreview.Progress", this, 2)
        phraseDescriptor.addElement("maxSolvedIndex", true)
        phraseDescriptor.addElement("progressPercent", true)
        descriptor = phraseDescriptor
    }

    override fun deserialize(decoder: Decoder): Progress {
        val phraseDescriptor = descriptor
        val item = decoder.beginStructure(phraseDescriptor)
        var flag = true
        var maxSolvedIndex = 0
        var progressPercent = 0f
        // Bit 1 marks maxSolvedIndex and bit 2 marks progressPercent. Input with only
        // progressPercent 40.5 gives seen 2, so maxSolvedIndex stays 0.
        var seen = 0
        while (flag) {
            val index = item.decodeElementIndex(phraseDescriptor)
            // Unknown indices throw UnknownFieldException, and a repeated key keeps its last
            // value.
            when (index) {
                -1 -> flag = false
                0 -> {
                    maxSolvedIndex = item.decodeIntElement(phraseDescriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    // The percent is read as a Float; ExercisePreview.progressPercent later
                    // truncates it to an Int.
                    progressPercent = item.decodeFloatElement(phraseDescriptor, 1)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        item.endStructure(phraseDescriptor)
        val progress = Progress()
        if (seen and 1 == 0) {
            progress.maxSolvedIndex = 0
        } 
        else {
            progress.maxSolvedIndex = maxSolvedIndex
        }
        if (seen and 2 == 0) {
            progress.progressPercent = 0f
        } 
        else {
            progress.progressPercent = progressPercent
        }
        return progress
    }

    /**
     * Positions 0 and 1 must match the descriptor: Int for maxSolvedIndex, Float for
     * progressPercent.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val item = Int.serializer()
        val item2 = Float.serializer()
        return arrayOf<KSerializer<*>>(item, item2)
    }

    override fun serialize(encoder: Encoder, value: Progress) {
        val serialDesc = descriptor
        val item = encoder.beginStructure(serialDesc)
        if (item.shouldEncodeElementDefault(serialDesc, 0) || value.maxSolvedIndex != 0) {
            item.encodeIntElement(serialDesc, 0, value.maxSolvedIndex)
        }
        if (item.shouldEncodeElementDefault(serialDesc, 1) || value.progressPercent.compareTo(0f) != 0) {
            item.encodeFloatElement(serialDesc, 1, value.progressPercent)
        }
        item.endStructure(serialDesc)
    }
}
