/*
 * Reads and writes PlanTask by hand as a serial class of nine optional elements. Their order in
 * descriptor fixes the indices used by childSerializers, deserialize and serialize, so all three
 * must change together. deserialize collects values into locals and records each element it sees
 * as one bit in a mask, then builds the PlanTask using defaults for unseen elements. serialize
 * skips elements equal to their defaults unless the encoder asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonElement

@OptIn(InternalSerializationApi::class)
object PlanTaskSerializer : GeneratedSerializer<PlanTask>
{
    /**
     * Serial names are the wire keys: entity_type and is_done use snake case while
     * collectionForLesson does not. isOptional lets the input omit any of them.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("app.EvsaTor.PlanTask")
    {
        element("id", Long.serializer().descriptor, isOptional = true)
        element("type", String.serializer().descriptor, isOptional = true)
        element("entity_type", String.serializer().descriptor, isOptional = true)
        element("duration", Int.serializer().descriptor, isOptional = true)
        element("task", JsonElement.serializer().nullable.descriptor, isOptional = true)
        element("entity", JsonElement.serializer().nullable.descriptor, isOptional = true)
        element("status", String.serializer().nullable.descriptor, isOptional = true)
        element("is_done", Boolean.serializer().nullable.descriptor, isOptional = true)
        element("collectionForLesson", Boolean.serializer().descriptor, isOptional = true)
    }

    /**
     * Same order and types as the descriptor elements, index for index.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            Long.serializer(),
            String.serializer(),
            String.serializer(),
            Int.serializer(),
            JsonElement.serializer().nullable,
            JsonElement.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            Boolean.serializer()
    )
    override fun deserialize(decoder: Decoder): PlanTask
    {
        val dec = decoder.beginStructure(descriptor)
        // Bit n is set once element n is read, for example 0x10 for task at index 4 and 0x100 for
        // collectionForLesson at index 8.
        var set = 0

        var id: Long = 0L
        // type and entityType start as null rather than empty, so the mask, not the value, decides
        // whether they were present.
        var type: String? = null
        var entityType: String? = null
        var duration: Int = 0
        var task: JsonElement? = null
        var entity: JsonElement? = null
        var status: String? = null
        var isDone: Boolean? = null
        var collectionForLesson: Boolean = false
        var cont = true
        
        while(cont)
        {
            // Indices come from the descriptor. DECODE_DONE ends the loop, and any other
            // unexpected index throws UnknownFieldException.
            when (val index = dec.decodeElementIndex(descriptor))
            {
                0 -> 
                {
                    id = dec.decodeLongElement(descriptor, index)
                    set = set or 0x1
                }
            
                1 -> 
                {
                    type = dec.decodeStringElement(descriptor, index)
                    set = set or 0x2
                }
            
                2 -> 
                {
                    entityType = dec.decodeStringElement(descriptor, index)
                    set = set or 0x4
                }
            
                3 -> 
                {
                    duration = dec.decodeIntElement(descriptor, index)
                    set = set or 0x8
                }
            
                4 -> 
                {
                    // The previous value is passed in, so a repeated key is decoded with it as the
                    // old value. An explicit JSON null stores null but still sets the bit.
                    task = dec.decodeNullableSerializableElement(descriptor, index, JsonElement.serializer(), task)
                    set = set or 0x10
                }
            
                5 -> 
                {
                    entity = dec.decodeNullableSerializableElement(descriptor, index, JsonElement.serializer(), entity)
                    set = set or 0x20
                }
            
                6 -> 
                {
                    status = dec.decodeNullableSerializableElement(descriptor, index, String.serializer(), status)
                    set = set or 0x40
                }
            
                7 -> 
                {
                    isDone = dec.decodeNullableSerializableElement(descriptor, index, Boolean.serializer(), isDone)
                    set = set or 0x80
                }
            
                8 -> 
                {
                    collectionForLesson = dec.decodeBooleanElement(descriptor, index)
                    set = set or 0x100
                }
            
                CompositeDecoder.DECODE_DONE -> cont = false
            
                else -> throw UnknownFieldException(index)
            }

        }

        // Must follow the loop so the decoder closes the object before the result is built.
        dec.endStructure(descriptor)
        
        // Construct the object. If any field was not yet found in the stream, explicitly set it to null or its default value
        val result = PlanTask()
        // Example: input with only id and status leaves the mask at 0x41, so type falls to "",
        // duration to 0, and task, entity and isDone to null.
        result.id = if((set and 0x1) == 0) 0L else id
        // The !! cannot fail, because bit 0x2 is set only right after type receives a decoded
        // string.
        result.type = if((set and 0x2) == 0) "" else type!!
        result.entityType = if((set and 0x4) == 0) "" else entityType!!
        result.duration = if((set and 0x8) == 0) 0 else duration
        result.task = if((set and 0x10) == 0) null else task
        result.entity = if((set and 0x20) == 0) null else entity
        result.status = if((set and 0x40) == 0) null else status
        result.isDone = if((set and 0x80) == 0) null else isDone
        result.collectionForLesson = if((set and 0x100) == 0) false else collectionForLesson
        return result
    }

    override fun serialize(encoder: Encoder, value: PlanTask)
    {
        val enc = encoder.beginStructure(descriptor)

        // Each element is written when it differs from the PlanTask default, or when the encoder
        // is set to encode defaults; otherwise it is left out.
        if(enc.shouldEncodeElementDefault(descriptor, 0) || value.id != 0L) enc.encodeLongElement(descriptor, 0, value.id)
        if(enc.shouldEncodeElementDefault(descriptor, 1) || value.type != "") enc.encodeStringElement(descriptor, 1, value.type)
        if(enc.shouldEncodeElementDefault(descriptor, 2) || value.entityType != "") enc.encodeStringElement(descriptor, 2, value.entityType)
        if(enc.shouldEncodeElementDefault(descriptor, 3) || value.duration != 0) enc.encodeIntElement(descriptor, 3, value.duration)
        // This writes taskElement, not task. When task is null, a non-null entity is written under
        // both task and entity, and decoding that output fills task too.
        if(enc.shouldEncodeElementDefault(descriptor, 4) || value.taskElement != null) enc.encodeNullableSerializableElement(descriptor, 4, JsonElement.serializer(), value.taskElement)
        if(enc.shouldEncodeElementDefault(descriptor, 5) || value.entity != null) enc.encodeNullableSerializableElement(descriptor, 5, JsonElement.serializer(), value.entity)
        if(enc.shouldEncodeElementDefault(descriptor, 6) || value.status != null) enc.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.status)
        if(enc.shouldEncodeElementDefault(descriptor, 7) || value.isDone != null) enc.encodeNullableSerializableElement(descriptor, 7, Boolean.serializer(), value.isDone)
        // Written only when true, unless defaults are requested.
        if(enc.shouldEncodeElementDefault(descriptor, 8) || value.collectionForLesson) enc.encodeBooleanElement(descriptor, 8, value.collectionForLesson)
        enc.endStructure(descriptor)
    }

}
