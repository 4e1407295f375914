/*
 * Maps a MentorContact to and from a structure of three elements. serialize writes every element
 * each time and turns a null channelKey or title into an empty string. deserialize starts from a
 * new MentorContact, sets both strings to "" and then overwrites whichever elements the input
 * holds. Indexes 0, 1 and 2 tie each key to one property, so the descriptor, childSerializers and
 * both index switches must change together.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for MentorContact, one notification subscription, under the keys that
 * UserProfileManager.updateNotificationSubscriptions sends back: subscription_type, category_name
 * and subscription_state. Absent keys read as "", "" and false.
 */
object UserNotificationSerializer : GeneratedSerializer<MentorContact> {
    /**
     * The count 3 must match the number of addElement calls below. Passing true marks each element
     * optional, so the input may leave out any key.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserNotification", this, 3).apply {
        addElement("subscription_type", true)
        addElement("category_name", true)
        addElement("subscription_state", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer, BooleanSerializer)

    override fun serialize(encoder: Encoder, value: MentorContact) {
        val output = encoder.beginStructure(descriptor)
        // No shouldEncodeElementDefault check guards these writes, so the output always carries
        // all three keys. For example, a null title goes out as "".
        output.encodeStringElement(descriptor, 0, value.channelKey ?: "")
        output.encodeStringElement(descriptor, 1, value.title ?: "")
        output.encodeBooleanElement(descriptor, 2, value.enabled)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MentorContact {
        val contact = MentorContact()
        contact.channelKey = ""
        contact.title = ""
        val input = decoder.beginStructure(descriptor)
        while (true) {
            // decodeElementIndex returns -1 (DECODE_DONE) when no elements are left. Any index
            // above 2 stops decoding with UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> contact.channelKey = input.decodeStringElement(descriptor, 0)
                1 -> contact.title = input.decodeStringElement(descriptor, 1)
                // Unlike the two strings, enabled is not preset above, so an absent key leaves
                // whatever MentorContact() gives it.
                2 -> contact.enabled = input.decodeBooleanElement(descriptor, 2)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return contact
    }
}
