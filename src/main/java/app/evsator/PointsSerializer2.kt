/*
 * Converts a Points answer to and from a two-element structure, with "answer" for points and
 * "is_right" for correct. serialize casts its Any argument to Points and writes each field unless
 * it holds its default. deserialize reads both elements in any order, records in a bitmask which
 * ones appeared, and returns a new Points.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

    /**
     * The handled type is Any, so the descriptor and childSerializers describe Points while the
     * type system does not check the values passed in.
     */
    object PointsSerializer2 : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            // "answer" (0) maps to the int field points, and "is_right" (1) maps to the boolean
            // field correct.
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Question.Answers.PlayerAnswer", this, 2)
            pluginDescriptor.addElement("answer", true)
            pluginDescriptor.addElement("is_right", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            // Any value that is not a Points makes this cast throw ClassCastException.
            val answer = value as Points
            // length holds correct, and position holds points.
            val length: Boolean = answer.correct
            val position: Int = answer.points
            val serialDesc: SerialDescriptor = descriptor
            val composite = encoder.beginStructure(serialDesc)
            // points 0 and correct false are defaults and are skipped unless shouldEncodeElementDefault returns true.
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || position != 0) {
                composite.encodeIntElement(serialDesc, 0, position)
            }
            if (composite.shouldEncodeElementDefault(serialDesc, 1) || length) {
                composite.encodeBooleanElement(serialDesc, 1, length)
            }
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            // input and c hold the last decoded answer and is_right. They are used only when their
            // bit is set.
            var input: Int = 0
            var c = false
            while (isRun) {
                // -1 ends the loop. Indexes 0 and 1 may come in any order, and a repeated key
                // overwrites the earlier value.
                val b = element.decodeElementIndex(serialDesc)
                if (b != -1) {
                    if (b == 0) {
                        input = element.decodeIntElement(serialDesc, 0)
                        isError = isError or 1
                    } else if (b == 1) {
                        c = element.decodeBooleanElement(serialDesc, 1)
                        isError = isError or 2
                    } else {
                        // Any index other than 0 and 1 throws UnknownFieldException.
                        throw UnknownFieldException(b)
                    }
                } else {
                    isRun = false
                }
            }
            element.endStructure(serialDesc)
            val answer = Points()
            // Absent elements fall back to the skipped defaults. An input with no elements decodes
            // to points 0 and correct false.
            if ((isError and 1) == 0) {
                answer.points = 0
            } else {
                answer.points = input
            }
            // For example, an input with only "is_right": true leaves isError at 2, so points
            // falls back to 0 above and correct becomes true here.
            if ((isError and 2) == 0) {
                answer.correct = false
            } else {
                answer.correct = c
            }
            return answer
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            // Int serializer, then boolean, matching indexes 0 and 1.
            return arrayOf(
                IntSerializer,
                BooleanSerializer
            )
        }
    }
