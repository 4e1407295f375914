/*
 * Converts PairedLists to and from a two-element structure, with userCrosswordIds filling ids and
 * userCrosswords filling games, for any kotlinx.serialization format. The descriptor built in init
 * fixes the element indices that deserialize, serialize and childSerializers all rely on. The
 * element serializers come from PairedLists.lazySerializers by the same index. Absent elements
 * decode to the same defaults that serialize leaves out, so a round trip restores them.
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

object CrosswordsActiveResponseSerializer : GeneratedSerializer<PairedLists> {
    override val descriptor: SerialDescriptor

    init {
        // Both elements are marked optional, so input that lacks either one still decodes instead
        // of failing for a missing field.
        val descriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordsActiveResponse", this, 2)
        descriptor.addElement("userCrosswordIds", true)
        descriptor.addElement("userCrosswords", true)
        this.descriptor = descriptor
    }

    override fun deserialize(decoder: Decoder): PairedLists {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        val data = PairedLists.lazySerializers
        var reading = true
        // bit n is set once element n has been read
        var seenFields = 0
        var userCrosswords: Any? = null
        var userCrosswordIds: Any? = null
        while (reading) {
            // Reads element indices in whatever order the input gives them until the decoder
            // returns -1; any index other than 0 or 1 raises UnknownFieldException.
            val readSize = beginStructure.decodeElementIndex(descriptor)
            if (readSize != -1) {
                if (readSize == 0) {
                    // Element 0 may hold null, so it goes through the nullable decoding path;
                    // element 1 below does not.
                    userCrosswordIds = beginStructure.decodeNullableSerializableElement(descriptor, 0, data[0].value as KSerializer<Any>, userCrosswordIds)
                    seenFields = seenFields or 1
                } else if (readSize == 1) {
                    userCrosswords = beginStructure.decodeSerializableElement(descriptor, 1, data[1].value as KSerializer<Any?>, userCrosswords)
                    seenFields = seenFields or 2
                } else {
                    throw UnknownFieldException(readSize)
                }
            } else {
                reading = false
            }
        }
        beginStructure.endStructure(descriptor)
        // Missing ids become null and missing games become a new empty list; for example, input
        // with only userCrosswordIds leaves seenFields at 1, so games ends up empty.
        val response = PairedLists()
        if (seenFields and 1 == 0) {
            response.ids = null
        } else {
            response.ids = userCrosswordIds as List<Int>?
        }
        if (seenFields and 2 == 0) {
            response.games = ArrayList()
        } else {
            response.games = userCrosswords as List<CrosswordInfo>
        }
        return response
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val data = PairedLists.lazySerializers
        return arrayOf((data[0].value as KSerializer<Any>).nullable, data[1].value as KSerializer<*>)
    }

    override fun serialize(encoder: Encoder, value: PairedLists) {
        val userCrosswordIds = value.ids
        val userCrosswords = value.games
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        val data = PairedLists.lazySerializers
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || userCrosswordIds != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 0, data[0].value as KSerializer<List<Int>>, userCrosswordIds)
        }
        // List equality compares elements, so any empty games list matches the default and is
        // omitted, mirroring the empty list deserialize builds when the element is absent.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || userCrosswords != ArrayList<Any?>()) {
            beginStructure.encodeSerializableElement(descriptor, 1, data[1].value as KSerializer<List<CrosswordInfo>>, userCrosswords)
        }
        beginStructure.endStructure(descriptor)
    }
}
