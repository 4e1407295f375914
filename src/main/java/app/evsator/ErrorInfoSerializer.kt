/*
 * Converts an ErrorInfo to and from a three-element structure named
 * app.EvsaTor.DuelActiveGame.Question. The question element carries the response field through
 * ResponseBody2Serializer, answers carries the error field through AnswerPairSerializer, and
 * player1IsUser carries the Boolean failed field. Serialize skips null objects and a false flag
 * unless the encoder asks for defaults. Deserialize accepts the elements in any order and uses a
 * presence bit mask to fill absent ones with null or false.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

    object ErrorInfoSerializer : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            // The element count 3 must equal the number of addElement calls below. Registration
            // order gives question index 0, answers index 1 and player1IsUser index 2.
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Question", this, 3)
            pluginDescriptor.addElement("question", true)
            pluginDescriptor.addElement("answers", true)
            pluginDescriptor.addElement("player1IsUser", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            // Casts to ErrorInfo, and any other type throws ClassCastException.
            val info = value as ErrorInfo
            val failed: AnswerPair? = info.error
            val format: ResponseBody2? = info.response
            val source: Boolean = info.failed
            val serialDesc: SerialDescriptor = descriptor
            val composite = encoder.beginStructure(serialDesc)
            // Element 0 is written from response and element 1 from error, so the serial order
            // differs from the order in which the fields are read above.
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || format != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    0,
                    ResponseBody2Serializer,
                    format
                )
            }
            if (composite.shouldEncodeElementDefault(serialDesc, 1) || failed != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    1,
                    AnswerPairSerializer,
                    failed
                )
            }
            // false is the default for failed and is omitted unless shouldEncodeElementDefault returns true.
            if (composite.shouldEncodeElementDefault(serialDesc, 2) || source) {
                composite.encodeBooleanElement(serialDesc, 2, source)
            }
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            // The locals start at null and false, which are the same values the bit checks below
            // assign when an element is missing.
            var state = false
            var errorInfo: AnswerPair? = null
            var source: ResponseBody2? = null
            while (isRun) {
                val input = element.decodeElementIndex(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        source = element.decodeNullableSerializableElement(
                            serialDesc,
                            0,
                            ResponseBody2Serializer,
                            source
                        ) as ResponseBody2?
                        isError = isError or 1
                    } else if (input == 1) {
                        // If answers appears more than once, errorInfo keeps the value decoded
                        // last.
                        errorInfo = element.decodeNullableSerializableElement(
                            serialDesc,
                            1,
                            AnswerPairSerializer,
                            errorInfo
                        ) as AnswerPair?
                        isError = isError or 2
                    } else if (input == 2) {
                        // Bit 4 records the flag. For example, input {"player1IsUser":true} alone
                        // sets isError to 4 and ends with failed true and with response and error
                        // null.
                        state = element.decodeBooleanElement(serialDesc, 2)
                        isError = isError or 4
                    } else {
                        throw UnknownFieldException(input)
                    }
                } else {
                    isRun = false
                }
            }
            // Closes the structure opened by beginStructure, and it must run after the loop and
            // before the object is built.
            element.endStructure(serialDesc)
            val info = ErrorInfo()
            if ((isError and 1) == 0) {
                info.response = null
            } else {
                info.response = source
            }
            if ((isError and 2) == 0) {
                info.error = null
            } else {
                info.error = errorInfo
            }
            // An absent player1IsUser gives failed false, which is the same value serialize omits,
            // so false and missing read back alike.
            if ((isError and 4) == 0) {
                info.failed = false
            } else {
                info.failed = state
            }
            return info
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Entries follow element indexes. The boolean entry BooleanSerializer is not passed through
            // nullable, unlike the two object entries.
            return arrayOf(
                ResponseBody2Serializer.nullable,
                AnswerPairSerializer.nullable,
                BooleanSerializer
            )
        }
    }
