/*
 * Converts a TextContainer to and from a structured format with three nullable members: a plain
 * string and two nested objects handled by CloudResponseErrorSerializer and
 * CloudResponseRedirectSerializer. deserialize walks the element indices the decoder reports,
 * keeps each value in a local, then builds a new TextContainer and copies the locals into it.
 * serialize reads the three properties and writes each one under the same index. The descriptor,
 * childSerializers and both methods share one index order, so a key that is added or moved must be
 * changed in all four places.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for TextContainer. "status", "errors" and "redirect" are all optional and nullable,
 * at indices 0 to 2.
 */
object CloudResponseDataSerializer : GeneratedSerializer<TextContainer> {
    /**
     * The true flag marks each element as optional, so a missing key is accepted instead of
     * raising a missing-field error.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.CloudResponse.Data", this, 3).apply {
            addElement("status", true)
            addElement("errors", true)
            addElement("redirect", true)
        }

    override fun deserialize(decoder: Decoder): TextContainer {
        val serialDesc = descriptor
        val result: TextContainer
        val input = decoder.beginStructure(serialDesc)
        var status = null as String?
        var errors = null as TextPair?
        var redirect = null as TextBundle?
        var loopData = true
        // Bit n is set once index n is decoded. For example, only "status" and "redirect" present
        // gives 0b101.
        var catchData = 0
        while (loopData) {
            val index = input.decodeElementIndex(serialDesc)
            when (index) {
                -1 -> loopData = false
                0 -> {
                    // Each hit on index 0 overwrites status, so if the decoder reports the key
                    // twice, the later value wins.
                    status = input.decodeNullableSerializableElement(serialDesc,0, String.serializer(),status) as String?
                    catchData = catchData or (1 shl 0)
                }
                1 -> {
                    // Nested objects go through their own serializers, and an exception inside
                    // them aborts this whole decode.
                    errors = input.decodeNullableSerializableElement(serialDesc,1,CloudResponseErrorSerializer,errors) as TextPair?
                    catchData = catchData or (1 shl 1)
                }
                2 -> {
                    redirect = input.decodeNullableSerializableElement(serialDesc,2,CloudResponseRedirectSerializer,redirect) as TextBundle?
                    catchData = catchData or (1 shl 2)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        // The object is built with no arguments and filled in afterwards, which needs a
        // no-argument constructor and mutable status, errors and redirect.
        result = TextContainer()
        // Absent keys and explicit nulls both end up as null here.
        if((catchData and (1 shl 0)) == 0)
            result.status =null
        else result.status =status
        if((catchData and (1 shl 1)) == 0)
            result.errors =null
        else result.errors =errors
        if((catchData and (1 shl 2)) == 0)
            result.redirect =null
        else result.redirect =redirect

        return result
    }

    /**
     * Entries follow descriptor order and are nullable to match the nullable decode and encode
     * calls. The nested serializers are the same objects that deserialize and serialize use.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        CloudResponseErrorSerializer.nullable,
        CloudResponseRedirectSerializer.nullable
    )

    override fun serialize(encoder: Encoder, value: TextContainer) {
        val redirect = value.redirect
        val errors = value.errors
        val status = value.status
        val output = encoder.beginStructure(descriptor)
        // Fields are written in index order, and null ones are skipped unless defaults are
        // encoded.
        if(output.shouldEncodeElementDefault(descriptor, 0)||status!=null)output.encodeNullableSerializableElement(descriptor,0, String.serializer(),status)
        // For example, with defaults off, a value whose status is "ok" and whose errors and
        // redirect are null is written with only the "status" key.
        if(output.shouldEncodeElementDefault(descriptor, 1)||errors!=null)output.encodeNullableSerializableElement(descriptor,1,CloudResponseErrorSerializer,errors)
        if(output.shouldEncodeElementDefault(descriptor, 2)||redirect!=null)output.encodeNullableSerializableElement(descriptor,2,CloudResponseRedirectSerializer,redirect)
        output.endStructure(descriptor)
    }
}
