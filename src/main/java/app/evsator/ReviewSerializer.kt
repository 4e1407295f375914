/*
 * Converts a Review to and from a structure named app.EvsaTor.DuelActiveGame.Player.Hints with
 * three optional ScoreItem elements. The first, second and third fields map to the element names
 * 50, change and time, and ScoreItemSerializer encodes and decodes each of them. Encoding writes
 * them in index order and skips nulls. Decoding accepts any order and uses a three-bit presence
 * mask to set absent fields to null. PlayerSerializer uses this object for its hints element.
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

    object ReviewSerializer : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            // The element count 3 must equal the number of addElement calls. The name 50 is a
            // string key at index 0.
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Player.Hints", this, 3)
            pluginDescriptor.addElement("50", true)
            pluginDescriptor.addElement("change", true)
            pluginDescriptor.addElement("time", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            val hints = value as Review
            // The fields are read from third to first, but the writes below follow index order 0,
            // 1, 2, so when all are present first is written before second and third.
            val third: ScoreItem? = hints.third
            val second: ScoreItem? = hints.second
            val first: ScoreItem? = hints.first
            val serialDesc: SerialDescriptor = descriptor
            // The encoder returned here receives every element write and must be closed with
            // endStructure below.
            val composite = encoder.beginStructure(serialDesc)
            // A null field is skipped unless shouldEncodeElementDefault returns true. When shouldEncodeElementDefault returns false, an all-null
            // Review writes no elements.
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || first != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    0,
                    ScoreItemSerializer,
                    first
                )
            }
            if (composite.shouldEncodeElementDefault(serialDesc, 1) || second != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    1,
                    ScoreItemSerializer,
                    second
                )
            }
            // Index 2 takes third under the name time.
            if (composite.shouldEncodeElementDefault(serialDesc, 2) || third != null) {
                composite.encodeNullableSerializableElement(
                    serialDesc,
                    2,
                    ScoreItemSerializer,
                    third
                )
            }
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            // scoreItem, length and sizeX hold elements 0, 1 and 2, that is first, second and
            // third.
            var scoreItem: ScoreItem? = null
            var length: ScoreItem? = null
            var sizeX: ScoreItem? = null
            while (isRun) {
                val input = element.decodeElementIndex(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        scoreItem = element.decodeNullableSerializableElement(
                            serialDesc,
                            0,
                            ScoreItemSerializer,
                            scoreItem
                        ) as ScoreItem?
                        isError = isError or 1
                    } else if (input == 1) {
                        // A repeated change element overwrites length with the later value.
                        length = element.decodeNullableSerializableElement(
                            serialDesc,
                            1,
                            ScoreItemSerializer,
                            length
                        ) as ScoreItem?
                        isError = isError or 2
                    } else if (input == 2) {
                        sizeX = element.decodeNullableSerializableElement(
                            serialDesc,
                            2,
                            ScoreItemSerializer,
                            sizeX
                        ) as ScoreItem?
                        isError = isError or 4
                    } else {
                        throw UnknownFieldException(input)
                    }
                } else {
                    isRun = false
                }
            }
            // Closes the structure once -1 has ended the loop.
            element.endStructure(serialDesc)
            val hints = Review()
            // Each bit is tested on its own. For example, input with 50 and time but no change
            // gives isError 5, so second becomes null while first and third keep the decoded
            // items.
            if ((isError and 1) == 0) {
                hints.first = null
            } else {
                hints.first = scoreItem
            }
            if ((isError and 2) == 0) {
                hints.second = null
            } else {
                hints.second = length
            }
            if ((isError and 4) == 0) {
                hints.third = null
            } else {
                hints.third = sizeX
            }
            return hints
        }

        /**
         * All three entries share ScoreItemSerializer wrapped in nullable, one per element index,
         * and the descriptor reads its child descriptors from this array.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            val scoreItemSerializer = ScoreItemSerializer
            return arrayOf(
                scoreItemSerializer.nullable,
                scoreItemSerializer.nullable,
                scoreItemSerializer.nullable
            )
        }
    }
