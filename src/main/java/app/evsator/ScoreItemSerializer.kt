/*
 * Converts a ScoreItem to and from a one-element structure named
 * app.EvsaTor.DuelActiveGame.Player.Hints.Hint, storing the Int score field under the name used.
 * ReviewSerializer calls it for each of its three elements. Each successful deserialize call
 * returns a new ScoreItem.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

    object ScoreItemSerializer : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Player.Hints.Hint", this, 1)
            pluginDescriptor.addElement("used", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            // Casts to ScoreItem, and any other type throws ClassCastException.
            val it = value as ScoreItem
            val used: Int = it.score
            val serialDesc: SerialDescriptor = descriptor
            val composite = encoder.beginStructure(serialDesc)
            // A score of 0 is omitted unless shouldEncodeElementDefault returns true. Decoding turns a missing element
            // back into 0, so zero survives a round trip.
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || used != 0) {
                // Argument order here is index, value, descriptor, unlike the descriptor-first encodeNullableSerializableElement
                // calls.
                composite.encodeIntElement(serialDesc, 0, used)
            }
            // Paired with beginStructure above, even when the score was skipped and the structure
            // is empty.
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            var isRun = true
            // set once the element was present in the input
            var value = 0
            // input holds the decoded score until the result is built.
            var input: Int = 0
            while (isRun) {
                // Only index 0 is valid: -1 ends the loop and any other index throws
                // UnknownFieldException.
                val b = element.decodeElementIndex(serialDesc)
                if (b != -1) {
                    if (b == 0) {
                        // A repeated used element overwrites input, so the last value wins.
                        input = element.decodeIntElement(serialDesc, 0)
                        value = value or 1
                    } else {
                        throw UnknownFieldException(b)
                    }
                } else {
                    isRun = false
                }
            }
            element.endStructure(serialDesc)
            val it = ScoreItem()
            // For example, {"used":3} sets value to 1 and score to 3, while {} leaves value at 0
            // and score at 0.
            if ((value and 1) == 0) {
                it.score = 0
            } else {
                it.score = input
            }
            return it
        }

        /**
         * Holds one Int entry for the single element, and the descriptor takes its child
         * descriptor from here.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                IntSerializer
            )
        }
    }
