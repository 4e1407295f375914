/*
 * Reads and writes one crossword word entry as an ItemDetails, mapping serial names onto
 * differently named fields: isComplete to solved, isByRow to across, addedWord to word, id to
 * number and cells to positions. Every element is optional. Decoding starts each local at a fixed
 * default, and encoding skips any value equal to that default, so an omitted value comes back
 * unchanged. Entry 8 of ItemDetails.lazySerializers supplies the cells serializer, which
 * deserialize, serialize and childSerializers all read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object CrosswordWordSerializer : GeneratedSerializer<ItemDetails> {
    /**
     * Indices 0 to 9 here must line up with the when branches in deserialize, the array order in
     * childSerializers and the element indices used in serialize. Reordering one without the
     * others mixes up fields.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.CrosswordInfo.Crossword.Word", this, 10).apply {
        // Because each element is optional, an absent key leaves its starting value in deserialize
        // instead of raising a missing-field error.
        addElement("isComplete", isOptional = true)
        addElement("isByRow", isOptional = true)
        addElement("addedWord", isOptional = true)
        addElement("id", isOptional = true)
        addElement("translation", isOptional = true)
        addElement("pos", isOptional = true)
        addElement("definition", isOptional = true)
        addElement("idWord", isOptional = true)
        addElement("cells", isOptional = true)
        addElement("position", isOptional = true)
    }

    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalSerializationApi::class)
    override fun deserialize(decoder: Decoder): ItemDetails {
        val descriptor = descriptor
        // endStructure must be called on this same decoder after the loop ends.
        val dec = decoder.beginStructure(descriptor)
        // Indexed by element index. Entry 8 must hold the cells list serializer, and the !! throws
        // if it is absent.
        val kids = ItemDetails.lazySerializers
        var isComplete = false
        var isByRow = false
        var addedWord = ""
        var id = 0
        var translation = ""
        var pos = ""
        var definition = ""
        var idWord = 0
        // Stays null unless the input has a cells key, and null is also what serialize treats as
        // the value to skip.
        var cells: List<*>? = null
        // Starts at 0, not null. Only an explicit null in the input makes position null.
        var position: Int? = 0
        var loop = true
        while (loop) {
            // Reads element indices until DECODE_DONE. An index outside 0 to 9 throws
            // UnknownFieldException.
            when (val idx = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> isComplete = dec.decodeBooleanElement(descriptor, 0)
                1 -> isByRow = dec.decodeBooleanElement(descriptor, 1)
                2 -> addedWord = dec.decodeStringElement(descriptor, 2)
                3 -> id = dec.decodeIntElement(descriptor, 3)
                4 -> translation = dec.decodeStringElement(descriptor, 4)
                5 -> pos = dec.decodeStringElement(descriptor, 5)
                6 -> definition = dec.decodeStringElement(descriptor, 6)
                7 -> idWord = dec.decodeIntElement(descriptor, 7)
                // The current cells value goes in as the previous value, so a repeated key is
                // decoded with the earlier result available.
                8 -> cells = dec.decodeNullableSerializableElement(descriptor, 8, kids[8]!!.value as KSerializer<List<*>>, cells)
                // Decoded as a nullable Int, so a JSON null here gives a null position rather than
                // an error.
                9 -> position = dec.decodeNullableSerializableElement(descriptor, 9, Int.serializer(), position)
                else -> throw UnknownFieldException(idx)
            }
        }
        dec.endStructure(descriptor)
        // Built with the no-arg constructor, then every field is assigned, including ones the
        // input never carried.
        return ItemDetails().also { r ->
            r.solved = isComplete
            r.across = isByRow
            r.word = addedWord
            // The serial "id" fills number. idWord is a separate element, index 7, with its own
            // field.
            r.number = id
            r.translation = translation
            r.pos = pos
            r.definition = definition
            r.idWord = idWord
            // This cast is unchecked. The elements are assumed to be Cell objects, as built by the
            // entry 8 serializer.
            r.positions = cells as List<Cell>?
            r.position = position
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val bool1 = Boolean.serializer()
        val bool2 = Boolean.serializer()
        val str1 = String.serializer()
        val int1 = Int.serializer()
        val str2 = String.serializer()
        val str3 = String.serializer()
        val str4 = String.serializer()
        val int2 = Int.serializer()
        // Wrapped as nullable, matching how cells is decoded and encoded with the nullable element
        // calls.
        val nullList = (ItemDetails.lazySerializers[8]!!.value as KSerializer<Any>).nullable
        val intNull = Int.serializer().nullable
        return arrayOf(bool1, bool2, str1, int1, str2, str3, str4, int2, nullList, intNull)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ItemDetails) {
        val descriptor = descriptor
        val enc = encoder.beginStructure(descriptor)
        // Booleans are written only when true, unless the encoder writes defaults. false is the
        // decode default.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.solved) {
            enc.encodeBooleanElement(descriptor, 0, value.solved)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.across) {
            enc.encodeBooleanElement(descriptor, 1, value.across)
        }
        // String elements are skipped when empty, which matches their "" starting values in
        // deserialize.
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.word != "") {
            enc.encodeStringElement(descriptor, 2, value.word)
        }
        // Int elements are skipped when 0, their starting value in deserialize. For example, a
        // number of 0 is left out and decodes back to 0.
        if (enc.shouldEncodeElementDefault(descriptor, 3) || value.number != 0) {
            enc.encodeIntElement(descriptor, 3, value.number)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 4) || value.translation != "") {
            enc.encodeStringElement(descriptor, 4, value.translation)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 5) || value.pos != "") {
            enc.encodeStringElement(descriptor, 5, value.pos)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 6) || value.definition != "") {
            enc.encodeStringElement(descriptor, 6, value.definition)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 7) || value.idWord != 0) {
            enc.encodeIntElement(descriptor, 7, value.idWord)
        }
        // Cells is skipped only when null, which is its decode default.
        if (enc.shouldEncodeElementDefault(descriptor, 8) || value.positions != null) {
            // Uses the same entry 8 serializer as deserialize, so replacing that entry changes
            // both directions at once.
            enc.encodeNullableSerializableElement(descriptor, 8, (ItemDetails.lazySerializers[8]!!.value as KSerializer<List<*>>), value.positions)
        }
        // The comparison is against 0, the decode default. A null position is not 0, so it is
        // written as an explicit null, and decoding that gives back null.
        if (enc.shouldEncodeElementDefault(descriptor, 9) || value.position != 0) {
            enc.encodeNullableSerializableElement(descriptor, 9, Int.serializer(), value.position)
        }
        // Closes the structure opened above, after all ten elements have been written or skipped.
        enc.endStructure(descriptor)
    }
}
