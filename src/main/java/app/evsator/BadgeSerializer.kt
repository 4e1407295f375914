/*
 * Converts Product to and from a fourteen-element structure. serialize walks the elements in index
 * order and writes each one only when it is set (non-zero, non-null or true) or the format asks
 * for defaults. deserialize starts from a fresh Product and assigns each element as its key
 * arrives, so an absent key leaves the value Product() starts with. Elements 5, 9, 12 and 13 get
 * their serializers through slot, so those are resolved from Product.lazySerializers only when
 * slot first reads them. The descriptor indices, the childSerializers array, the serialize lines
 * and the deserialize branches must stay aligned one to one.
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
import app.billing.StorePurchaseInfo
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for [Product] (BadgeSerializerHolder is its Companion). Keys: the names the first
 * commit's getters give (position, slug, isSubscribed, category, billingType, platform), else the
 * field name without its type prefix, in the order Product declares its fields. Slots 5, 9, 12 and
 * 13 use Product.lazySerializers (SerializerProvider2 16..19); the two prices are contextual, with
 * StorePurchaseInfo's own serializer (its property names) as the fallback.
 */
object BadgeSerializer : GeneratedSerializer<Product> {
    /**
     * Reads the lazy serializer at the same index as the descriptor element and forces it. The
     * unchecked cast to KSerializer<Any> lets one helper feed both the encode and the decode
     * calls; the typed casts are done at the deserialize call sites.
     */
    private fun slot(index: Int) = Product.lazySerializers[index].value as KSerializer<Any>

