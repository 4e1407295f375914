/*
 * Writes a TrainingSettings2 as four optional elements: type, level, batch_size and max_items. It
 * reads them back through the TrainingSettings2 constructor that takes a bitmask of the elements
 * that arrived. serialize compares each property with a new TrainingSettings2() and skips any that
 * match, unless the format asks for defaults. The type and level serializers come from
 * TrainingSettings2.serializers slots 0 and 1. The descriptor is lazy, so those slots are read
 * only when it is first needed.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.builtins.serializer

/**
 * One entry of UserInfo.skills. A missing key gets the default of TrainingSettings2(), and a
 * value equal to that default is not written.
 */
@Suppress("UNCHECKED_CAST")
object UserSkillSerializer : KSerializer<TrainingSettings2> {
    /**
     * Both getters re-read and re-cast their slot on each access, so the casts fail only when a
     * serializer is actually used.
     */
    private val typeSerializer get() = TrainingSettings2.serializers[0].value as KSerializer<SkillType>
    private val levelSerializer get() = TrainingSettings2.serializers[1].value as KSerializer<Level2>

    override val descriptor: SerialDescriptor by lazy {
        buildClassSerialDescriptor("app.EvsaTor.UserInfo.UserSkill") {
            element("type", typeSerializer.descriptor, isOptional = true)
            element("level", levelSerializer.descriptor, isOptional = true)
            element("batch_size", Int.serializer().descriptor, isOptional = true)
            element("max_items", Int.serializer().descriptor, isOptional = true)
        }
    }

    override fun deserialize(decoder: Decoder): TrainingSettings2 = decoder.decodeStructure(descriptor) {
        // seen gets bit 1 for type, 2 for level, 4 for batch_size and 8 for max_items. For input
        // that holds only level and max_items, seen ends as 2 or 8 = 10, and the other locals stay
        // null or 0.
        var seen = 0
        var type: SkillType? = null
        var level: Level2? = null
        var batchSize = 0
        var maxItems = 0
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> { type = decodeSerializableElement(descriptor, 0, typeSerializer); seen = seen or 1 }
                1 -> { level = decodeSerializableElement(descriptor, 1, levelSerializer); seen = seen or 2 }
                2 -> { batchSize = decodeIntElement(descriptor, 2); seen = seen or 4 }
                3 -> { maxItems = decodeIntElement(descriptor, 3); seen = seen or 8 }
                else -> throw kotlinx.serialization.SerializationException("Unexpected index $index")
            }
        }
        // The arguments are the mask followed by the four values in element order. type and level
        // are still null here when their keys were absent.
        TrainingSettings2(seen, type, level, batchSize, maxItems)
    }

    override fun serialize(encoder: Encoder, value: TrainingSettings2) {
        // This instance is built once per call as the reference for every default check below.
        val defaults = TrainingSettings2()
        encoder.encodeStructure(descriptor) {
            // Element 0 writes value.mode under the key type, so the property and the key have
            // different names.
            if (shouldEncodeElementDefault(descriptor, 0) || value.mode != defaults.mode) encodeSerializableElement(descriptor, 0, typeSerializer, value.mode)
            if (shouldEncodeElementDefault(descriptor, 1) || value.level != defaults.level) encodeSerializableElement(descriptor, 1, levelSerializer, value.level)
            if (shouldEncodeElementDefault(descriptor, 2) || value.batchSize != defaults.batchSize) encodeIntElement(descriptor, 2, value.batchSize)
            // For example, if maxItems equals the default's, the key is left out, and on decode
            // the default is restored because bit 8 stays clear.
            if (shouldEncodeElementDefault(descriptor, 3) || value.maxItems != defaults.maxItems) encodeIntElement(descriptor, 3, value.maxItems)
        }
    }
}
