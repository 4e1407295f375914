/*
 * Converts a QuizQuestion to and from a structure named app.EvsaTor.DuelActiveGame.Player that
 * holds two nested optional objects. The progress field is passed to HistoryEntrySerializer and
 * the settings field to ReviewSerializer, so the hints element reaches ScoreItemSerializer through
 * ReviewSerializer. Deserialize builds a new QuizQuestion and leaves any element that is absent
 * from the input as null. The serializer is typed against Any and relies on casts in both
 * directions.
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

    object PlayerSerializer : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            // Serial name plus element count 2; the count must match the addElement calls. Registration
            // order sets the index, so "info" is 0 and "hints" is 1.
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Player", this, 2)
            pluginDescriptor.addElement("info", true)
            pluginDescriptor.addElement("hints", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            // The value must be a QuizQuestion, otherwise the cast throws ClassCastException.
            val player = value as QuizQuestion
            val hints: Review? = player.settings
            val info: HistoryEntry? = player.progress
            val serialDesc: SerialDescriptor = descriptor
            val composite = encoder.beginStructure(serialDesc)
            // Field progress goes under "info" and settings under "hints". A null field is left
            // out unless shouldEncodeElementDefault returns true.
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || info != null) {
                composite.encodeNullableSerializableElement(serialDesc, 0, HistoryEntrySerializer, info)
            }
            if (composite.shouldEncodeElementDefault(serialDesc, 1) || hints != null) {
                composite.encodeNullableSerializableElement(serialDesc, 1, ReviewSerializer, hints)
            }
            // endStructure is paired with beginStructure even when both fields were null and
            // nothing was written.
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            // Both locals start at null, which is also what an absent element yields below.
            var info: HistoryEntry? = null
            var hints: Review? = null
            while (isRun) {
                // -1 ends the loop. Any index other than 0 or 1 throws UnknownFieldException.
                val input = element.decodeElementIndex(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        // HistoryEntrySerializer decodes the nested object in full. The local
                        // value is passed as the previous value, and a repeated info element
                        // replaces the local.
                        info = element.decodeNullableSerializableElement(
                            serialDesc,
                            0,
                            HistoryEntrySerializer,
                            info
                        ) as HistoryEntry?
                        isError = isError or 1
                    } else if (input == 1) {
                        // ReviewSerializer decodes this element, and bit 2 records that hints was
                        // seen.
                        hints = element.decodeNullableSerializableElement(
                            serialDesc,
                            1,
                            ReviewSerializer,
                            hints
                        ) as Review?
                        isError = isError or 2
                    } else {
                        throw UnknownFieldException(input)
                    }
                } else {
                    isRun = false
                }
            }
            // Runs once the loop has seen -1, and closes the structure opened above.
            element.endStructure(serialDesc)
            val player = QuizQuestion()
            // For example, input that holds only hints sets isError to 2, so progress is set to
            // null and settings to the decoded Review.
            if ((isError and 1) == 0) {
                player.progress = null
            } else {
                player.progress = info
            }
            if ((isError and 2) == 0) {
                player.settings = null
            } else {
                player.settings = hints
            }
            return player
        }

        /**
         * The order must follow the info and hints indexes, because the descriptor looks up its
         * element descriptors here.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                HistoryEntrySerializer.nullable,
                ReviewSerializer.nullable
            )
        }
    }
