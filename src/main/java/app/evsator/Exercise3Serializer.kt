/*
 * Serializes an Exercise3 as one flat structure of seventeen elements. The first twelve reuse the
 * element names and serializers of ExercisePreviewSerializer, and five more hold the exercise's
 * HTML text, source id, position, phrase list and subtitle list. Encoding passes the shared part
 * to ExercisePreview.writeSelf together with this descriptor, so indices 0..11 here must keep
 * matching the preview's. Decoding gathers the preview values in an array with a presence mask,
 * passes them to Exercise3's constructor, and then sets the remaining properties on the result.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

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
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [Exercise3]: the preview's twelve elements as ExercisePreviewSerializer reads them
 * (0..11), then the exercise's own properties under their property names, as the plugin's
 * @Serializable on the class names them (12..16; the lists use Exercise3.childSerializers 15 and 16).
 */
object Exercise3Serializer : GeneratedSerializer<Exercise3> {

    /**
     * The number of preview elements; index BASE is where the exercise's own elements start.
     */
    private const val BASE = 12
    /**
     * Both list serializers are read from Exercise3's table on every use and cast without a check;
     * the !! throws if slot 15 or 16 holds null.
     */
    private val phrasesSerializer get() = Exercise3.childSerializers[15]!!.value as KSerializer<MutableList<Phrase2>>
    private val subtitlesSerializer get() = Exercise3.childSerializers[16]!!.value as KSerializer<MutableList<Exercise2>>

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Exercise3", Exercise3Serializer, 17).apply {
            val preview = ExercisePreviewSerializer.descriptor
            // Copying the names from the preview's descriptor keeps the keys of elements 0..11
            // equal to the ones the preview serializer uses.
            for (i in 0 until BASE) addElement(preview.getElementName(i), true)
            addElement("htmlString", true)
            addElement("sourceId", true)
            addElement("position", true)
            addElement("phrases", true)
            addElement("subtitles", true)
        }

    /**
     * The preview's array comes first, so position i in the combined array is the serializer of
     * element i in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        ExercisePreviewSerializer.childSerializers() + arrayOf(
            StringSerializer.nullable, StringSerializer.nullable, IntSerializer, phrasesSerializer, subtitlesSerializer,
        )

    override fun serialize(encoder: Encoder, value: Exercise3) {
        val output = encoder.beginStructure(descriptor)
        ExercisePreview.writeSelf(value, output, descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.htmlString != null) output.encodeNullableSerializableElement(descriptor, 12, StringSerializer, value.htmlString)
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.sourceId != null) output.encodeNullableSerializableElement(descriptor, 13, StringSerializer, value.sourceId)
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.position != 0) output.encodeIntElement(descriptor, 14, value.position)
        // Unlike the other elements, the lists skip the default check: a list is written whenever
        // its OrNull accessor returns one and is left out otherwise.
        value.phrasesOrNull()?.let { output.encodeSerializableElement(descriptor, 15, phrasesSerializer, it) }
        value.subtitlesOrNull()?.let { output.encodeSerializableElement(descriptor, 16, subtitlesSerializer, it) }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Exercise3 {
        val input = decoder.beginStructure(descriptor)
        val children = ExercisePreviewSerializer.childSerializers()
        // The preview's values by element index, each read with the preview serializer's own
        // element serializer; a value not read stays null and its bit stays unset.
        val base = arrayOfNulls<Any?>(BASE)
        var present = 0
        var htmlString: String? = null
        var sourceId: String? = null
        var position = 0
        var phrases: MutableList<Phrase2>? = null
        var subtitles: MutableList<Exercise2>? = null
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                in 0 until BASE -> {
                    base[index] = input.decodeSerializableElement(descriptor, index, children[index] as KSerializer<Any?>, base[index])
                    // Each preview element read sets the bit at its index; for example, input with
                    // only elements 0 and 2 ends with present = 1 or 4 = 5.
                    present = present or (1 shl index)
                }
                12 -> htmlString = input.decodeNullableSerializableElement(descriptor, 12, StringSerializer, htmlString)
                13 -> sourceId = input.decodeNullableSerializableElement(descriptor, 13, StringSerializer, sourceId)
                14 -> position = input.decodeIntElement(descriptor, 14)
                15 -> phrases = input.decodeSerializableElement(descriptor, 15, phrasesSerializer, phrases)
                16 -> subtitles = input.decodeSerializableElement(descriptor, 16, subtitlesSerializer, subtitles)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Exercise3 takes thumbnailUrl (4) and duration (11) as non-null: a null one is passed as
        // "" with its bit cleared, so the preview keeps it null as its own serializer would.
        if (base[4] == null) present = present and (1 shl 4).inv()
        if (base[11] == null) present = present and (1 shl 11).inv()
        // Missing values become false, "" or 0, while elements 5 and 8 are passed as null; the
        // mask is what shows which of these values were actually read.
        return Exercise3(
            present, base[0] as Boolean? ?: false, base[1] as String? ?: "", base[2] as String? ?: "",
            base[3] as String? ?: "", base[4] as String? ?: "", base[5] as Properties?, base[6] as Boolean? ?: false,
            base[7] as Int? ?: 0, base[8] as ExercisePreview.Progress?, base[9] as Int? ?: 0, base[10] as Int? ?: 0, base[11] as String? ?: "",
        ).also {
            it.htmlString = htmlString
            it.sourceId = sourceId
            it.position = position
            // The lists replace Exercise3's own values only when their keys were read; position is
            // always assigned, so an absent key sets it to 0.
            phrases?.let { list -> it.phrases = list }
            subtitles?.let { list -> it.subtitles = list }
        }
    }
}