    /**
     * Every element is marked optional, so the decoder accepts a structure that lacks any key; the
     * name given here is the descriptor's serial name.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.evsator.Product", this, 14).apply {
            addElement("position", true)
            addElement("slug", true)
            addElement("title", true)
            addElement("stats", true)
            addElement("isSubscribed", true)
            addElement("audioQualities", true)
            addElement("category", true)
            addElement("icon", true)
            addElement("billingType", true)
            addElement("platform", true)
            addElement("isFree", true)
            addElement("isBestSeller", true)
            addElement("defaultPrice", true)
            addElement("listPrice", true)
        }

    /**
     * Indexed like the descriptor. Element 0 is a plain Int and elements 4, 10 and 11 are plain
     * Booleans, matching the encodeIntElement and encodeBooleanElement calls. Every other element
     * is nullable, matching the null checks in serialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer, StringSerializer.nullable, StringSerializer.nullable, StatSerializer.nullable,
        BooleanSerializer, slot(5).nullable, StringSerializer.nullable, StringSerializer.nullable,
        StringSerializer.nullable, slot(9).nullable, BooleanSerializer, BooleanSerializer,
        slot(12).nullable, slot(13).nullable
    )

    override fun serialize(encoder: Encoder, value: Product) {
        val d = descriptor
        val output = encoder.beginStructure(d)
        // Example: an intPosition of 3 writes "position": 3, while 0 is left out and reads back as
        // whatever Product() holds.
        if (output.shouldEncodeElementDefault(d, 0) || value.intPosition != 0) output.encodeIntElement(d, 0, value.intPosition)
        if (output.shouldEncodeElementDefault(d, 1) || value.strSlug != null) output.encodeNullableSerializableElement(d, 1, StringSerializer, value.strSlug)
        if (output.shouldEncodeElementDefault(d, 2) || value.strTitle != null) output.encodeNullableSerializableElement(d, 2, StringSerializer, value.strTitle)
        if (output.shouldEncodeElementDefault(d, 3) || value.objStats != null) output.encodeNullableSerializableElement(d, 3, StatSerializer, value.objStats)
        // This boolean, like those at elements 10 and 11, is written only when true; false is left
        // out.
        if (output.shouldEncodeElementDefault(d, 4) || value.boolIsSubscribed) output.encodeBooleanElement(d, 4, value.boolIsSubscribed)
        // Element 5, like elements 9, 12 and 13, encodes with the serializer that slot resolves
        // rather than a fixed one.
        if (output.shouldEncodeElementDefault(d, 5) || value.lstAudioQualities != null) output.encodeNullableSerializableElement(d, 5, slot(5), value.lstAudioQualities)
        if (output.shouldEncodeElementDefault(d, 6) || value.strCategory != null) output.encodeNullableSerializableElement(d, 6, StringSerializer, value.strCategory)
        if (output.shouldEncodeElementDefault(d, 7) || value.strIcon != null) output.encodeNullableSerializableElement(d, 7, StringSerializer, value.strIcon)
        if (output.shouldEncodeElementDefault(d, 8) || value.strBillingType != null) output.encodeNullableSerializableElement(d, 8, StringSerializer, value.strBillingType)
        if (output.shouldEncodeElementDefault(d, 9) || value.platform != null) output.encodeNullableSerializableElement(d, 9, slot(9), value.platform)
        if (output.shouldEncodeElementDefault(d, 10) || value.boolIsFree) output.encodeBooleanElement(d, 10, value.boolIsFree)
        if (output.shouldEncodeElementDefault(d, 11) || value.boolIsBestSeller) output.encodeBooleanElement(d, 11, value.boolIsBestSeller)
        if (output.shouldEncodeElementDefault(d, 12) || value.objDefaultPrice != null) output.encodeNullableSerializableElement(d, 12, slot(12), value.objDefaultPrice)
        if (output.shouldEncodeElementDefault(d, 13) || value.objListPrice != null) output.encodeNullableSerializableElement(d, 13, slot(13), value.objListPrice)
        output.endStructure(d)
    }

    override fun deserialize(decoder: Decoder): Product {
        val d = descriptor
        val input = decoder.beginStructure(d)
        // Built before the loop so each branch can hand the field's current value to
        // decodeNullableSerializableElement as its previous value. A repeated key is decoded again
        // with that value, and the result replaces the field.
        val product = Product()
        while (true) {
            // Keys may arrive in any order; -1 ends the loop, and any index above 13 throws
            // UnknownFieldException.
            when (val index = input.decodeElementIndex(d)) {
                -1 -> break
                0 -> product.intPosition = input.decodeIntElement(d, 0)
                1 -> product.strSlug = input.decodeNullableSerializableElement(d, 1, StringSerializer, product.strSlug)
                2 -> product.strTitle = input.decodeNullableSerializableElement(d, 2, StringSerializer, product.strTitle)
                3 -> product.objStats = input.decodeNullableSerializableElement(d, 3, StatSerializer, product.objStats)
                4 -> product.boolIsSubscribed = input.decodeBooleanElement(d, 4)
                // The cast restores the type that slot erased; a decoded value of another type
                // fails here with ClassCastException.
                5 -> product.lstAudioQualities = input.decodeNullableSerializableElement(d, 5, slot(5), product.lstAudioQualities) as List<*>?
                6 -> product.strCategory = input.decodeNullableSerializableElement(d, 6, StringSerializer, product.strCategory)
                7 -> product.strIcon = input.decodeNullableSerializableElement(d, 7, StringSerializer, product.strIcon)
                8 -> product.strBillingType = input.decodeNullableSerializableElement(d, 8, StringSerializer, product.strBillingType)
                9 -> product.platform = input.decodeNullableSerializableElement(d, 9, slot(9), product.platform) as PlatformType?
                10 -> product.boolIsFree = input.decodeBooleanElement(d, 10)
                11 -> product.boolIsBestSeller = input.decodeBooleanElement(d, 11)
                12 -> product.objDefaultPrice = input.decodeNullableSerializableElement(d, 12, slot(12), product.objDefaultPrice) as StorePurchaseInfo?
                13 -> product.objListPrice = input.decodeNullableSerializableElement(d, 13, slot(13), product.objListPrice) as StorePurchaseInfo?
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(d)
        return product
    }
}
