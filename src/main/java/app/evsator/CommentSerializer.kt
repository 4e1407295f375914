/*
 * Converts Comment objects to and from a 21-element kotlinx.serialization structure. serialize
 * lets FreeContent.writeSelf write element 0, then writes elements 1 to 20 by index. Most of these
 * are skipped when they hold their default and the format does not ask for defaults, but
 * subComments at index 12 is always written. deserialize puts each element the decoder reports
 * into a local and marks its index in bitField, then passes bitField with all 21 locals to the
 * Comment constructor. The list serializer for index 12 comes from Comment.serializerLazies and is
 * shared by childSerializers, serialize and deserialize.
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
import kotlinx.serialization.json.JsonElement
import app.evsator.BaseItem as FreeContent
import app.evsator.ItemCollection as CommentUserRoleInfo

@OptIn(InternalSerializationApi::class)
object CommentSerializer : GeneratedSerializer<Comment> {
    /**
     * The order of the addElement calls fixes each index, from "isFree" at 0 to
     * "isUserCommentsMode" at 20. Every element except "subComments" is marked optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.Comment", this, 21).apply {
        addElement("isFree", true)
        addElement("id", true)
        addElement("content", true)
        addElement("date", true)
        addElement("dateFormatted", true)
        addElement("likesCount", true)
        addElement("parentId", true)
        addElement("contentId", true)
        addElement("phraseId", true)
        addElement("isLiked", true)
        addElement("isMyComment", true)
        addElement("isEditExpired", true)
        addElement("subComments", false)
        addElement("userId", true)
        addElement("userName", true)
        addElement("user", true)
        addElement("entity_id", true)
        addElement("entity_type", true)
        addElement("entity", true)
        addElement("parentCommentUserName", true)
        addElement("isUserCommentsMode", true)
    }
    /**
     * Entries must stay in index order. The nullable ones (5, 6, 8 and 15 to 19) line up with the
     * nullable encode and decode calls, and index 15 uses CommentUserRoleInfoSerializer, the same
     * object used for that element below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(), String.serializer(), String.serializer(), String.serializer(),
        String.serializer(), Int.serializer().nullable, String.serializer().nullable, Int.serializer(),
        String.serializer().nullable,
        Boolean.serializer(), Boolean.serializer(), Boolean.serializer(),
        Comment.serializerLazies[12].value as KSerializer<*>, Int.serializer(), String.serializer(),
        CommentUserRoleInfoSerializer.nullable, String.serializer().nullable, String.serializer().nullable,
        JsonElement.serializer().nullable,
        String.serializer().nullable, Boolean.serializer()
    )

    @Suppress("DuplicatedCode", "UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: Comment) {
        val messageBody = value
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        // Element 0 ("isFree") is written by FreeContent.writeSelf inside this structure, before
        // any other element.
        FreeContent.writeSelf(messageBody, output, serialDesc)
        // Entry 12 of serializerLazies is the serializer for subComments both here and in
        // deserialize, and it is cast to a list serializer at each use.
        val cachedSerializers = Comment.serializerLazies
        // The keys written out come from the descriptor, not from the property names: text goes
        // out as "id", author as "content", authorName as "date" and authorId as "dateFormatted".
        // An empty string is skipped unless the format wants defaults.
        if (output.shouldEncodeElementDefault(serialDesc, 1) || messageBody.text != "") output.encodeStringElement(serialDesc, 1, messageBody.text)
        if (output.shouldEncodeElementDefault(serialDesc, 2) || messageBody.author != "") output.encodeStringElement(serialDesc, 2, messageBody.author)
        if (output.shouldEncodeElementDefault(serialDesc, 3) || messageBody.authorName != "") output.encodeStringElement(serialDesc, 3, messageBody.authorName)
        if (output.shouldEncodeElementDefault(serialDesc, 4) || messageBody.authorId != "") output.encodeStringElement(serialDesc, 4, messageBody.authorId)
        // For the nullable elements the default is null, so any non-null value is written and null
        // is skipped unless defaults are requested.
        if (output.shouldEncodeElementDefault(serialDesc, 5) || messageBody.likes != null) output.encodeNullableSerializableElement(
            serialDesc, 5, Int.serializer(), messageBody.likes
        )
        if (output.shouldEncodeElementDefault(serialDesc, 6) || messageBody.createdAt != null) output.encodeNullableSerializableElement(
            serialDesc, 6, String.serializer(), messageBody.createdAt
        )
        // depth is written under "contentId" and skipped when it is 0.
        if (output.shouldEncodeElementDefault(serialDesc, 7) || messageBody.depth != 0) output.encodeIntElement(
            serialDesc, 7, messageBody.depth
        )
        if (output.shouldEncodeElementDefault(serialDesc, 8) || messageBody.parentId != null) output.encodeNullableSerializableElement(
            serialDesc, 8, String.serializer(), messageBody.parentId
        )
        if (output.shouldEncodeElementDefault(serialDesc, 9) || messageBody.isLiked) output.encodeBooleanElement(
            serialDesc, 9, messageBody.isLiked
        )
        if (output.shouldEncodeElementDefault(serialDesc, 10) || messageBody.isDeleted) output.encodeBooleanElement(
            serialDesc, 10, messageBody.isDeleted
        )
        // isVisible is written as "isEditExpired" and its default is true, so the check is
        // negated. Only false is written: a comment with isVisible false emits "isEditExpired":
        // false, while true is omitted.
        if (output.shouldEncodeElementDefault(serialDesc, 11) || !messageBody.isVisible) output.encodeBooleanElement(
            serialDesc, 11, messageBody.isVisible
        )
        // subComments has no default check and is always written, an empty list included, which
        // matches its non-optional descriptor entry.
        output.encodeSerializableElement(serialDesc, 12, cachedSerializers[12].value as KSerializer<List<*>>, messageBody.subComments)
        if (output.shouldEncodeElementDefault(serialDesc, 13) || messageBody.replyCount != 0) output.encodeIntElement(
            serialDesc, 13, messageBody.replyCount
        )
        if (output.shouldEncodeElementDefault(serialDesc, 14) || messageBody.title != "") output.encodeStringElement(serialDesc, 14, messageBody.title)
        // source is written under "user" through the same CommentUserRoleInfoSerializer that
        // deserialize uses for index 15.
        if (output.shouldEncodeElementDefault(serialDesc, 15) || messageBody.source != null) output.encodeNullableSerializableElement(
            serialDesc, 15, CommentUserRoleInfoSerializer, messageBody.source
        )
        if (output.shouldEncodeElementDefault(serialDesc, 16) || messageBody.avatar != null) output.encodeNullableSerializableElement(
            serialDesc, 16, String.serializer(), messageBody.avatar
        )
        if (output.shouldEncodeElementDefault(serialDesc, 17) || messageBody.url != null) output.encodeNullableSerializableElement(
            serialDesc, 17, String.serializer(), messageBody.url
        )
        // extras is a JsonElement written as-is under "entity"; null is skipped.
        if (output.shouldEncodeElementDefault(serialDesc, 18) || messageBody.extras != null) output.encodeNullableSerializableElement(
            serialDesc, 18, JsonElement.serializer(), messageBody.extras
        )
        if (output.shouldEncodeElementDefault(serialDesc, 19) || messageBody.parentTitle != null) output.encodeNullableSerializableElement(
            serialDesc, 19, String.serializer(), messageBody.parentTitle
        )
        // isPinned goes out as "isUserCommentsMode", and only when true unless defaults are
        // requested.
        if (output.shouldEncodeElementDefault(serialDesc, 20) || messageBody.isPinned) output.encodeBooleanElement(
            serialDesc, 20, messageBody.isPinned
        )
        // endStructure must follow the last element so the encoder can close the structure.
        output.endStructure(serialDesc)
    }

    @Suppress("DuplicatedCode", "UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): Comment {
        val serialDesc: SerialDescriptor = descriptor
        val decoderInput = decoder.beginStructure(serialDesc)
        val cachedSerializers = Comment.serializerLazies
        // Each local holds the value for one index. Its initial value (null, 0 or false) stands in
        // for an absent element.
        var isFree = false
        var id: String? = null
        var content: String? = null
        var date: String? = null
        var dateFormatted: String? = null
        var likesCount = null as Int?
        var parentId = null as String?
        var contentId = 0
        var phraseId = null as String?
        var isLiked = false
        var isMyComment = false
        var isEditExpired = false
        var subComments = null as List<*>?
        var userId = 0
        var userName = null as String?
        var user: CommentUserRoleInfo? = null
        var entityId: String? = null
        var entityType: String? = null
        var entity = null as JsonElement?
        var parentCommentUserName = null as String?
        var isUserCommentsMode = false
        // bitField gets bit (1 shl index) for each element decoded. For example, a record holding
        // only "id" (1), "content" (2) and "subComments" (12) ends with 0x1006.
        var bitField = 0
        var next = true
        while (next) {
            // The when has no continue, so each branch simply ends and the loop asks for the next
            // index. -1 means no elements remain, and any index outside 0..20 throws
            // UnknownFieldException.
            when (val decodedIndex = decoderInput.decodeElementIndex(serialDesc)) {
                -1 -> next = false
                0 -> {
                    isFree = decoderInput.decodeBooleanElement(serialDesc, 0)
                    bitField = bitField or 0x00000001
                }
                1 -> {
                    id = decoderInput.decodeStringElement(serialDesc, 1)
                    bitField = bitField or 0x00000002
                }
                2 -> {
                    content = decoderInput.decodeStringElement(serialDesc, 2)
                    bitField = bitField or 0x00000004
                }
                3 -> {
                    date = decoderInput.decodeStringElement(serialDesc, 3)
                    bitField = bitField or 0x00000008
                }
                4 -> {
                    dateFormatted = decoderInput.decodeStringElement(serialDesc, 4)
                    bitField = bitField or 0x00000010
                }
                5 -> {
                    // Nullable elements pass the current local as previousValue. A present null
                    // leaves the local null but still sets its bit, so the constructor sees the
                    // element as present.
                    likesCount = decoderInput.decodeNullableSerializableElement(
                        serialDesc,
                        5,
                        Int.serializer(),
                        likesCount
                    )
                    bitField = bitField or 0x00000020
                }
                6 -> {
                    parentId = decoderInput.decodeNullableSerializableElement(
                        serialDesc,
                        6,
                        String.serializer(),
                        parentId
                    )
                    bitField = bitField or 0x00000040
                }
                7 -> {
                    contentId = decoderInput.decodeIntElement(serialDesc, 7)
                    bitField = bitField or 0x00000080
                }
                8 -> {
                    phraseId = decoderInput.decodeNullableSerializableElement(
                        serialDesc,
                        8,
                        String.serializer(),
                        phraseId
                    )
                    bitField = bitField or 0x00000100
                }
                9 -> {
                    isLiked = decoderInput.decodeBooleanElement(serialDesc, 9)
                    bitField = bitField or 0x00000200
                }
                10 -> {
                    isMyComment = decoderInput.decodeBooleanElement(serialDesc, 10)
                    bitField = bitField or 0x00000400
                }
                11 -> {
                    isEditExpired = decoderInput.decodeBooleanElement(serialDesc, 11)
                    bitField = bitField or 0x00000800
                }
                12 -> {
                    // subComments uses the same lazily held list serializer as serialize, cast
                    // here to a serializer of a nullable list.
                    subComments = decoderInput.decodeSerializableElement(
                        serialDesc,
                        12,
                        cachedSerializers[12].value as KSerializer<List<*>?>,
                        subComments
                    )
                    bitField = bitField or 0x00001000
                }
                13 -> {
                    userId = decoderInput.decodeIntElement(serialDesc, 13)
                    bitField = bitField or 0x00002000
                }
                14 -> {
                    userName = decoderInput.decodeStringElement(serialDesc, 14)
                    bitField = bitField or 0x00004000
                }
                15 -> {
                    // user is decoded with CommentUserRoleInfoSerializer into a local typed as
                    // ItemCollection, imported here under the name CommentUserRoleInfo.
                    user =
                        decoderInput.decodeNullableSerializableElement(
                            serialDesc,
                            15,
                            CommentUserRoleInfoSerializer,
                            user
                        )
                    bitField = bitField or 0x00008000
                }
                16 -> {
                    entityId =
                        decoderInput.decodeNullableSerializableElement(
                            serialDesc,
                            16,
                            String.serializer(),
                            entityId
                        )
                    bitField = bitField or 0x00010000
                }
                17 -> {
                    entityType =
                        decoderInput.decodeNullableSerializableElement(
                            serialDesc,
                            17,
                            String.serializer(),
                            entityType
                        )
                    bitField = bitField or 0x00020000
                }
                18 -> {
                    // This is the same serializer that childSerializers lists at index 18. The
                    // result is cast to the type of entity.
                    entity =
                        decoderInput.decodeNullableSerializableElement(
                            serialDesc,
                            18,
                            JsonElement.serializer(),
                            entity
                        ) as JsonElement?
                    bitField = bitField or 0x00040000
                }
                19 -> {
                    parentCommentUserName =
                        decoderInput.decodeNullableSerializableElement(
                            serialDesc,
                            19,
                            String.serializer(),
                            parentCommentUserName
                        )
                    bitField = bitField or 0x00080000
                }
                20 -> {
                    // Index 20 sets bit 0x100000, the highest bit in use.
                    isUserCommentsMode = decoderInput.decodeBooleanElement(serialDesc, 20)
                    bitField = bitField or 0x00100000
                }
                else -> throw UnknownFieldException(decodedIndex)
            }
        }
        // endStructure runs only after the loop has seen -1, and before the object is built.
        decoderInput.endStructure(serialDesc)
        // The constructor receives bitField first, then the locals in descriptor order. A local
        // whose bit is clear still holds its starting value, and subComments is cast unchecked
        // from List<*> to List<Comment>.
        return Comment(
            bitField, isFree, id, content,
            date, dateFormatted, likesCount,
            parentId, contentId, phraseId,
            isLiked, isMyComment, isEditExpired,
            subComments as List<Comment>?, userId, userName,
            user,
            entityId, entityType,
            entity,
            parentCommentUserName, isUserCommentsMode
        )
    }
}
