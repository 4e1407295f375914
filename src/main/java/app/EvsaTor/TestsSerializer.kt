/*
 * Converts BigTextContent to and from a structure whose four optional keys each hold a nullable
 * list. childSerializers wraps every entry of BigTextContent.childSerializers in nullable, so null
 * is a legal value for each key. deserialize gathers the lists and a presence mask and hands both
 * to the BigTextContent constructor. serialize writes a key only when its list is non-null or the
 * format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Reads and writes UnitList under the four optional keys below. Element index i pairs with
 * BigTextContent.childSerializers[i] and with bit 1 shl i in the presence mask, so the addElement order
 * must not change.
 */
object TestsSerializer : GeneratedSerializer<BigTextContent> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "app.EvsaTor.TeacherLesson.Knowledge.Test.Data.BigText.Tests",
            this,
            4
        ).apply {
            addElement("translate_select", isOptional = true)
            addElement("translate_text", isOptional = true)
            addElement("listening_text", isOptional = true)
            addElement("listening", isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // nullable is only defined for serializers of non-null types, hence the cast to
        // KSerializer<Any> before wrapping each entry.
        val serializers = BigTextContent.childSerializers
        return arrayOf(
            (serializers[0].value as KSerializer<Any>).nullable,
            (serializers[1].value as KSerializer<Any>).nullable,
            (serializers[2].value as KSerializer<Any>).nullable,
            (serializers[3].value as KSerializer<Any>).nullable
        )
    }

    override fun deserialize(decoder: Decoder): BigTextContent {
        val composite = decoder.beginStructure(descriptor)
        val serializers = BigTextContent.childSerializers
        var index: Int
        // A key absent from the input leaves its list null and its mask bit clear. A key present
        // with an explicit null also leaves the list null but sets the bit.
        var units: List<*>? = null
        var chapters: List<*>? = null
        var lessons: List<*>? = null
        var quizzes: List<*>? = null
        // Bit mask of the elements that were present in the input
        var seen = 0
        var reading = true
        while (reading) {
            // decodeElementIndex yields -1 when the structure is exhausted, which stops the loop;
            // an index above 3 throws UnknownFieldException, and a repeated key overwrites the
            // earlier list.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    units =
                        composite.decodeNullableSerializableElement(descriptor,
                                0,
                                serializers[0].value,
                                units) as List<*>?
                    seen = seen or 0x1
                }
                1 -> {
                    chapters =
                        composite.decodeNullableSerializableElement(descriptor,
                                1,
                                serializers[1].value,
                                chapters) as List<*>?
                    seen = seen or 0x2
                }
                2 -> {
                    lessons =
                        composite.decodeNullableSerializableElement(descriptor,
                                2,
                                serializers[2].value,
                                lessons) as List<*>?
                    seen = seen or 0x4
                }
                3 -> {
                    quizzes =
                        composite.decodeNullableSerializableElement(descriptor,
                                3,
                                serializers[3].value,
                                quizzes) as List<*>?
                    seen = seen or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Example: input holding only "listening" gives seen 0x8, with quizzes set and units,
        // chapters and lessons null. The lists are passed in index order after the mask.
        return BigTextContent(seen, units, chapters, lessons, quizzes)
    }

    override fun serialize(encoder: Encoder, value: BigTextContent) {
        // Properties map to indexes as exercises 0, groups 1, bundles 2 and groupDatas 3. This
        // matches the order in which deserialize passes the lists to the constructor.
        val quizzes = value.groupDatas
        val lessons = value.bundles
        val chapters = value.groups
        val units = value.exercises
        val serializers = BigTextContent.childSerializers
        val composite =
            encoder.beginStructure(descriptor)
        // With defaults off, a null list produces no key at all. Reading the output back then
        // gives null again with that mask bit clear.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || units != null) {
            composite.encodeNullableSerializableElement(descriptor,
                0,
                serializers[0].value as KSerializer<Any>,
                units)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || chapters != null) {
            composite.encodeNullableSerializableElement(descriptor,
                1,
                serializers[1].value as KSerializer<Any>,
                chapters)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || lessons != null) {
            composite.encodeNullableSerializableElement(descriptor,
                2,
                serializers[2].value as KSerializer<Any>,
                lessons)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || quizzes != null) {
            composite.encodeNullableSerializableElement(descriptor,
                3,
                serializers[3].value as KSerializer<Any>,
                quizzes)
        }
        composite.endStructure(descriptor)
    }
}
