/*
 * Reads and writes a Dialog2 as three nullable elements: title, text and buttons. Each element is
 * written only when it is non-null or the format asks for defaults, so a null property drops its
 * key instead of writing null. Decoding fills a new Dialog2(), so an absent key keeps that
 * constructor's value. The buttons serializer is fetched from Dialog2.lazySerializers each time it
 * is used, so that slot must hold a list serializer whenever these methods run.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [Dialog2] (UserSerializerFactory is its Companion). Keys: the field names, in the
 * order Dialog2 declares them; buttons uses slot 2 of Dialog2.lazySerializers (LazyFactory 3).
 */
object UserSerializer : GeneratedSerializer<Dialog2> {
    /**
     * This is a getter, not a stored val, so the lazy slot is read and cast on every call. If the
     * slot holds something that is not a KSerializer, the failure shows up only at that call.
     */
    private val buttonsSerializer get() = Dialog2.lazySerializers[2].value as KSerializer<List<*>>

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Dialog2", this, 3).apply {
            addElement("title", true)
            addElement("text", true)
            addElement("buttons", true)
        }

    /**
     * Each child is wrapped in nullable to match the nullable properties. The order must follow
     * descriptor indexes 0, 1 and 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer.nullable, StringSerializer.nullable, buttonsSerializer.nullable)

    override fun serialize(encoder: Encoder, value: Dialog2) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.title != null) output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.title)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.text != null) output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.text)
        // buttons goes through the list serializer from the lazy slot. A null list is left out
        // unless defaults are forced.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.buttons != null) output.encodeNullableSerializableElement(descriptor, 2, buttonsSerializer, value.buttons)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Dialog2 {
        val input = decoder.beginStructure(descriptor)
        val dialog = Dialog2()
        while (true) {
            // -1 ends the loop. Any index past 2 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> dialog.title = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, dialog.title)
                1 -> dialog.text = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, dialog.text)
                2 -> dialog.buttons = input.decodeNullableSerializableElement(descriptor, 2, buttonsSerializer, dialog.buttons)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return dialog
    }
}
