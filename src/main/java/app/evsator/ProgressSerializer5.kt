// Uses the plugin-internal descriptor and exception, as generated serializers do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.ExperimentalSerializationApi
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

/**
 * Writes and reads ScheduleBlock by element index. The skip tests in serialize and the fallbacks
 * in deserialize must agree on each field's default, or an omitted key would read back as a
 * different value.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ProgressSerializer5 : GeneratedSerializer<ScheduleBlock> {

    /**
     * Passing this lets the descriptor take each element's type from childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.PlanCourse.Progress", this, 9).apply {
        // Every element is marked optional, so input may leave out any key. Index order maps keys
        // to fields: id to position, course_id to size, course_version_id to offset, is_current to
        // active, is_done to done, current_exercise_id to rank, completed_exercises_count to
        // level, exercises to items and courseSlug to kind.
        addElement("id", true)
        addElement("course_id", true)
        addElement("course_version_id", true)
        addElement("is_current", true)
        addElement("is_done", true)
        addElement("current_exercise_id", true)
        addElement("completed_exercises_count", true)
        addElement("exercises", true)
        addElement("courseSlug", true)
    }

    /**
     * Order must follow the element indices. Slot 7 is the same ScheduleBlock.serializers[7] value
     * that serialize and deserialize use for the exercise list, and slot 8 allows a null kind.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Int.serializer(),
            Int.serializer(),
            ScheduleBlock.serializers[7]!!.value as KSerializer<*>,
            String.serializer().nullable
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ScheduleBlock) {
        val block = value
        val desc = descriptor
        val encoder = encoder.beginStructure(desc)
        // Every element is left out when it equals its default, unless the encoder asks for
        // defaults: position 0 is omitted and position 4 is written.
        if (encoder.shouldEncodeElementDefault(desc, 0) || block.position != 0) {
            encoder.encodeIntElement(desc, 0, block.position)
        }
        // size and offset default to 1, not 0, matching deserialize: size 0 is written and size 1
        // is not.
        if (encoder.shouldEncodeElementDefault(desc, 1) || block.size != 1) {
            encoder.encodeIntElement(desc, 1, block.size)
        }
        if (encoder.shouldEncodeElementDefault(desc, 2) || block.offset != 1) {
            encoder.encodeIntElement(desc, 2, block.offset)
        }
        if (encoder.shouldEncodeElementDefault(desc, 3) || block.active) {
            encoder.encodeBooleanElement(desc, 3, block.active)
        }
        if (encoder.shouldEncodeElementDefault(desc, 4) || block.done) {
            encoder.encodeBooleanElement(desc, 4, block.done)
        }
        if (encoder.shouldEncodeElementDefault(desc, 5) || block.rank != 0) {
            encoder.encodeIntElement(desc, 5, block.rank)
        }
        if (encoder.shouldEncodeElementDefault(desc, 6) || block.level != 0) {
            encoder.encodeIntElement(desc, 6, block.level)
        }
        // The list is compared with an empty list by content, so any non-empty result of
        // updateItemFlags() is written; the value written comes from a second call.
        if (encoder.shouldEncodeElementDefault(desc, 7) || block.updateItemFlags() != emptyList<CourseExercise>()) {
            encoder.encodeSerializableElement(
                desc,
                7,
                ScheduleBlock.serializers[7]!!.value as KSerializer<List<CourseExercise>>,
                block.updateItemFlags()
            )
        }
        // The default of kind is null, so a null is written, as an explicit null, only when
        // defaults are requested.
        if (encoder.shouldEncodeElementDefault(desc, 8) || block.kind != null) {
            encoder.encodeNullableSerializableElement(desc, 8, String.serializer(), block.kind)
        }
        encoder.endStructure(desc)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ScheduleBlock {
        // These locals are placeholders, and the real defaults come from fieldsMask after the
        // loop. That is why size and offset start at 0 here yet end as 1 when absent.
        var position: Int = 0
        var size: Int = 0
        var offset: Int = 0
        var active = false
        var done = false
        var rank: Int = 0
        var level: Int = 0
        var items: List<CourseExercise>? = null
        var kind: String? = null
        // Bit n is set once element n was read; unset elements take their defaults.
        var fieldsMask = 0

        // Shadows the parameter with the composite decoder, which every element read below goes
        // through.
        var decoder = decoder.beginStructure(descriptor)
        while (true) {
            // Keys may come in any order or not at all. -1 ends the object, and any other index
            // outside 0..8 throws UnknownFieldException.
            var index = decoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break

                0 -> {
                    position = decoder.decodeIntElement(descriptor, 0)
                    fieldsMask = fieldsMask or 1
                }

                1 -> {
                    size = decoder.decodeIntElement(descriptor, 1)
                    fieldsMask = fieldsMask or 2
                }
                2 -> {
                    offset = decoder.decodeIntElement(descriptor, 2)
                    fieldsMask = fieldsMask or 4
                }
                3 -> {
                    active = decoder.decodeBooleanElement(descriptor, 3)
                    fieldsMask = fieldsMask or 8
                }
                4 -> {
                    done = decoder.decodeBooleanElement(descriptor, 4)
                    fieldsMask = fieldsMask or 16
                }
                5-> {
                    rank = decoder.decodeIntElement(descriptor, 5)
                    fieldsMask = fieldsMask or 32
                }
                6 -> {
                    level = decoder.decodeIntElement(descriptor, 6)
                    fieldsMask = fieldsMask or 64
                }
                7 -> {
                    // The list read so far is passed as the previous value, for decoders that
                    // merge a repeated key.
                    items = decoder.decodeSerializableElement(
                        descriptor,
                        7,
                        ScheduleBlock.serializers[7]!!.value as KSerializer<List<CourseExercise>>,
                        items
                    )
                    fieldsMask = fieldsMask or 128
                }
                8 -> {
                    kind = decoder.decodeNullableSerializableElement(descriptor, 8, String.serializer(), kind)
                    fieldsMask = fieldsMask or 256
                }
                else -> throw UnknownFieldException(index)
            }
        }

        decoder.endStructure(descriptor)
        // Example: input with only is_done true yields position 0, size 1, offset 1 and done true,
        // with everything else at its default.
        return ScheduleBlock().apply {
            this.position = if (fieldsMask and 1 == 0) 0 else position
            this.size = if (fieldsMask and 2 == 0) 1 else size
            this.offset = if (fieldsMask and 4 == 0) 1 else offset
            this.active = if (fieldsMask and 8 == 0) false else active
            this.done = if (fieldsMask and 16 == 0) false else done
            this.rank = if (fieldsMask and 32 == 0) 0 else rank
            this.level = if (fieldsMask and 64 == 0) 0 else level
            // With bit 128 set, items holds the decoded list, so the cast only drops the nullable
            // type.
            this.items = if (fieldsMask and 128 == 0) emptyList() else items as List<CourseExercise>
            this.kind = if (fieldsMask and 256 == 0) null else kind
        }
    }
}
