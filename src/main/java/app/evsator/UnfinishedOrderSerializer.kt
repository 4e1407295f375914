/*
 * Reads and writes UnfinishedOrder as two required elements. deserialize collects storeInAppId and
 * type along with a bit mask, and fails unless both bits are set. Every method takes the OrderType
 * serializer from entry 1 of UnfinishedOrder.childSerializers. serialize always writes both
 * elements, with no default check.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object UnfinishedOrderSerializer : GeneratedSerializer<UnfinishedOrder> {
    override fun deserialize(decoder: Decoder): UnfinishedOrder {
        val dec = decoder
        val desc = descriptor
        var idStr = ""
        var orderTypeVal: OrderType? = null
        // Bit mask of the fields present in the input
        var localPos = 0
        val composite = dec.beginStructure(desc)
        val childs = UnfinishedOrder.childSerializers
        var running = true
        while (running) {
            val field = composite.decodeElementIndex(desc)
            when (field) {
                -1 -> running = false
                0 -> { idStr = composite.decodeStringElement(desc, 0); localPos = localPos or 1 }
                // Entry 1 is non-null in the companion array, so the !! holds; entry 0 is never
                // read.
                1 -> { orderTypeVal = composite.decodeSerializableElement(desc, 1, childs[1]!!.value as KSerializer<OrderType>, orderTypeVal); localPos = localPos or 2 }
                else -> throw UnknownFieldException(field)
            }
        }
        composite.endStructure(desc)
        // Both fields are required
        if ((localPos and 3) != 3) throwMissingFieldException(localPos, 3, descriptor)
        // Reaching this line means bit 2 was set, so orderTypeVal has been assigned.
        return UnfinishedOrder(idStr, orderTypeVal!!)
    }

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UnfinishedOrder", this, 2).apply {
        addElement("storeInAppId", isOptional = false)
        addElement("type", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childs = UnfinishedOrder.childSerializers
        return arrayOf(String.serializer(), childs[1]!!.value)
    }

    override fun serialize(encoder: Encoder, value: UnfinishedOrder) {
        val enc = encoder
        val instance = value
        val desc = descriptor
        val composite = enc.beginStructure(desc)
        val childs = UnfinishedOrder.childSerializers
        // Both elements are written even when the id is empty.
        composite.encodeStringElement(desc, 0, instance.storeInAppId)
        composite.encodeSerializableElement(desc, 1, childs[1]!!.value as KSerializer<OrderType>, instance.type)
        composite.endStructure(desc)
    }
}
