/*
 * Converts DialogPreview objects to and from a 13-field structure with kotlinx.serialization,
 * using a descriptor built by hand. The init block fixes each field's index. deserialize reads
 * fields in any order into locals, recording in a bitfield which indices arrived, and then copies
 * each value or its default onto a new DialogPreview. serialize writes fields back by the same
 * indices and leaves out those equal to their defaults unless the format asks for defaults. Nested
 * values go through DialogPreviewPropertiesSerializer and ProgressSerializer3, and
 * childSerializers must list serializers in that same index order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Typed on Any rather than DialogPreview, so deserialize returns Any and serialize casts its
 * argument; a value of any other type throws ClassCastException there.
 */
object DialogPreviewSerializer : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // Registration order fixes indices 0–12 for deserialize, childSerializers and serialize. The count 13 must match the
        // addElement calls.
        val d = PluginGeneratedSerialDescriptor("app.EvsaTor.DialogPreview", this, 13)
        // Every element is added with optional set to true, so input may leave any of them out,
        // and deserialize then supplies a default for each index whose bit stays clear.
        d.addElement("isFree", true)
        d.addElement("id", true)
        d.addElement("name", true)
        d.addElement("title", true)
        d.addElement("thumbnailUrl", true)
        d.addElement("properties", true)
        d.addElement("isLiked", true)
        d.addElement("numLikes", true)
        d.addElement("progress", true)
        d.addElement("difficulty", true)
        d.addElement("commentsCount", true)
        d.addElement("hasVariants", true)
        d.addElement("titleRu", true)
        descriptor = d
    }

    /**
     * Decoding has two phases. The loop collects whatever fields the input holds, and only after
     * endStructure is the object built, with each property set from either the decoded local or a
     * fixed default.
     */
    override fun deserialize(decoder: Decoder): Any {
        val desc = descriptor
        val struct: CompositeDecoder
        struct = decoder.beginStructure(desc)
        // One bit per index read. For example, input holding only isFree, id and titleRu sets bits
        // 0, 1 and 12, giving 1 + 2 + 4096 = 4099.
        var bitfield = 0
        var localIsFree = false
        var localId: String? = null
        var localName: String? = null
        var localTitle: String? = null
        var localThumbnailUrl: String? = null
        var localProperties: Media? = null
        var localIsLiked = false
        var localNumLikes = 0
        var localProgress: Scale? = null
        var localDifficulty = 0
        var localCommentsCount = 0
        var localHasVariants = false
        var localTitleRu: String? = null
        var hasField = true
        while (hasField) {
            // decodeElementIndex returns -1 once no fields remain, which ends the loop. Any other
            // index outside 0–12 reaches the else branch and throws UnknownFieldException instead
            // of being skipped.
            val fieldIndex = struct.decodeElementIndex(desc)
            when (fieldIndex) {
                0-> {
                    localIsFree = struct.decodeBooleanElement(desc, 0)
                    bitfield = bitfield or (1 shl 0)
                }
                1-> {
                    localId = struct.decodeStringElement(desc, 1)
                    bitfield = bitfield or (1 shl 1)
                }
                2-> {
                    localName = struct.decodeStringElement(desc, 2)
                    bitfield = bitfield or (1 shl 2)
                }
                3-> {
                    localTitle = struct.decodeStringElement(desc, 3)
                    bitfield = bitfield or (1 shl 3)
                }
                4-> {
                    // Indices 4, 5 and 8 are read with decodeNullableSerializableElement and written with encodeNullableSerializableElement. Their defaults
                    // are null, and childSerializers wraps them with nullable.
                    localThumbnailUrl = struct.decodeNullableSerializableElement(desc, 4, StringSerializer, localThumbnailUrl) as String?
                    bitfield = bitfield or (1 shl 4)
                }
                5-> {
                    localProperties = struct.decodeNullableSerializableElement(desc, 5, DialogPreviewPropertiesSerializer, localProperties) as Media?
                    bitfield = bitfield or (1 shl 5)
                }
                6-> {
                    localIsLiked = struct.decodeBooleanElement(desc, 6)
                    bitfield = bitfield or (1 shl 6)
                }
                7-> {
                    localNumLikes = struct.decodeIntElement(desc, 7)
                    bitfield = bitfield or (1 shl 7)
                }
                8-> {
                    localProgress = struct.decodeNullableSerializableElement(desc, 8, ProgressSerializer3, localProgress) as Scale?
                    bitfield = bitfield or (1 shl 8)
                }
                9-> {
                    localDifficulty = struct.decodeIntElement(desc, 9)
                    bitfield = bitfield or (1 shl 9)
                }
                10-> {
                    localCommentsCount = struct.decodeIntElement(desc, 10)
                    bitfield = bitfield or (1 shl 10)
                }
                11-> {
                    localHasVariants = struct.decodeBooleanElement(desc, 11)
                    bitfield = bitfield or (1 shl 11)
                }
                12-> {
                    localTitleRu = struct.decodeStringElement(desc, 12)
                    bitfield = bitfield or (1 shl 12)
                }
                -1-> {
                    hasField = false
                }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        // endStructure closes the structure begun above and must come after the loop and before
        // the result is built.
        struct.endStructure(desc)
        // isFree and the raw bitfield go to the constructor. Index 0 gets no assignment in the
        // branches below.
        val result = DialogPreview(bitfield, localIsFree)
        // Descriptor names and property names differ here: id goes to title, name to subtitle,
        // title to description, thumbnailUrl to imageUrl, properties to media, isLiked to
        // isLocked, numLikes to rank, progress to scale, difficulty to position, commentsCount to
        // count, hasVariants to isNew and titleRu to category.
        if (bitfield and (1 shl 1) == 0) {
            result.title = ""
        } else {
            // The !! holds because bit 1 is set only in the branch that assigned localId from
            // decodeStringElement, which returns a non-null String. The same reasoning covers
            // localName, localTitle and localTitleRu.
            result.title = localId!!
        }
        if (bitfield and (1 shl 2) == 0) {
            result.subtitle = ""
        } else {
            result.subtitle = localName!!
        }
        if (bitfield and (1 shl 3) == 0) {
            result.description = ""
        } else {
            result.description = localTitle!!
        }
        if (bitfield and (1 shl 4) == 0) {
            result.imageUrl = null
        } else {
            // The local may be null even when the bit is set, because
            // decodeNullableSerializableElement accepts an explicit null. A field present as null
            // and a field absent both end as null.
            result.imageUrl = localThumbnailUrl
        }
        if (bitfield and (1 shl 5) == 0) {
            result.media = null
        } else {
            result.media = localProperties
        }
        if (bitfield and (1 shl 6) == 0) {
            result.isLocked = false
        } else {
            result.isLocked = localIsLiked
        }
        if (bitfield and (1 shl 7) == 0) {
            result.rank = 0
        } else {
            result.rank = localNumLikes
        }
        if (bitfield and (1 shl 8) == 0) {
            result.scale = null
        } else {
            result.scale = localProgress
        }
        // The default is 1, not 0. serialize skips difficulty only when it equals 1, and the two must
        // stay in step.
        if (bitfield and (1 shl 9) == 0) {
            result.position = 1
        } else {
            result.position = localDifficulty
        }
        if (bitfield and (1 shl 10) == 0) {
            result.count = 0
        } else {
            result.count = localCommentsCount
        }
        if (bitfield and (1 shl 11) == 0) {
            result.isNew = false
        } else {
            result.isNew = localHasVariants
        }
        // The default is derived from title, so this must run after title is assigned above.
        if (bitfield and (1 shl 12) == 0) {
            result.category = AppUtils.stripHtml(result.description)
        } else {
            result.category = localTitleRu!!
        }
        return result
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries follow descriptor indices 0–12, including index 0, which deserialize reads with decodeBooleanElement.
        return arrayOf(BooleanSerializer,
                       StringSerializer,
                       StringSerializer,
                       StringSerializer,
                       StringSerializer.nullable,
                       DialogPreviewPropertiesSerializer.nullable,
                       BooleanSerializer,
                       IntSerializer,
                       ProgressSerializer3.nullable,
                       IntSerializer,
                       IntSerializer,
                       BooleanSerializer,
                       StringSerializer)
    }

    /**
     * Every value is captured from inp before the structure begins, then fields are written in
     * index order, and endStructure must follow the last one.
     */
    override fun serialize(encoder: Encoder, value: Any) {
        val inp = value as DialogPreview
        // On this side the locals come from category, isNew, count, position, numLikes, isLiked,
        // media, imageUrl, id, subtitle and description. They are written under titleRu,
        // hasVariants, commentsCount, difficulty, numLikes, isLiked, properties, thumbnailUrl, id,
        // name and title.
        val titleRu = inp.category
        val hasVariants = inp.isNew
        val commentsCount = inp.count
        val difficulty = inp.position
        val numLikes = inp.numLikes
        val isLiked = inp.isLiked
        val properties = inp.media
        val thumbnailUrl = inp.imageUrl
        val id = inp.id
        val name = inp.subtitle
        val title = inp.description
        val desc = descriptor
        val struct = encoder.beginStructure(desc)
        // Index 0 has no line of its own here. BaseItem.writeSelf receives the struct before the
        // other fields are written.
        BaseItem.writeSelf(inp, struct, desc)
        // shouldEncodeElementDefault is true when the format is set to encode defaults. Otherwise
        // a field is written only when it differs from its default, so an empty id is left out.
        if (struct.shouldEncodeElementDefault(desc, 1) || id != "") struct.encodeStringElement(desc, 1, id)
        if (struct.shouldEncodeElementDefault(desc, 2) || name != "") struct.encodeStringElement(desc, 2, name)
        // Title is always written through AppUtils.stripHtml, so the decoded title is the stripped
        // form, not the stored one.
        if (struct.shouldEncodeElementDefault(desc, 3) || AppUtils.stripHtml(title) != "") struct.encodeStringElement(desc, 3, AppUtils.stripHtml(title))
        if (struct.shouldEncodeElementDefault(desc, 4) || thumbnailUrl != null) struct.encodeNullableSerializableElement(desc, 4, StringSerializer, thumbnailUrl)
        if (struct.shouldEncodeElementDefault(desc, 5) || properties != null) struct.encodeNullableSerializableElement(desc, 5, DialogPreviewPropertiesSerializer, properties)
        // Booleans are written only when true or when defaults are encoded, since false is what
        // deserialize uses when they are absent.
        if (struct.shouldEncodeElementDefault(desc, 6) || isLiked) struct.encodeBooleanElement(desc, 6, isLiked)
        // A numLikes of 0 is left out and a numLikes of 5 is written. On read, the missing value
        // becomes 0 again through the rank default.
        if (struct.shouldEncodeElementDefault(desc, 7) || numLikes != 0) struct.encodeIntElement(desc, 7, numLikes)
        // progress is read directly from inp, not from a local captured above.
        if (struct.shouldEncodeElementDefault(desc, 8) || inp.scale != null) struct.encodeNullableSerializableElement(desc, 8, ProgressSerializer3, inp.scale)
        if (struct.shouldEncodeElementDefault(desc, 9) || difficulty != 1) struct.encodeIntElement(desc, 9, difficulty)
        if (struct.shouldEncodeElementDefault(desc, 10) || commentsCount != 0) struct.encodeIntElement(desc, 10, commentsCount)
        if (struct.shouldEncodeElementDefault(desc, 11) || hasVariants) struct.encodeBooleanElement(desc, 11, hasVariants)
        // titleRu is skipped when it equals the stripped title. On read, deserialize rebuilds its default
        // from title.
        if (struct.shouldEncodeElementDefault(desc, 12) || titleRu != AppUtils.stripHtml(title)) struct.encodeStringElement(desc, 12, titleRu)
        struct.endStructure(desc)
    }
}
