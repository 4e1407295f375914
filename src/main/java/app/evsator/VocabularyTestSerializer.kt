/*
 * Converts FilterOptions to and from a seven-element structure whose serial names differ from the
 * property names. The mapping is id to minLength, done to ignoreCase, answersCount to maxLength,
 * level to minCount, honestyIndex to maxCount, vocabularyCount to limit, and currentWord to
 * sortOrder. serialize copies those properties into locals named after the elements and writes
 * only the ones that are not at their defaults. deserialize collects the elements into locals and
 * marks each one in a bit mask. It then builds FilterOptions with its no-arg constructor and
 * assigns every property according to the mask. currentWord is the only nested value and is
 * handled by VocabularyTestData's serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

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
object VocabularyTestSerializer : GeneratedSerializer<FilterOptions> {
    /**
     * The order of addElement fixes each field's index, which serialize, deserialize and
     * childSerializers must share. Every element is optional, so any key may be absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.VocabularyTest", this, 7).apply {
        addElement("id", true)
        addElement("done", true)
        addElement("answersCount", true)
        addElement("level", true)
        addElement("honestyIndex", true)
        addElement("vocabularyCount", true)
        addElement("currentWord", true)
    }

    override fun serialize(encoder: Encoder, value: FilterOptions) {
        val test = value
        // Every property is read once into a local before beginStructure, and each local is named
        // after its element, so each write below pairs a serial name with its index.
        val currentWord = test.sortOrder
        val vocabularyCount = test.limit
        val honestyIndex = test.maxCount
        val level = test.minCount
        val answersCount = test.maxLength
        val done = test.ignoreCase
        val id = test.minLength

        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // Each field is written only when it differs from its default (null, or false for done),
        // unless the format asks to encode defaults.
        if (output.shouldEncodeElementDefault(descriptor, 0) || id != null) {
            // The Int serializer goes through encodeNullableSerializableElement, so when the
            // format encodes defaults, a null id is written out as null.
            output.encodeNullableSerializableElement(descriptor, 0, Int.serializer(), id)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || done) {
            // encodeBooleanElement takes a non-null value, which matches the Boolean.serializer()
            // entry at index 1 in childSerializers.
            output.encodeBooleanElement(descriptor, 1, done)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || answersCount != null) {
            output.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), answersCount)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || level != null) {
            output.encodeNullableSerializableElement(descriptor, 3, Int.serializer(), level)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || honestyIndex != null) {
            output.encodeNullableSerializableElement(descriptor, 4, Int.serializer(), honestyIndex)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || vocabularyCount != null) {
            output.encodeNullableSerializableElement(descriptor, 5, Int.serializer(), vocabularyCount)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || currentWord != null) {
            // The currentWord object itself is written by VocabularyTestData.serializer(), not by
            // this object.
            output.encodeNullableSerializableElement(descriptor, 6, VocabularyTestData.serializer(), currentWord)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): FilterOptions {
        // Bit n is set when element n was read. For example, id plus level gives 1 | 8 = 9.
        var bitMask = 0
        // Each local starts at the same value its property receives when the key is absent.
        var answersCount: Int? = null
        var id: Int? = null
        var done = false
        var level: Int? = null
        var honestyIndex: Int? = null
        var vocabularyCount: Int? = null
        var currentWord: VocabularyTestData? = null

        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        loop@ while (true) {
            // Indices arrive in input order, not descriptor order. Any index outside 0 to 6 throws
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    // The previous value is passed in, so if a key repeats, the last occurrence is
                    // kept.
                    id = input.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), id)
                    bitMask = bitMask or 1
                }
                1 -> {
                    // decodeBooleanElement takes no previous value, so a repeated done key simply
                    // overwrites the earlier one.
                    done = input.decodeBooleanElement(descriptor, 1)
                    bitMask = bitMask or 2
                }
                2 -> {
                    answersCount = input.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), answersCount)
                    bitMask = bitMask or 4
                }
                3 -> {
                    level = input.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), level)
                    bitMask = bitMask or 8
                }
                4 -> {
                    honestyIndex = input.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), honestyIndex)
                    bitMask = bitMask or 16
                }
                5 -> {
                    vocabularyCount = input.decodeNullableSerializableElement(descriptor, 5, Int.serializer(), vocabularyCount)
                    bitMask = bitMask or 32
                }
                6 -> {
                    // The element is read as nullable, so a null currentWord in the input is
                    // stored as null and does not fail.
                    currentWord = input.decodeNullableSerializableElement(descriptor, 6, VocabularyTestData.serializer(), currentWord)
                    bitMask = bitMask or 64
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure is called before the object is built, so a failure while closing the
        // structure happens before any FilterOptions exists.
        input.endStructure(descriptor)
        // Fields whose bit is clear are set to null or false here, which replaces whatever the
        // no-arg constructor left in them.
        return FilterOptions().apply {
            // Example: an input that contains only done=true gives mask 2. ignoreCase becomes
            // true, and all six other properties become null.
            this.minLength = if ((bitMask and 1) == 0) null else id
            this.ignoreCase = if ((bitMask and 2) == 0) false else done
            this.maxLength = if ((bitMask and 4) == 0) null else answersCount
            this.minCount = if ((bitMask and 8) == 0) null else level
            this.maxCount = if ((bitMask and 16) == 0) null else honestyIndex
            this.limit = if ((bitMask and 32) == 0) null else vocabularyCount
            this.sortOrder = if ((bitMask and 64) == 0) null else currentWord
        }
    }

    /**
     * Entries must follow descriptor order. Only done is non-nullable, so a null for done fails.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // One Int serializer instance is shared by the five nullable Int entries.
        val int = Int.serializer()
        return arrayOf(
            int.nullable,
            Boolean.serializer(),
            int.nullable,
            int.nullable,
            int.nullable,
            int.nullable,
            VocabularyTestData.serializer().nullable
        )
    }
}
