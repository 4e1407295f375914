/*
 * Converts GroupList to and from a structure of two optional elements: sentences, a list handled
 * by GroupList's first lazy serializer, and translation, a string. deserialize records the
 * elements it sees in a bit mask. It passes that mask and the raw values to GroupList, with
 * translation before sentences. serialize maps title to translation and groups to sentences, and
 * leaves out defaults unless the encoder asks for them.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.InternalSerializationApi

object ContentSerializer : GeneratedSerializer<GroupList> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.EvsaTor.BookParagraph.Content", ContentSerializer, 2).apply {
            addElement("sentences", true)
            addElement("translation", true)
        }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): GroupList {
        val desc = descriptor

        val input = decoder.beginStructure(desc)
        val lazies = GroupList.lazySerializers
        var sentencesField: List<Any?>? = null
        // Both fields stay null when their element is absent, and the matching bit stays clear in
        // the mask passed on.
        var translationField: String? = null

        var idx = 0
        // -1 ends reading, index 0 is sentences, 1 is translation, and any other index throws
        // UnknownFieldException.
        loop@ while (true) when (val index = input.decodeElementIndex(desc)) {
            -1 -> break@loop
            0 -> {
                // The list serializer is resolved on first use, and the unchecked cast treats it
                // as a List serializer.
                sentencesField = input.decodeSerializableElement(desc, 0, lazies[0].value as KSerializer<List<Any?>>, sentencesField)
                idx = idx or 1
            }
            1 -> {
                translationField = input.decodeStringElement(desc, 1)
                idx = idx or 2
            }
            else -> throw UnknownFieldException(index)
        }

        input.endStructure(desc)
        // The argument order differs from the descriptor order: translation comes before
        // sentences.
        return GroupList(idx, translationField, sentencesField)
    }

    /**
     * Calling this forces GroupList.lazySerializers[0] to resolve.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(GroupList.lazySerializers[0].value as KSerializer<*>, StringSerializer)

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: GroupList) {
        val desc = descriptor

        val output = encoder.beginStructure(desc)
        // title feeds translation, and groups feeds sentences.
        val translationValue = value.title
        val sentencesValue = value.groups
        val lazies = GroupList.lazySerializers

        // Any empty list equals emptyList(), not just that one instance, so every empty sentences
        // list is left out unless output.shouldEncodeElementDefault(desc) is true.
        if (output.shouldEncodeElementDefault(desc, 0) || sentencesValue != emptyList<Any?>()) {
            output.encodeSerializableElement(desc, 0, lazies[0].value as KSerializer<Any?>, sentencesValue)
        }
        // An empty translation is left out unless output.shouldEncodeElementDefault(desc) is true.
        if (output.shouldEncodeElementDefault(desc, 1) || translationValue != "") {
            output.encodeStringElement(desc, 1, translationValue)
        }

        output.endStructure(desc)
    }
}
