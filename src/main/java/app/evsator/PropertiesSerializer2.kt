/*
 * Reads and writes Properties as a single optional, nullable duration key. Decoding sets the field
 * on a freshly constructed Properties. Encoding writes duration only when it is non-null or the
 * format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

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

@OptIn(InternalSerializationApi::class)
object PropertiesSerializer2 : GeneratedSerializer<Properties> {
    
    override val descriptor: SerialDescriptor

    init {
        val phraseDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.ExercisePreview.Properties", this, 1)
        phraseDescriptor.addElement("duration", true)
        descriptor = phraseDescriptor
    }

    override fun deserialize(decoder: Decoder): Properties {
        val phraseDescriptor = descriptor
        val item = decoder.beginStructure(phraseDescriptor)
        var flag = true
        var duration: String? = null
        var seen = 0
        while (flag) {
            val index = item.decodeElementIndex(phraseDescriptor)
            // Each branch continues the loop, so the throw after the when is reached only for an
            // index other than -1 and 0.
            when (index) {
                -1 -> {
                    flag = false
                    continue
                }
                0 -> {
                    duration = item.decodeNullableSerializableElement(phraseDescriptor, 0, String.serializer(), duration)
                    // seen is assigned 1 rather than or-ed because there is only one element. A
                    // repeated duration key overwrites the earlier value, which is passed in as
                    // the old value.
                    seen = 1
                    continue
                }
            }
            throw UnknownFieldException(index)
        }
        item.endStructure(phraseDescriptor)
        val properties = Properties()
        // A missing key leaves duration null, the same result an explicit JSON null produces.
        if (seen == 0) {
            properties.duration = null
        } 
        else {
            properties.duration = duration
        }
        return properties
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val durationSerializer = String.serializer().nullable
        return arrayOf<KSerializer<*>>(durationSerializer)
    }

    override fun serialize(encoder: Encoder, value: Properties) {
        val duration = value.duration
        val serialDesc = descriptor
        val item = encoder.beginStructure(serialDesc)
        if (item.shouldEncodeElementDefault(serialDesc, 0) || duration != null) {
            item.encodeNullableSerializableElement(serialDesc, 0, String.serializer(), duration)
        }
        item.endStructure(serialDesc)
    }
}
