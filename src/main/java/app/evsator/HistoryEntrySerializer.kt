/*
 * Converts a HistoryEntry to and from a structure named app.EvsaTor.DuelActiveGame.Player.Info
 * with an Int id and a String name. Serialize turns a null name into an empty string, and it omits
 * id 0 and the empty string unless defaults are requested. Deserialize restores missing elements
 * as 0 and as an empty string, so a null name comes back as an empty string after a round trip.
 * PlayerSerializer uses this object for its info element.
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
import kotlinx.serialization.internal.StringSerializer

    object HistoryEntrySerializer : GeneratedSerializer<Any> {
        override val descriptor: SerialDescriptor

        init {
            val pluginDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DuelActiveGame.Player.Info", this, 2)
            pluginDescriptor.addElement("id", true)
            pluginDescriptor.addElement("name", true)
            descriptor = pluginDescriptor
        }

        override fun serialize(encoder: Encoder, value: Any) {
            val item = value as HistoryEntry
            // A null name becomes an empty string here. For example, id 7 with name null writes
            // only id 7 and reads back with an empty name.
            val status: String = item.name ?: ""
            val progress: Int = item.id
            val serialDesc: SerialDescriptor = descriptor
            val composite = encoder.beginStructure(serialDesc)
            // Defaults are left out: id 0 and an empty date are skipped unless shouldEncodeElementDefault returns true.
            if (composite.shouldEncodeElementDefault(serialDesc, 0) || progress != 0) {
                composite.encodeIntElement(serialDesc, 0, progress)
            }
            if (composite.shouldEncodeElementDefault(serialDesc, 1) || status != "") {
                composite.encodeStringElement(serialDesc, 1, status)
            }
            composite.endStructure(serialDesc)
        }

        override fun deserialize(decoder: Decoder): Any {
            val serialDesc: SerialDescriptor = descriptor
            val element = decoder.beginStructure(serialDesc)
            var status: String? = null
            var progress: Int = 0
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            while (isRun) {
                val input = element.decodeElementIndex(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        // decodeIntElement returns a plain Int, and a later duplicate id
                        // overwrites the earlier one.
                        progress = element.decodeIntElement(serialDesc, 0)
                        isError = isError or 1
                    } else if (input == 1) {
                        status = element.decodeStringElement(serialDesc, 1)
                        isError = isError or 2
                    } else {
                        throw UnknownFieldException(input)
                    }
                } else {
                    isRun = false
                }
            }
            // Must run after the loop so the decoder leaves the structure before the entry is
            // built.
            element.endStructure(serialDesc)
            val item = HistoryEntry()
            if ((isError and 1) == 0) {
                item.id = 0
            } else {
                item.id = progress
            }
            if ((isError and 2) == 0) {
                item.name = ""
            } else {
                // status was set by decodeStringElement whenever bit 2 is set, so the not-null
                // assertion holds on this branch.
                item.name = status!!
            }
            return item
        }

        /**
         * The order matches the element indexes, Int for id and then String for name, and the
         * descriptor reads its child descriptors from this array.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            val stringSerializer: KSerializer<*> = StringSerializer
            return arrayOf(
                IntSerializer,
                stringSerializer
            )
        }
    }
