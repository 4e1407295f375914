/*
 * Reads and writes ExerciseSet as an object with two optional elements: params goes into state and
 * plan goes into entries. deserialize records the keys that appeared in a bit mask, builds the set
 * with its no-argument constructor and then assigns both properties. A missing key therefore
 * leaves null in place of any value the constructor gave. serialize writes each property only when
 * it is non-null or the encoder forces defaults, so a null property is left out and decodes back
 * to null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PlanCustomSerializer : GeneratedSerializer<ExerciseSet> {

    /**
     * Element 0 is params and element 1 is plan. Both are optional, so an empty object decodes to
     * an ExerciseSet with both properties null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PlanCustom", PlanCustomSerializer, 2).apply {
        addElement("params", true)
        addElement("plan", true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ExerciseSet {
        var bm: Int; var state: WeekConfig?; var entries: List<PlanTask?>?

        val objectSerializerOrNull = decoder.beginStructure(this.descriptor)
        // ExerciseSet.serializers must hold a serializer at index 1. deserialize, childSerializers
        // and serialize all read it with !!.
        val lazySerializers = ExerciseSet.serializers
        bm = 0
        state = null
        entries = null

        var i = true

        while (i) {

            when (val decodeElementIndex1 = objectSerializerOrNull.decodeElementIndex(this.descriptor)) {
                -1 -> i = false

                // params is read as a nullable element, so a JSON null still sets bit 1 and stores
                // null.
                0 -> {
                    state = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        0,
                        PlanParamsSerializer,
                        state
                    )
                    bm = bm or 1
                }

                1 -> {
                    // plan is a nullable list whose items may themselves be null. The current
                    // value is passed on in case the key repeats.
                    entries = objectSerializerOrNull.decodeNullableSerializableElement(
                        this.descriptor,
                        1,
                        lazySerializers[1]!!.value as KSerializer<List<PlanTask?>>,
                        entries
                    )
                    bm = bm or 2
                }

                else -> throw UnknownFieldException(decodeElementIndex1)
            }
        }

        objectSerializerOrNull.endStructure(this.descriptor)

        val result = ExerciseSet()
        // Bit 1 stands for params and bit 2 for plan. For example, input {"plan":[]} gives bm 2,
        // state null and an empty entries list.
        result.state = if ((bm and 1) == 0) null else state
        result.entries = if ((bm and 2) == 0) null else entries
        return result
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = ExerciseSet.serializers
        // Both entries are nullable and listed in element order. The cast to KSerializer<Any> only
        // allows .nullable to be applied.
        return arrayOf(PlanParamsSerializer.nullable, (lazySerializers[1]!!.value as KSerializer<Any>).nullable)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ExerciseSet) {
        val output = encoder.beginStructure(descriptor)
        val lazySerializers = ExerciseSet.serializers
        // optional - encode if requested explicitly or differs from default
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.state != null)
            output.encodeNullableSerializableElement(descriptor, 0, PlanParamsSerializer, value.state)
        // optional - encode if requested explicitly or differs from default
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.entries != null)
            output.encodeNullableSerializableElement(descriptor, 1, lazySerializers[1]!!.value as KSerializer<List<PlanTask?>>, value.entries)
        output.endStructure(descriptor)
    }
}
