/*
 * Serializes a VideopuzzleDetail as one flat structure of eighteen elements. The first thirteen
 * keys and their child serializers are copied from VideopuzzlePreviewSerializer, and indexes 13 to
 * 17 hold the detail's own five properties. To write, it hands elements 0 to 12 to
 * VideoPuzzleEntry.write using this same descriptor, then writes the rest here. To read, it
 * collects all eighteen into locals, passes a presence mask and the first thirteen to the
 * VideopuzzleDetail constructor, and sets the last five on the result. The count 18 and the fixed
 * indexes hold only while the preview has exactly thirteen elements.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [VideopuzzleDetail]: the preview's thirteen elements as VideopuzzlePreviewSerializer
 * reads them (0..12), then the detail's own properties under their property names, as the
 * plugin's @Serializable on the class names them (13..17).
 */
object VideopuzzleDetailSerializer : GeneratedSerializer<VideopuzzleDetail> {

    /**
     * These two list serializers are built once, when the object is initialized, unlike the lazy
     * slot lookups in the other serializers.
     */
    private val phrasesSerializer = ListSerializer(SubtitleSerializer)
    private val sentencesSerializer = ListSerializer(ExerciseItem.Companion.serializer() as KSerializer<ExerciseItem>)

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.VideopuzzleDetail", VideopuzzleDetailSerializer, 18).apply {
            val preview = VideopuzzlePreviewSerializer.descriptor
            // Keys are copied by name from the preview descriptor, and every one is marked
            // optional here whatever the preview says. Index i here is the preview's index i.
            for (i in 0 until preview.elementsCount) addElement(preview.getElementName(i), true)
            addElement("description2", true)
            addElement("subtitleUrl", true)
            addElement("level2", true)
            addElement("phrases", true)
            addElement("sentences", true)
        }

    /**
     * Array concatenation keeps the preview's order, so slot 13 is the first of the five added
     * here. The order must match the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        VideopuzzlePreviewSerializer.childSerializers() +
            arrayOf(StringSerializer, StringSerializer, IntSerializer, phrasesSerializer, sentencesSerializer)

    override fun serialize(encoder: Encoder, value: VideopuzzleDetail) {
        val output = encoder.beginStructure(descriptor)
        // This call writes elements 0 to 12 against this descriptor, so it depends on the first
        // thirteen indexes matching the preview's.
        VideoPuzzleEntry.write(value, output, descriptor)
        // These default checks compare against "" and 0. An empty description2 or subtitleUrl, or
        // a zero level2, is left out unless the format asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.description2 != "") output.encodeStringElement(descriptor, 13, value.description2)
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.subtitleUrl != "") output.encodeStringElement(descriptor, 14, value.subtitleUrl)
        if (output.shouldEncodeElementDefault(descriptor, 15) || value.level2 != 0) output.encodeIntElement(descriptor, 15, value.level2)
        // Each list is written only when phrasesOrNull or sentencesOrNull returns non-null.
        // Neither list has a shouldEncodeElementDefault check.
        value.phrasesOrNull()?.let { output.encodeSerializableElement(descriptor, 16, phrasesSerializer, it) }
        value.sentencesOrNull()?.let { output.encodeSerializableElement(descriptor, 17, sentencesSerializer, it) }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VideopuzzleDetail {
        val input = decoder.beginStructure(descriptor)
        // present gets bit 0x1 when isFree arrives. No other element changes it.
        var present = 0
        var isFree = false
        var id = ""
        var name = ""
        var title = ""
        var thumbnailUrl: String? = null
        var properties: OpacityValue? = null
        var isLiked = false
        var numLikes = 0
        var progress: ScaleSetting? = null
        var accent: String? = null
        var difficulty = 0
        var phrasesCount = 0
        var duration: String? = null
        // When the detail keys are absent, these stay "", "" and 0, the same values serialize
        // skips.
        var description2 = ""
        var subtitleUrl = ""
        var level2 = 0
        var phrases: List<Subtitle>? = null
        var sentences: List<ExerciseItem>? = null
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> { isFree = input.decodeBooleanElement(descriptor, 0); present = present or 0x1 }
                1 -> id = input.decodeStringElement(descriptor, 1)
                2 -> name = input.decodeStringElement(descriptor, 2)
                3 -> title = input.decodeStringElement(descriptor, 3)
                4 -> thumbnailUrl = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, thumbnailUrl)
                5 -> properties = input.decodeNullableSerializableElement(descriptor, 5, PropertiesSerializer, properties)
                6 -> isLiked = input.decodeBooleanElement(descriptor, 6)
                7 -> numLikes = input.decodeIntElement(descriptor, 7)
                8 -> progress = input.decodeNullableSerializableElement(descriptor, 8, ProgressSerializer, progress)
                9 -> accent = input.decodeNullableSerializableElement(descriptor, 9, StringSerializer, accent)
                10 -> difficulty = input.decodeIntElement(descriptor, 10)
                11 -> phrasesCount = input.decodeIntElement(descriptor, 11)
                12 -> duration = input.decodeNullableSerializableElement(descriptor, 12, StringSerializer, duration)
                13 -> description2 = input.decodeStringElement(descriptor, 13)
                14 -> subtitleUrl = input.decodeStringElement(descriptor, 14)
                15 -> level2 = input.decodeIntElement(descriptor, 15)
                // The lists are decoded as non-null. On the first occurrence the previous value
                // passed in is null.
                16 -> phrases = input.decodeSerializableElement(descriptor, 16, phrasesSerializer, phrases)
                17 -> sentences = input.decodeSerializableElement(descriptor, 17, sentencesSerializer, sentences)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The constructor takes the mask and the thirteen preview values in element order. The
        // detail's own five are set afterwards on the built object.
        return VideopuzzleDetail(present, isFree, id, name, title, thumbnailUrl, properties, isLiked, numLikes, progress, accent, difficulty, phrasesCount, duration).also {
            it.description2 = description2
            it.subtitleUrl = subtitleUrl
            it.level2 = level2
            // An absent phrases or sentences key reaches setLists as an empty list, so setLists
            // never gets null.
            it.setLists(phrases ?: emptyList(), sentences ?: emptyList())
        }
    }
}
