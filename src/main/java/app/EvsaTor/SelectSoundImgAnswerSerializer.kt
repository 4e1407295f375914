/*
 * Reads and writes Reminder as a four-element structure keyed voice_url, img_name, image_url and
 * is_right, all registered as optional. Deserialize gathers whichever keys arrive, records each
 * one in a bit mask and passes the mask with the values to Reminder's constructor. Serialize maps
 * name, email, phone and verified to indices 0 to 3. It writes each one only when it differs from
 * its default or the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object SelectSoundImgAnswerSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.SelectSoundImg.Answer",
        this,
        4
    ).apply {
        // The registration order fixes each key's bit in deserialize: voice_url is 0x1, img_name
        // 0x2, image_url 0x4 and is_right 0x8.
        addElement("voice_url", true)
        addElement("img_name", true)
        addElement("image_url", true)
        addElement("is_right", true)
    }

    /**
     * Only voice_url is unwrapped. The three wrapped entries match the fields read with decodeNullableSerializableElement, which
     * may end up null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        BooleanSerializer.nullable
    )

    override fun deserialize(decoder: Decoder): Reminder {
        // All four start as null, so a key absent from the input reaches the Reminder constructor
        // as null with its bit clear; for {} the mask is 0.
        var voiceUrl: String? = null
        var imgName: String? = null
        var imageUrl: String? = null
        var isRight: Boolean? = null

        decoder.beginStructure(descriptor).run {
            var choices = 0
            var decode = true
            while (decode) {
                when (val index = decodeElementIndex(descriptor)) {
                    -1 -> decode = false
                    0 -> {
                        // Voice_url is read with decodeStringElement into a string, not through decodeNullableSerializableElement like the other
                        // three.
                        voiceUrl = decodeStringElement(descriptor, 0)
                        choices = choices or 0x1
                    }
                    1 -> {
                        imgName = decodeNullableSerializableElement(descriptor, 1, StringSerializer, imgName) as String?
                        choices = choices or 0x2
                    }
                    2 -> {
                        imageUrl = decodeNullableSerializableElement(descriptor, 2, StringSerializer, imageUrl) as String?
                        choices = choices or 0x4
                    }
                    3 -> {
                        // is_right is decoded as a nullable Boolean, so an explicit JSON null
                        // stores null but still sets bit 0x8.
                        isRight = decodeNullableSerializableElement(descriptor, 3, BooleanSerializer, isRight) as Boolean?
                        choices = choices or 0x8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            endStructure(descriptor)
            // For example, {"img_name":"a","is_right":true} gives choices = 0x2 or 0x8 = 10, with
            // voiceUrl and imageUrl null.
            return Reminder(
                choices,
                voiceUrl,
                imgName,
                imageUrl,
                isRight
            )
        }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        // Any value other than a Reminder fails this cast with ClassCastException, since the
        // serializer is typed for Any.
        val answer = (value as Reminder)

        answer.run {
            encoder.beginStructure(descriptor).run {
                // The empty string counts as the default for voice_url, so it is left out unless
                // shouldEncodeElementDefault(descriptor, 0) holds.
                if (shouldEncodeElementDefault(descriptor, 0) || name != "") {
                    encodeStringElement(descriptor, 0, name)
                }
                // email, phone and verified are skipped when null. So a Reminder with name "" and
                // the other three null encodes as {} unless defaults are forced.
                if (shouldEncodeElementDefault(descriptor, 1) || email != null) {
                    encodeNullableSerializableElement(descriptor, 1, StringSerializer, email)
                }
                if (shouldEncodeElementDefault(descriptor, 2) || phone != null) {
                    encodeNullableSerializableElement(descriptor, 2, StringSerializer, phone)
                }
                if (shouldEncodeElementDefault(descriptor, 3) || verified != null) {
                    encodeNullableSerializableElement(descriptor, 3, BooleanSerializer, verified)
                }
                endStructure(descriptor)
            }
        }
    }
}
