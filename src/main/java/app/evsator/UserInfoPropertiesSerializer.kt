/*
 * Reads and writes UserInfo.Properties as a structure with one optional element. deserialize loops
 * over element indices until -1 and records whether index 0 was seen. It then builds a fresh
 * Properties and sets its text. serialize reads text first and writes the element only when it is
 * non-null or the encoder asks for defaults. UserInfoSerializer wraps this serializer in nullable
 * for its properties field.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Single-field serializer: the wire key age_group maps to the text property of
 * UserInfo.Properties.
 */
object UserInfoPropertiesSerializer : GeneratedSerializer<UserInfo.Properties> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserInfo.Properties", this, 1).apply {
        addElement("age_group", true)
    }

    /**
     * The single entry is nullable because a present age_group key may hold an explicit null,
     * which deserialize decodes through decodeNullableSerializableElement.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(StringSerializer.nullable)

    override fun deserialize(decoder: Decoder): UserInfo.Properties = decoder.beginStructure(descriptor).let { composite ->
        var reading = true
        var seenFields = 0
        var ageGroup = null as String?
        while (reading) {
            val index = composite.decodeElementIndex(descriptor)
            // Any index other than -1 or 0 throws UnknownFieldException with that index. For
            // example, an index of 3 throws UnknownFieldException(3).
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    // If the key appears more than once, the last decoded value is the one that
                    // ends up in text.
                    ageGroup = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, ageGroup) as String?
                    seenFields = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // With only one field, seenFields is either 0 or 1. An absent age_group leaves text null,
        // and serialize omits a null text, so the two directions agree.
        UserInfo.Properties().apply { text = if (seenFields == 0) null else ageGroup }
    }

    override fun serialize(encoder: Encoder, value: UserInfo.Properties) {
        val ageGroup = value.text
        encoder.beginStructure(descriptor).also { composite ->
            if (composite.shouldEncodeElementDefault(descriptor, 0) || ageGroup != null) {
                // When ageGroup is null, this branch runs only if defaults are requested, and it
                // then writes an explicit null element.
                composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, ageGroup)
            }
            composite.endStructure(descriptor)
        }
    }
}
