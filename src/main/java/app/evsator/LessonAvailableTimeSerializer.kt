/*
 * Converts PersonName values to and from an eight-element structure with kotlinx.serialization.
 * deserialize takes elements in whatever order the decoder reports them. It stores each one in a
 * local and sets a bit in a seen-mask, then passes the mask and all the locals to a PersonName
 * constructor. serialize reads eight properties from the value and writes each element unless it
 * equals its default and the format does not ask for defaults. Elements 4 to 7 have defaults taken
 * from the values of elements 0 and 5, so whether they are written depends on those two elements.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object LessonAvailableTimeSerializer : GeneratedSerializer<PersonName> {
    /**
     * Element indices 0..7 tie this descriptor to childSerializers, the seen-mask bits and both
     * methods; reordering one means reordering all of them.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.LessonAvailableTime", LessonAvailableTimeSerializer, 8).apply {
        addElement("date", true)
        addElement("mentor_user_id", true)
        addElement("link_conversation", true)
        addElement("full_name", true)
        addElement("day", true)
        addElement("time", true)
        addElement("hour", true)
        addElement("min", true)
    }

    /**
     * Order follows the descriptor: mentor_user_id is the only Int, and only link_conversation and
     * full_name accept null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        IntSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer
    )

    /**
     * Every element is optional, so an empty structure still yields a PersonName. It carries a
     * mask of 0, and the constructor fills in every default. If a key repeats, the later value
     * overwrites the local and sets the same bit again, so the last value wins.
     */
    override fun deserialize(decoder: Decoder): PersonName {
        val composite = decoder.beginStructure(this.descriptor)
        var index : Int
        var isRead = true
        var lessonDate: String? = null
        // An absent mentor_user_id leaves 0 here; bit 2 of the mask tells the constructor whether
        // it was read.
        var lessonMentorId = 0
        var conversationLink: String? = null
        var mentorFullName: String? = null
        var inputDate: String? = null
        var inputTime: String? = null
        var inputHour: String? = null
        var inputMin: String? = null
        // Seen-mask: bit 1 date, 2 mentor_user_id, 4 link_conversation, 8 full_name, 16 day, 32
        // time, 64 hour, 128 min. For example, reading only date and min gives 129.
        var index0 = 0
        // The loop has no element count. It ends only when the decoder reports -1, or when an
        // exception is thrown, such as the UnknownFieldException below.
        while (isRead) {
            index = composite.decodeElementIndex(descriptor)
            @Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
            when (index) {
                -1 -> isRead = false
                0 -> {
                    lessonDate = composite.decodeStringElement(this.descriptor, 0)
                    index0 = index0 or 1
                }
                1 -> {
                    lessonMentorId = composite.decodeIntElement(this.descriptor, 1)
                    index0 = index0 or 2
                }
                2 -> {
                    // An explicit null is accepted here and still sets bit 4, so the element
                    // counts as present.
                    conversationLink = composite.decodeNullableSerializableElement(this.descriptor, 2, StringSerializer, conversationLink) as String?
                    index0 = index0 or 4
                }
                3 -> {
                    // As with element 2, an explicit null is stored and still sets bit 8. The
                    // current value is passed as the previous value for the decoder to use.
                    mentorFullName = composite.decodeNullableSerializableElement(this.descriptor, 3, StringSerializer, mentorFullName) as String?
                    index0 = index0 or 8
                }
                4 -> {
                    inputDate = composite.decodeStringElement(this.descriptor, 4)
                    index0 = index0 or 16
                }
                5 -> {
                    inputTime = composite.decodeStringElement(this.descriptor, 5)
                    index0 = index0 or 32
                }
                6 -> {
                    inputHour = composite.decodeStringElement(this.descriptor, 6)
                    index0 = index0 or 64
                }
                7 -> {
                    inputMin = composite.decodeStringElement(this.descriptor, 7)
                    index0 = index0 or 128
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // This is reached only after -1 stops the loop. It closes the structure that
        // beginStructure opened.
        composite.endStructure(descriptor)
        // Elements that were not read get their defaults in the constructor, based on the seen mask
        return PersonName(
            index0,
            lessonDate,
            lessonMentorId,
            conversationLink,
            mentorFullName,
            inputDate,
            inputTime,
            inputHour,
            inputMin
        )
    }

    @Suppress("ComplexMethod")
    override fun serialize(encoder: Encoder, value: PersonName) {
        // The locals are named by argument position, not by element index. The assignments below
        // map them: element 0 is fullName, 1 is age, 2 is nickname, 3 is email, 4 is firstName, 5
        // is lastName, 6 is prefix and 7 is suffix.
        val defaultParam1: String
        val defaultParam2: Int
        val defaultParam3: String
        val defaultParam4: String?
        val defaultParam6: String?
        val defaultParam7: String
        val defaultParam8: String
        val defaultParam9: String
        val compositeEncoder = encoder.beginStructure(this.descriptor)

        defaultParam9 = value.suffix
        defaultParam8 = value.prefix
        defaultParam7 = value.firstName
        defaultParam6 = value.email
        defaultParam4 = value.nickname
        defaultParam2 = value.age
        defaultParam3 = value.lastName
        defaultParam1 = value.fullName
        // date, mentor_user_id and the nullable strings are skipped when they equal "", 0 or null,
        // unless the format encodes defaults.
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 0) || defaultParam1 != "") {
            compositeEncoder.encodeStringElement(this.descriptor, 0, defaultParam1)
        }
        // An age of 0 counts as the default and is omitted, the same as an empty fullName above.
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 1) || defaultParam2 != 0) {
            compositeEncoder.encodeIntElement(this.descriptor, 1, defaultParam2)
        }
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 2) || defaultParam4 != null) {
            compositeEncoder.encodeNullableSerializableElement(this.descriptor, 2, StringSerializer, defaultParam4)
        }
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 3) || defaultParam6 != null) {
            compositeEncoder.encodeNullableSerializableElement(this.descriptor, 3, StringSerializer, defaultParam6)
        }
        @Suppress("ReplaceGetOrSet", "ReplaceJavaStaticMethodWithKotlinAnalog")
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 4) || defaultParam7 != (AppUtils.splitString(defaultParam1, " ").getOrNull(0) ?: "")) {
            compositeEncoder.encodeStringElement(this.descriptor, 4, defaultParam7)
        }
        @Suppress("ReplaceGetOrSet", "ReplaceJavaStaticMethodWithKotlinAnalog")
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 5) || defaultParam3 != (AppUtils.splitString(defaultParam1, " ").getOrNull(1) ?: "")) {
            compositeEncoder.encodeStringElement(this.descriptor, 5, defaultParam3)
        }
        @Suppress("ReplaceGetOrSet", "ReplaceJavaStaticMethodWithKotlinAnalog")
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 6) || defaultParam8 != (AppUtils.splitString(defaultParam3, ":").getOrNull(0) ?: "")) {
            compositeEncoder.encodeStringElement(this.descriptor, 6, defaultParam8)
        }
        @Suppress("ReplaceGetOrSet", "ReplaceJavaStaticMethodWithKotlinAnalog")
        if (compositeEncoder.shouldEncodeElementDefault(this.descriptor, 7) || defaultParam9 != (AppUtils.splitString(defaultParam3, ":").getOrNull(1) ?: "")) {
            compositeEncoder.encodeStringElement(this.descriptor, 7, defaultParam9)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
