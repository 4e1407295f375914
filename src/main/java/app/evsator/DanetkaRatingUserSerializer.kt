/*
 * Encodes and decodes DanetkaRating.User as a structure with a single optional element, name. An
 * absent name decodes to an empty string, and an empty name is left out on encode unless the
 * format asks for defaults, so the two methods agree on the default. DanetkaRatingSerializer uses
 * this object for its nested user element.
 */
@file:OptIn(InternalSerializationApi::class)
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

object DanetkaRatingUserSerializer : GeneratedSerializer<DanetkaRating.User> {
    override val descriptor: SerialDescriptor

    init {
        val descriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DanetkaRating.User", this, 1)
        descriptor.addElement("name", true)
        this.descriptor = descriptor
    }

    override fun deserialize(decoder: Decoder): DanetkaRating.User {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var reading = true
        var name: String? = null
        // set once the name element has been read
        var seenFields = 0
        while (reading) {
            // With one element, only index 0 is valid; the loop ends on -1 and throws
            // UnknownFieldException for any other index.
            val readSize = beginStructure.decodeElementIndex(descriptor)
            if (readSize != -1) {
                if (readSize == 0) {
                    name = beginStructure.decodeStringElement(descriptor, 0)
                    // Plain assignment is enough because only one element is tracked.
                    seenFields = 1
                } else {
                    throw UnknownFieldException(readSize)
                }
            } else {
                reading = false
            }
        }
        beginStructure.endStructure(descriptor)
        val user = DanetkaRating.User()
        if (seenFields == 0) {
            user.name = ""
        } else {
            // name is non-null here because seenFields becomes 1 only right after it is decoded.
            user.name = name!!
        }
        return user
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer())
    }

    override fun serialize(encoder: Encoder, value: DanetkaRating.User) {
        val name = value.name
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        // For example, a user whose name is empty writes an empty structure under a format that
        // omits defaults, and decoding that structure gives an empty name again.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || name != "") {
            beginStructure.encodeStringElement(descriptor, 0, name)
        }
        beginStructure.endStructure(descriptor)
    }
}
