/*
 * Reads and writes TranslatePreview.Progress as three optional elements: isDone, maxSolvedIndex
 * and progressPercent. deserialize collects the values and a bit mask of the elements it read. It
 * then builds a Progress and copies only the values it read. serialize skips each element at its
 * default unless the encoder asks for defaults. The order in the descriptor fixes the indices both
 * methods use.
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
import app.evsator.TranslatePreview.Progress

@OptIn(InternalSerializationApi::class)
object TranslatePreviewProgressSerializer : GeneratedSerializer<Progress> {
    override fun deserialize(decoder: Decoder): Progress {
        val dec = decoder
        val desc = descriptor
        var isDoneValue = false
        var maxSolvedValue = 0
        var progressValue = 0f
        // Bit mask of the fields present in the input
        var localPos = 0
        val composite = dec.beginStructure(desc)
        var running = true
        while (running) {
            val field = composite.decodeElementIndex(desc)
            when (field) {
                -1 -> running = false
                0 -> { isDoneValue = composite.decodeBooleanElement(desc, 0); localPos = localPos or 1 }
                1 -> { maxSolvedValue = composite.decodeIntElement(desc, 1); localPos = localPos or 2 }
                2 -> { progressValue = composite.decodeFloatElement(desc, 2); localPos = localPos or 4 }
                else -> throw UnknownFieldException(field)
            }
        }
        composite.endStructure(desc)
        // Unread elements get false, 0 and 0f, the same as Progress's own initial values. For
        // example, mask 2 copies only maxSolvedIndex.
        val instance = Progress()
        if ((localPos and 0x01) == 0) instance.isDone = false else instance.isDone = isDoneValue
        if ((localPos and 0x02) == 0) instance.maxSolvedIndex = 0 else instance.maxSolvedIndex = maxSolvedValue
        if ((localPos and 0x04) == 0) instance.progressPercent = 0f else instance.progressPercent = progressValue
        return instance
    }

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TranslatePreview.Progress", this, 3).apply {
        addElement("isDone", isOptional = true)
        addElement("maxSolvedIndex", isOptional = true)
        addElement("progressPercent", isOptional = true)
    }

    /**
     * The order matches the descriptor: Boolean, Int, Float.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer(), Int.serializer(), Float.serializer())

    override fun serialize(encoder: Encoder, value: Progress) {
        val enc = encoder
        val instance = value
        val desc = descriptor
        val composite = enc.beginStructure(desc)
        var mustWrite = composite.shouldEncodeElementDefault(desc, 0)
        // isDone false is the default and is left out.
        if (mustWrite || instance.isDone) composite.encodeBooleanElement(desc, 0, instance.isDone)
        mustWrite = composite.shouldEncodeElementDefault(desc, 1)
        if (mustWrite || instance.maxSolvedIndex != 0) composite.encodeIntElement(desc, 1, instance.maxSolvedIndex)
        mustWrite = composite.shouldEncodeElementDefault(desc, 2)
        // A finished translation is always written as 100 percent
        if (mustWrite || (if (instance.isDone) 100f else instance.progressPercent).compareTo(0f) != 0) {
            composite.encodeFloatElement(desc, 2, if (instance.isDone) 100f else instance.progressPercent)
        }
        composite.endStructure(desc)
    }
}
