/*
 * Contextual serializer that carries a descriptor bound to a KClass but does no encoding or
 * decoding itself. The init block builds a CONTEXTUAL descriptor with no element descriptors and
 * attaches serializerKClass through withContext. Both serialize and deserialize read the
 * serializers module from the encoder or decoder, then report the class as not registered.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package serialization2

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.serializerNotRegistered
import kotlinx.serialization.descriptors.withContext
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.reflect.KClass
import localization.Strings

class ContextualSerializer(
    val serializerKClass: KClass<*>,
    typeArgumentsSerializers: Array<KSerializer<*>>
) : KSerializer<Any> {
    val typeArgumentsSerializers: List<KSerializer<*>> =
        typeArgumentsSerializers.asList()

    override val descriptor: SerialDescriptor

    init {
        val serialName = "kotlinx.serialization.ContextualSerializer"
        val empty = emptyArray<SerialDescriptor>()
        val builder = FunctionDispatcher(0, this)
        val raw = buildSerialDescriptor(serialName, SerialKind.CONTEXTUAL, *empty, builder = builder)
        // withContext makes the descriptor carry serializerKClass as its captured class.
        descriptor = raw.withContext(serializerKClass)
    }

    override fun deserialize(decoder: Decoder): Any {
        decoder.serializersModule.javaClass
        // serializerNotRegistered throws SerializationException, so the NullPointerException below
        // is not reached.
        serializerKClass.serializerNotRegistered()
        throw NullPointerException()
    }

    override fun serialize(encoder: Encoder, value: Any) {
        encoder.serializersModule.javaClass
        serializerKClass.serializerNotRegistered()
        throw NullPointerException()
    }

}
