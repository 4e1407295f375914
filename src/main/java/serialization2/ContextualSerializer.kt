package serialization2

import builtins.SerializerLookup
import app.collections.ListUtils
import descriptors.ClassBoundDescriptor
import descriptors.ClassRef
import descriptors.DescriptorKinds
import app.codec.Decoder
import encoding.Encoder
import kotlin.reflect.KClass
import types.Strings

/**
 * Serializer used when none is registered for serializerKClass; serialize and deserialize never
 * return normally.
 */
class ContextualSerializer(
    val serializerKClass: KClass<*>,
    typeArgumentsSerializers: Array<ObjectSerializer>
) : ObjectSerializer {
    val typeArgumentsSerializers: List<ObjectSerializer> =
        ListUtils.arrayToList(typeArgumentsSerializers)

    @JvmField
    val descriptor: ClassBoundDescriptor

    init {
        val serialName = "kotlinx.serialization.ContextualSerializer"
        val empty = emptyArray<ClassRef>()
        // Case 0 of the dispatcher leaves the descriptor with an empty annotation list and no
        // elements.
        val builder = FunctionDispatcher(0, this)
        val raw = Strings.buildDescriptorWithElements(serialName, DescriptorKinds.CONTEXTUAL, empty, builder)
        // The descriptor is tied to serializerKClass.
        descriptor = ClassBoundDescriptor(raw, serializerKClass)
    }

    override fun deserialize(decoder: Decoder): Any {
        decoder.getModule().javaClass
        // If reporting returns instead of throwing, a NullPointerException is thrown, so no value
        // is ever decoded.
        SerializerLookup.reportMissingSerializer(serializerKClass)
        throw NullPointerException()
    }

    override fun serialize(encoder: Encoder, value: Any) {
        encoder.getModule().javaClass
        // Same as deserialize: nothing is written, and the call always ends in an exception.
        SerializerLookup.reportMissingSerializer(serializerKClass)
        throw NullPointerException()
    }

    override fun getDescriptor(): ClassRef = descriptor
}
