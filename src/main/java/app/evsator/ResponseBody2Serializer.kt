/*
 * Converts a ResponseBody2 to and from a structure named
 * app.EvsaTor.DuelActiveGame.Question.Question with a nullable text string and a nullable answers
 * list. The text element goes through StringSerializer directly. The list serializer is taken from
 * ResponseBody2.childSerializers at index 1 and cast to KSerializer<Any>. Encoding omits absent
 * elements and decoding sets them to null. ErrorInfoSerializer uses this object for its question
 * element.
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

    object ResponseBody2Serializer : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Question.Question", this, 2)
            pluginDescriptor.addElement("text", true)
            pluginDescriptor.addElement("answers", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            // Casts to ResponseBody2, and any other type throws ClassCastException.
            val obj = value as ResponseBody2
            val items: List<*>? = obj.items
            // status is written under text and items under answers.
            val status: String? = obj.status
            val serialDesc: SerialDescriptor = descriptor
            val composite = encoder.beginStructure(serialDesc)
            // Entry 1 of childSerializers supplies the serializer for items, so it must stay
            // aligned with element 1. Entry 0 is not used here because the string goes through
            // StringSerializer directly.
            val childSerializers = ResponseBody2.childSerializers
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || status != null) {
                composite.encodeNullableSerializableElement(serialDesc, 0, StringSerializer, status)
            }
            // A null items list is skipped unless defaults are requested, but an empty non-null
            // list is still written.
            if (composite.shouldEncodeElementDefault(serialDesc, 1) || items != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    1,
                    childSerializers[1].value as KSerializer<Any>,
                    items
                )
            }
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            // Read once before the loop, so every answers element uses the same list serializer.
            val childSerializers = ResponseBody2.childSerializers
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            var status: String? = null
            var list: List<Answer>? = null
            while (isRun) {
                val input = element.decodeElementIndex(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        status = element.decodeNullableSerializableElement(
                            serialDesc,
                            0,
                            StringSerializer,
                            status
                        ) as String?
                        isError = isError or 1
                    } else if (input == 1) {
                        // The cast to List<Answer> is unchecked, so the elements are whatever the
                        // list serializer from childSerializers produced.
                        list = element.decodeNullableSerializableElement(
                            serialDesc,
                            1,
                            childSerializers[1].value as KSerializer<Any>,
                            list
                        ) as List<Answer>?
                        isError = isError or 2
                    } else {
                        // Any index other than 0 or 1 ends decoding with UnknownFieldException.
                        throw UnknownFieldException(input)
                    }
                } else {
                    isRun = false
                }
            }
            // Closes the structure after -1 ends the loop and before the body is built.
            element.endStructure(serialDesc)
            val body = ResponseBody2()
            // Missing text gives status null and missing answers gives items null. For example,
            // input with only text set to a string yields items null.
            if ((isError and 1) == 0) {
                body.status = null
            } else {
                body.status = status
            }
            if ((isError and 2) == 0) {
                body.items = null
            } else {
                body.items = list
            }
            return body
        }

        /**
         * The answers entry is the same serializer that encoding and decoding use, wrapped in
         * nullable so the descriptor reports it as nullable.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            // Both entries are passed through nullable, and their order matches the element
            // indexes.
            val childSerializers = ResponseBody2.childSerializers
            return arrayOf(
                StringSerializer.nullable,
                (childSerializers[1].value as KSerializer<Any>).nullable
            )
        }
    }
