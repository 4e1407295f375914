/*
 * Converts a MeasureRecord to and from a structure with the elements segmet_progress,
 * audio_progress and finished. serialize maps count, ratio and total onto elements 0, 1 and 2 in
 * that order. deserialize reads elements in any order, keeps zero for any element that never
 * arrives, and tracks which ones arrived as bits in a mask. MeasureRecord's constructor receives
 * that mask together with the decoded values. childSerializers reports the Int, Float and Int
 * serializers in the same element order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object ProgressSerializer2 : GeneratedSerializer<Any> {
    override val descriptor: SerialDescriptor

    init {
        // All three elements are marked as not optional.
        val serialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.BookPreview.Progress", this, 3)
        serialDescriptor.addElement("segmet_progress", false)
        serialDescriptor.addElement("audio_progress", false)
        serialDescriptor.addElement("finished", false)
        this.descriptor = serialDescriptor
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val progress = value as MeasureRecord
        val cls = this.descriptor
        val output = encoder.beginStructure(cls)
        // count is the value written under the segmet_progress name.
        output.encodeIntElement(cls, 0, progress.count)
        // audioProgress is always written, while elements 0 and 2 go through encodeIntElement.
        output.encodeFloatElement(cls, 1, progress.ratio)
        output.encodeIntElement(cls, 2, progress.total)
        output.endStructure(cls)
    }

    override fun deserialize(decoder: Decoder): Any {
        val cls = this.descriptor
        val input = decoder.beginStructure(cls)
        var more1 = 1
        var i = 0
        // These zero values are what reach MeasureRecord when an element is absent; the mask shows
        // which ones were actually read.
        var audioProgress: Float = 0.0f
        var segmentProgress: Int = 0
        var finished: Int = 0
        while (more1 != 0) {
            // The loop ends at -1; segmet_progress sets bit 1, audio_progress bit 2 and finished
            // bit 4, so a full record gives i = 7.
            val index = input.decodeElementIndex(cls)
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            throw UnknownFieldException(index)
                        } else {
                            finished = input.decodeIntElement(cls, 2)
                            i = i or 4
                        }
                    } else {
                        audioProgress = input.decodeFloatElement(cls, 1)
                        i = i or 2
                    }
                } else {
                    segmentProgress = input.decodeIntElement(cls, 0)
                    i = i or 1
                }
            } else {
                more1 = 0
            }
        }
        input.endStructure(cls)
        // The argument order is mask, segment progress, finished, audio progress, which differs
        // from the element order.
        return MeasureRecord(i, segmentProgress, finished, audioProgress)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val intSerializer = Int.serializer()
        // The same Int serializer instance serves elements 0 and 2.
        return arrayOf(intSerializer, Float.serializer(), intSerializer)
    }
}
