/*
 * Reads and writes TrainingSettings as three optional integer counts, following the pattern the
 * serialization plugin generates. The descriptor's element order sets the indices 0 to 2 that both
 * deserialize and serialize use, so a new field needs an entry at the same position in the
 * descriptor, childSerializers and both methods. Decoding collects the counts in any order and
 * copies them onto a default TrainingSettings. Encoding leaves out zero counts unless the format
 * encodes defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer

object TrainingSettingsSerializer: GeneratedSerializer<TrainingSettings> {
    /**
     * Every element is optional, so a JSON object missing any of these keys still decodes, and
     * that count is 0.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.TrainingSettings", this, 3).apply {
        addElement("count_new_words_in_days", true)
        addElement("count_words", true)
        addElement("count_words_repeat", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
    )

    override fun deserialize(decoder: Decoder): TrainingSettings {
        val desc = descriptor
        val comp = decoder.beginStructure(desc)
        var flag = true
        // Bit mask of the elements present in the input
        var seen = 0
        var countNewWordsInDays = 0
        var countWords = 0
        var countWordsRepeat = 0

        // The loop ends when decodeElementIndex returns -1. A repeated key overwrites the earlier
        // value.
        while (flag) {
            val index = comp.decodeElementIndex(desc)
            if (index == -1) {
                flag = false
            } else if (index == 0) {
                countNewWordsInDays = comp.decodeIntElement(desc, 0)
                seen = seen or 1
            } else if (index == 1) {
                countWords = comp.decodeIntElement(desc, 1)
                seen = seen or 2
            } else {
                // Any index other than -1, 0, 1 or 2 reaches this branch and throws
                // UnknownFieldException.
                if (index != 2) {
                    throw UnknownFieldException(index)
                }
                countWordsRepeat = comp.decodeIntElement(desc, 2)
                seen = seen or 4
            }
        }

        comp.endStructure(desc)
        val result = TrainingSettings()
        // A missing element yields 0. For example, {"count_words":10} sets only bit 2, giving
        // countNewWordsInDays 0, countWords 10 and countWordsRepeat 0.
        result.countNewWordsInDays = if ((seen and 1) == 0) 0 else countNewWordsInDays
        result.countWords = if ((seen and 2) == 0) 0 else countWords
        result.countWordsRepeat = if ((seen and 4) == 0) 0 else countWordsRepeat
        return result
    }

    override fun serialize(encoder: Encoder, value: TrainingSettings) {
        val countWords = value.countWords
        val countNewWordsInDays = value.countNewWordsInDays
        val desc = descriptor
        val comp = encoder.beginStructure(desc)
        // A zero count is written only when shouldEncodeElementDefault is true. Under kotlinx
        // Json's default configuration, settings of 5, 0 and 0 encode as
        // {"count_new_words_in_days":5}.
        if (comp.shouldEncodeElementDefault(desc, 0) || countNewWordsInDays != 0) {
            comp.encodeIntElement(desc, 0, countNewWordsInDays)
        }
        if (comp.shouldEncodeElementDefault(desc, 1) || countWords != 0) {
            comp.encodeIntElement(desc, 1, countWords)
        }
        if (comp.shouldEncodeElementDefault(desc, 2) || value.countWordsRepeat != 0) {
            comp.encodeIntElement(desc, 2, value.countWordsRepeat)
        }
        comp.endStructure(desc)
    }
}
