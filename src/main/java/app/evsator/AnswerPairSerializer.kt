/*
 * Converts an AnswerPair to and from a structure with two optional elements under the serial name
 * app.EvsaTor.DuelActiveGame.Question.Answers. The object is typed against Any, so serialize casts
 * its argument and deserialize returns a newly built AnswerPair. Encoding writes the elements in
 * index order and drops null sides. Decoding accepts the elements in any order, records which ones
 * arrived in a bit mask, and then sets both fields. ErrorInfoSerializer uses this object for its
 * answers element.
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

    object AnswerPairSerializer : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            // "user1" (0) maps to field primary and "user2" (1) to field secondary, and both use
            // PointsSerializer2.
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Question.Answers", this, 2)
            // Passing true marks each element as optional, so input that lacks one of them decodes
            // without a missing-field error.
            pluginDescriptor.addElement("user1", true)
            pluginDescriptor.addElement("user2", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            // A value of any other type fails this cast with ClassCastException.
            val name = value as AnswerPair
            val expires: Points? = name.secondary
            val timeout: Points? = name.primary
            val serialDesc: SerialDescriptor = descriptor
            val composite = encoder.beginStructure(serialDesc)
            // A null side is omitted unless shouldEncodeElementDefault returns true, so one side can be present without
            // the other.
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || timeout != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    0,
                    PointsSerializer2,
                    timeout
                )
            }
            if (composite.shouldEncodeElementDefault(serialDesc, 1) || expires != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    1,
                    PointsSerializer2,
                    expires
                )
            }
            // endStructure closes what beginStructure opened, and it must run even when both sides
            // were skipped and the structure is empty.
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            var points: Points? = null
            var length: Points? = null
            while (isRun) {
                // The two elements may come in either order. -1 ends the loop, and any other
                // unknown index throws UnknownFieldException.
                val input = element.decodeElementIndex(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        // The current local value is passed in as the previous value. If index 0
                        // appears twice, the value decoded later is the one stored.
                        points = element.decodeNullableSerializableElement(
                            serialDesc,
                            0,
                            PointsSerializer2,
                            points
                        ) as Points?
                        isError = isError or 1
                    } else if (input == 1) {
                        length = element.decodeNullableSerializableElement(
                            serialDesc,
                            1,
                            PointsSerializer2,
                            length
                        ) as Points?
                        isError = isError or 2
                    } else {
                        throw UnknownFieldException(input)
                    }
                } else {
                    isRun = false
                }
            }
            element.endStructure(serialDesc)
            val name = AnswerPair()
            // A missing element and an explicit null both give null here, because the local starts
            // at null. For example, input with only user2 yields primary null and secondary set.
            if ((isError and 1) == 0) {
                name.primary = null
            } else {
                name.primary = points
            }
            if ((isError and 2) == 0) {
                name.secondary = null
            } else {
                name.secondary = length
            }
            return name
        }

        /**
         * The descriptor built in init was given this object and takes its element descriptors
         * from this array, so the array's length and order must match the two addElement calls.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            // Both entries use the same PointsSerializer2, in index order.
            val pointsSerializer = PointsSerializer2
            return arrayOf(
                pointsSerializer.nullable,
                pointsSerializer.nullable
            )
        }
    }
