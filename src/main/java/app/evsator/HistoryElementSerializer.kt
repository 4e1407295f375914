/*
 * Stores a RangeValue as two required int elements: min goes to "replica_id" at index 0 and max to
 * "is_user_replica" at index 1. serialize writes both on every call. deserialize reads them in any
 * order, sets one bitMask0 bit per element, and throws after endStructure if either is missing.
 * The result is built with RangeValue's no-argument constructor, and min and max are assigned
 * afterwards.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object HistoryElementSerializer : GeneratedSerializer<RangeValue> {
  override val descriptor: SerialDescriptor = run {
    val d = PluginGeneratedSerialDescriptor("app.EvsaTor.Dialog.HistoryElement", this, 2)
    d.addElement("replica_id", false)
    d.addElement("is_user_replica", false)
    d
  }

  override fun serialize(encoder: Encoder, value: RangeValue) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    composite.encodeIntElement(serialDescriptor, 0, value.min)
    composite.encodeIntElement(serialDescriptor, 1, value.max)
    composite.endStructure(serialDescriptor)
  }

  override fun deserialize(decoder: Decoder): RangeValue {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    var readAll = true
    var bitMask0 = 0
    var isUserReplica = 0
    var replicaId = 0

    while (readAll) {
      when (val index = composite.decodeElementIndex(serialDescriptor)) {
        -1 -> readAll = false
        0 -> {
          replicaId = composite.decodeIntElement(serialDescriptor, 0)
          bitMask0 = bitMask0 or 1
        }
        1 -> {
          isUserReplica = composite.decodeIntElement(serialDescriptor, 1)
          bitMask0 = bitMask0 or 2
        }
        else -> throw UnknownFieldException(index)
      }
    }

    composite.endStructure(serialDescriptor)
    // 3 covers both bits; with only replica_id present the mask is 1, and 1 and 3 gives 1, so the
    // check fails.
    if (3 != (bitMask0 and 3)) throwMissingFieldException(bitMask0, 3, this.descriptor)

    // Values are assigned back in the same pairing that serialize uses, so min and max keep their
    // places across a round trip.
    return RangeValue().apply {
      this.min = replicaId
      this.max = isUserReplica
    }
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer)
}
