/*
 * Converts UserInfoModule to and from a three-element structure keyed slug, last_added_ts and
 * expire_ts. deserialize accepts the keys in whatever order the decoder reports them and records
 * each one it sees as a bit in seenFields. It then passes that mask, together with the values, to
 * the UserInfoModule constructor, which can tell an absent key from a present one. serialize hands
 * the per-field writing to UserInfoModule.writeSelf, between beginStructure and endStructure.
 */
@file:OptIn(InternalSerializationApi::class)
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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object UserInfoModuleSerializer : GeneratedSerializer<UserInfoModule> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserInfo.Module", this, 3).apply {
        addElement("slug", true)
        addElement("last_added_ts", true)
        addElement("expire_ts", true)
    }

    /**
     * Position i in this array is the serializer for descriptor element i. slug is a non-null
     * String, matching its decodeStringElement branch, while both timestamps are nullable Longs.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(StringSerializer, LongSerializer.nullable, LongSerializer.nullable)

    override fun deserialize(decoder: Decoder): UserInfoModule = decoder.beginStructure(descriptor).let { composite ->
        var reading = true
        // Bit 0x1 marks slug, 0x2 lastAddedTs and 0x4 expireTs. For example, input holding only
        // slug and expire_ts ends with seenFields = 0x5.
        var seenFields = 0
        var slug = null as String?
        var lastAddedTs = null as Long?
        var expireTs = null as Long?
        while (reading) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    slug = composite.decodeStringElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    // The current value is passed in as the previous value, and the result
                    // replaces it, so a repeated key leaves the last value read.
                    lastAddedTs = composite.decodeNullableSerializableElement(descriptor, 1, LongSerializer, lastAddedTs) as Long?
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    expireTs = composite.decodeNullableSerializableElement(descriptor, 2, LongSerializer, expireTs) as Long?
                    seenFields = seenFields or 0x4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // slug can still be null here when its key was absent. The mask tells the constructor
        // which of the three values were actually read.
        UserInfoModule(seenFields, slug, lastAddedTs, expireTs)
    }

    override fun serialize(encoder: Encoder, value: UserInfoModule) {
        val composite = encoder.beginStructure(descriptor)
        // writeSelf receives this descriptor, so the element indices it writes line up with the
        // ones deserialize reads.
        UserInfoModule.writeSelf(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
