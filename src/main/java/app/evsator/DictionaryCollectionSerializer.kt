/*
 * Reads and writes DictionaryCollection as eight optional elements. deserialize accepts the
 * elements in any order and records which ones are present in an 8-bit mask. It passes that mask,
 * together with the raw values, to the DictionaryCollection constructor. serialize leaves out each
 * element that equals its default, unless the format asks for defaults. For wordsInCollection and
 * phrasesInCollection, the default is recomputed by parsing the words JSON through AppUtils,
 * either as words or as phrases depending on isPhrase. The serializers for those two lists come
 * from DictionaryCollection.lazySerializers, at indexes 6 and 7.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonElement

object DictionaryCollectionSerializer : GeneratedSerializer<DictionaryCollection> {
    override val descriptor: SerialDescriptor
    init {
            // The count 8 and the order of the addElement calls define the indexes used by
            // childSerializers, deserialize and serialize, so all of these must change together.
            val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.DictionaryCollection", DictionaryCollectionSerializer, 8)
            serialDescriptor.addElement("id", true)
            serialDescriptor.addElement("title", true)
            serialDescriptor.addElement("isPhrase", true)
            serialDescriptor.addElement("slug", true)
            serialDescriptor.addElement("words", true)
            serialDescriptor.addElement("inDictionaryId", true)
            serialDescriptor.addElement("wordsInCollection", true)
            serialDescriptor.addElement("phrasesInCollection", true)
            descriptor = serialDescriptor
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only entries 6 and 7 of lazySerializers are read. Elements 0 to 5 use built-in
        // serializers, and slug, words and inDictionaryId are nullable.
        val array = DictionaryCollection.lazySerializers
        val stringSerializer = String.serializer()
        return arrayOf(Int.serializer(), stringSerializer, Boolean.serializer(), stringSerializer.nullable, JsonElement.serializer().nullable, stringSerializer.nullable, array[6].value.nullable, array[7].value.nullable)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): DictionaryCollection {
        val beginStructure = decoder.beginStructure(descriptor)
        val serializers = DictionaryCollection.lazySerializers
        var title: String? = null
        var slug: String? = null
        var words: JsonElement? = null
        var inDictionaryId: String? = null
        var wordsInCollection: List<DictionaryWord>? = null
        var phrasesInCollection: List<DictionaryPhrase>? = null

        // one bit per element that was read
        var seen = 0
        // id and isPhrase start at 0 and false. seen is passed to the constructor as well, so a
        // missing id can be told apart from a decoded 0.
        var id = 0
        var isPhrase = false
        var decoding = true

        while (decoding) {
            val index = beginStructure.decodeElementIndex(descriptor)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    id = beginStructure.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    title = beginStructure.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    isPhrase = beginStructure.decodeBooleanElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    // Nullable elements go through decodeNullableSerializableElement, which
                    // accepts an explicit null. The current holder value is passed in as the
                    // previous value.
                    slug = beginStructure.decodeNullableSerializableElement(descriptor, 3, String.serializer(), slug)
                    seen = seen or 8
                }
                4 -> {
                    words = beginStructure.decodeNullableSerializableElement(descriptor, 4, JsonElement.serializer(), words)
                    seen = seen or 0x10
                }
                5 -> {
                    inDictionaryId = beginStructure.decodeNullableSerializableElement(descriptor, 5, String.serializer(), inDictionaryId)
                    seen = seen or 0x20
                }
                6 -> {
                    // The unchecked cast relies on serializers[6] producing a
                    // List<DictionaryWord>. The same holds for serializers[7] below.
                    wordsInCollection = beginStructure.decodeNullableSerializableElement(descriptor, 6, serializers[6].value, wordsInCollection) as List<DictionaryWord>?
                    seen = seen or 0x40
                }
                7 -> {
                    phrasesInCollection = beginStructure.decodeNullableSerializableElement(descriptor, 7, serializers[7].value, phrasesInCollection) as List<DictionaryPhrase>?
                    seen = seen or 0x80
                }
                else ->
                    throw UnknownFieldException(index)
            }
        }
        beginStructure.endStructure(descriptor)
        // Example: the input {"id": 5, "isPhrase": true} sets bits 1 and 4, so seen is 5 and every
        // other argument keeps its null or starting value.
        return DictionaryCollection(seen, id, title, isPhrase, slug, words, inDictionaryId, wordsInCollection, phrasesInCollection)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: DictionaryCollection) {
        val phrasesInCollection = value.phrasesInCollection
        val wordsInCollection = value.wordsInCollection
        val slug = value.slug
        val id = value.id
        val words = value.words
        val isPhrase = value.isPhrase
        val beginStructure = encoder.beginStructure(descriptor)
        val serializers = DictionaryCollection.lazySerializers
        // Elements 0 to 5 are compared with literal defaults: 0, the empty string, false, and
        // null.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || id != 0) {
            beginStructure.encodeIntElement(descriptor, 0, id)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || value.title != "") {
            beginStructure.encodeStringElement(descriptor, 1, value.title)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || isPhrase) {
            beginStructure.encodeBooleanElement(descriptor, 2, isPhrase)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || slug != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 3, String.serializer(), slug)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || words != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 4, JsonElement.serializer(), words)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || value.inDictionaryId != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.inDictionaryId)
        }
        // The comparison relies on list equality, and so on DictionaryWord equality. When isPhrase
        // is true the default is null, so any non-null list is written. Example: a word collection
        // whose list equals the parsed words is omitted.
        if (!beginStructure.shouldEncodeElementDefault(descriptor, 6)) {
            // the default word list is the one parsed from the words JSON
            val defaultWords = if (!isPhrase) {
                val wordsSerializer = ListSerializer(DictionaryWord.serializer())
                // words is first re-encoded to JSON text, because decodeFromJson takes a string. A
                // null words becomes the JSON literal null at this step.
                val decoded = AppUtils.decodeFromJson(
                        AppUtils.json.encodeToString(JsonElement.serializer().nullable, words),
                        wordsSerializer) as List<DictionaryWord>?
                decoded?.toMutableList()
            } else {
                null
            }
            // != on lists compares the items in order, so a MutableList copy equals a decoded list
            // that holds the same items.
            if (wordsInCollection != defaultWords) {
                beginStructure.encodeNullableSerializableElement(descriptor, 6, serializers[6].value, wordsInCollection)
            }
        } else {
            beginStructure.encodeNullableSerializableElement(descriptor, 6, serializers[6].value, wordsInCollection)
        }
        // The phrase default is built like the word default, but it uses
        // DictionaryPhraseSerializer and binds each parsed phrase to this collection's id.
        if (!beginStructure.shouldEncodeElementDefault(descriptor, 7)) {
            // the default phrase list is parsed from the words JSON and bound to this collection
            var defaultPhrases: MutableList<DictionaryPhrase>? = null
            if (isPhrase) {
                val phrasesSerializer = ListSerializer(DictionaryPhraseSerializer)
                val decoded = AppUtils.decodeFromJson(
                        AppUtils.json.encodeToString(JsonElement.serializer().nullable, words),
                        phrasesSerializer) as List<DictionaryPhrase>?
                if (decoded != null) {
                    defaultPhrases = decoded.toMutableList()
                }
                if (defaultPhrases != null) {
                    for (wordRecord in defaultPhrases) {
                        // This must run before the comparison below. Otherwise a stored list whose
                        // phrases carry this id would never equal the freshly parsed defaults, and
                        // it would always be written.
                        wordRecord.collectionId = id
                    }
                }
            }
            if (phrasesInCollection != defaultPhrases) {
                beginStructure.encodeNullableSerializableElement(descriptor, 7, serializers[7].value, phrasesInCollection)
            }
        } else {
            // When the format asks for defaults, both lists are written even when they are null.
            beginStructure.encodeNullableSerializableElement(descriptor, 7, serializers[7].value, phrasesInCollection)
        }
        beginStructure.endStructure(descriptor)
    }
}
