/*
 * Maps a Settings2 to a structure of mode, version and volume: the first two are plain ints, and
 * volume is a nested object handled by DifficultyInfoSerializer2. Encoding leaves out a zero int
 * or a null volume when the format skips defaults. Decoding writes each value it reads into a
 * fresh Settings2, so an absent key keeps that object's initial value.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for Settings2 (SpeedSerializerFactory; VideoPieceSolvedSerializer's payload). Keys: Settings2's field
 * names in their declared order (decision D1); volume is a Volume, whose serializer is DifficultyInfoSerializer2
 * (serial name "app.EvsaTor.DifficultyInfo.Difficulty", hence this one's "app.EvsaTor.DifficultyInfo").
 */
object DifficultyInfoSerializer : GeneratedSerializer<Settings2> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DifficultyInfo", this, 3).apply {
        addElement("mode", true)
        addElement("version", true)
        addElement("volume", true)
    }

    /**
     * Volume is listed as nullable here because the element may hold null; serialize and
     * deserialize get the same effect by using the nullable element methods with the plain
     * serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, DifficultyInfoSerializer2.nullable)

    override fun serialize(encoder: Encoder, value: Settings2) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.mode != 0) output.encodeIntElement(descriptor, 0, value.mode)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.version != 0) output.encodeIntElement(descriptor, 1, value.version)
        // encodeNullableSerializableElement writes the null itself when volume is null, so
        // DifficultyInfoSerializer2 is only called with a real Volume.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.volume != null) output.encodeNullableSerializableElement(descriptor, 2, DifficultyInfoSerializer2, value.volume)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Settings2 {
        val input = decoder.beginStructure(descriptor)
        val settings = Settings2()
        var reading = true
        while (reading) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> settings.mode = input.decodeIntElement(descriptor, 0)
                1 -> settings.version = input.decodeIntElement(descriptor, 1)
                // The current volume is passed in as the old value; a JSON null here sets volume
                // to null.
                2 -> settings.volume = input.decodeNullableSerializableElement(descriptor, 2, DifficultyInfoSerializer2, settings.volume)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return settings
    }
}
