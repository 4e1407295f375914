/*
 * Converts MediaInfo to and from the eight elements of the "app.EvsaTor.ServerInfo" structure with
 * kotlinx.serialization. deserialize reads elements in any order, notes which ones arrived in a
 * bitmask and then fills a new MediaInfo, giving default values to the missing ones. serialize
 * leaves out any element still equal to that default, unless the format asks for defaults. Element
 * indices 0 to 7 come from the order of the addElement calls, and deserialize, serialize and
 * childSerializers all rely on that order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ServerInfoSerializer : GeneratedSerializer<MediaInfo> {

    override val descriptor: SerialDescriptor

    init {
        // The count 8 must equal the number of addElement calls below.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.ServerInfo", this, 8)
        // true marks each element optional, so a missing key is not an error; deserialize supplies
        // the default.
        serialDescriptor.addElement("client_ip", true)
        serialDescriptor.addElement("country", true)
        serialDescriptor.addElement("city", true)
        serialDescriptor.addElement("device", true)
        serialDescriptor.addElement("server_timestamp", true)
        serialDescriptor.addElement("static_url_prefix", true)
        serialDescriptor.addElement("media_url_prefix", true)
        serialDescriptor.addElement("review_ver", true)
        descriptor = serialDescriptor
    }

    override fun deserialize(decoder: Decoder): MediaInfo {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var decoding = true
        var mediaUrlPrefix: String? = null
        var reviewVer: String? = null
        // Bit n (1 shl n) is set once element n is decoded; for example, only client_ip and
        // server_timestamp give 1 or 16 = 17.
        var seen = 0
        var clientIp: String? = null
        var country: String? = null
        var city: String? = null
        var device: String? = null
        var serverTimestamp = 0L
        var staticUrlPrefix: String? = null
        while (decoding) {
            // decodeElementIndex returns -1 when the structure has no more elements.
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    decoding = false
                }

                0 -> {
                    // client_ip and device are read as non-null strings; elements 1, 2, 5, 6 and 7
                    // are read as nullable.
                    clientIp = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    // The current value is passed as the previous value to
                    // decodeNullableSerializableElement.
                    country = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), country)
                    seen = seen or 2
                }

                2 -> {
                    city = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), city)
                    seen = seen or 4
                }

                3 -> {
                    device = composite.decodeStringElement(descriptor, 3)
                    seen = seen or 8
                }

                4 -> {
                    serverTimestamp = composite.decodeLongElement(descriptor, 4)
                    seen = seen or 16
                }

                5 -> {
                    staticUrlPrefix = composite.decodeNullableSerializableElement(descriptor, 5, String.serializer(), staticUrlPrefix)
                    seen = seen or 32
                }

                6 -> {
                    mediaUrlPrefix = composite.decodeNullableSerializableElement(descriptor, 6, String.serializer(), mediaUrlPrefix)
                    seen = seen or 64
                }

                7 -> {
                    reviewVer = composite.decodeNullableSerializableElement(descriptor, 7, String.serializer(), reviewVer)
                    seen = seen or 128
                }

                else -> {
                    // Any index outside 0 to 7 aborts decoding.
                    throw UnknownFieldException(index)
                }
            }
        }
        // endStructure is called only after the loop has consumed every element.
        composite.endStructure(descriptor)
        val info = MediaInfo(0)
        if ((seen and 1) == 0) {
            info.clientIp = ""
        } else {
            // The non-null assertion holds because bit 1 is set only after clientIp is assigned.
            info.clientIp = clientIp!!
        }
        if ((seen and 2) == 0) {
            info.country = null
        } else {
            info.country = country
        }
        if ((seen and 4) == 0) {
            info.city = null
        } else {
            info.city = city
        }
        if ((seen and 8) == 0) {
            // A missing device becomes an empty string, the same default as client_ip.
            info.device = ""
        } else {
            info.device = device!!
        }
        if ((seen and 16) == 0) {
            // A missing server_timestamp becomes 0.
            info.serverTimestamp = 0L
        } else {
            info.serverTimestamp = serverTimestamp
        }
        if ((seen and 32) == 0) {
            info.staticUrlPrefix = null
        } else {
            info.staticUrlPrefix = staticUrlPrefix
        }
        if ((seen and 64) == 0) {
            info.mediaUrlPrefix = null
        } else {
            info.mediaUrlPrefix = mediaUrlPrefix
        }
        // Both branches return the same info object; only reviewVer differs.
        if ((seen and 128) == 0) {
            info.reviewVer = null
            return info
        }
        info.reviewVer = reviewVer
        return info
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The returned array follows descriptor order: a plain String for elements 0 and 3, Long
        // for 4, and nullable String for the rest.
        val stringSerializer = String.serializer()
        val countrySerializer = stringSerializer.nullable
        val citySerializer = stringSerializer.nullable
        val staticUrlPrefixSerializer = stringSerializer.nullable
        val mediaUrlPrefixSerializer = stringSerializer.nullable
        val reviewVerSerializer = stringSerializer.nullable
        return arrayOf(
            stringSerializer,
            countrySerializer,
            citySerializer,
            stringSerializer,
            Long.serializer(),
            staticUrlPrefixSerializer,
            mediaUrlPrefixSerializer,
            reviewVerSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: MediaInfo) {
        val reviewVer = value.reviewVer
        val mediaUrlPrefix = value.mediaUrlPrefix
        val staticUrlPrefix = value.staticUrlPrefix
        val serverTimestamp = value.serverTimestamp
        val device = value.device
        val city = value.city
        val country = value.country
        val clientIp = value.clientIp
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // Each element is written when the format asks for defaults or when the value differs from
        // the default that deserialize restores; for example, clientIp "" is left out and comes
        // back as "".
        if (composite.shouldEncodeElementDefault(descriptor, 0) || clientIp != "") {
            composite.encodeStringElement(descriptor, 0, clientIp)
        }
        // null is the default for the nullable elements, so a null country is left out unless
        // defaults are requested.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || country != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), country)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || city != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), city)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || device != "") {
            composite.encodeStringElement(descriptor, 3, device)
        }
        // A timestamp of 0 is left out and decodes back to 0.
        if (composite.shouldEncodeElementDefault(descriptor, 4) || serverTimestamp != 0L) {
            composite.encodeLongElement(descriptor, 4, serverTimestamp)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 5) || staticUrlPrefix != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, String.serializer(), staticUrlPrefix)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 6) || mediaUrlPrefix != null) {
            composite.encodeNullableSerializableElement(descriptor, 6, String.serializer(), mediaUrlPrefix)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 7) || reviewVer != null) {
            composite.encodeNullableSerializableElement(descriptor, 7, String.serializer(), reviewVer)
        }
        composite.endStructure(descriptor)
    }
}
