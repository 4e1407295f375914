package app.evsator

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/** Writes a search result's shared field, isFree (element 0), as [BaseItem.writeSelf] does. */
object SearchResultFields {
    fun encodeIsFree(self: BaseItem, output: CompositeEncoder, serialDesc: SerialDescriptor) =
        BaseItem.writeSelf(self, output, serialDesc)
}
