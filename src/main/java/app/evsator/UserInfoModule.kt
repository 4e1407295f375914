/*
 * Models one module entry (a slug and two optional timestamps) and writes it for
 * UserInfoModuleSerializer. deserialize passes a seenFields bit mask to the constructor, which
 * uses defaults for clear bits. serialize calls writeSelf between beginStructure and endStructure,
 * so writeSelf only adds elements to a structure that is already open.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.LongSerializer

/**
 * A missing slug becomes "" and missing timestamps become null. writeSelf omits exactly these
 * defaults unless the shouldEncodeElementDefault check is true.
 */
@Serializable(with = UserInfoModuleSerializer::class)
class UserInfoModule(seenFields: Int, slug: String?, lastAddedTs: Long?, expireTs: Long?) {
    /**
     * For example, seenFields = 0x6 (both timestamps read, no slug key) gives slug "" even if a
     * non-null slug argument is passed.
     */
    val slug: String? = if (seenFields and 0x1 == 0) "" else slug

    val lastAddedTs: Long? = if (seenFields and 0x2 == 0) null else lastAddedTs

    val expireTs: Long? = if (seenFields and 0x4 == 0) null else expireTs

    companion object {
        fun writeSelf(`self`: UserInfoModule, output: CompositeEncoder, `serialDesc`: SerialDescriptor) {
            if (output.shouldEncodeElementDefault(`serialDesc`, 0) || `self`.slug != "") {
                // When the object came from deserialize, slug is never null here:
                // decodeStringElement returns a non-null String, and an absent key yields "".
                output.encodeStringElement(serialDesc, 0, self.slug!!)
            }
            if (output.shouldEncodeElementDefault(`serialDesc`, 1) || `self`.lastAddedTs != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, LongSerializer, self.lastAddedTs)
            }
            if (output.shouldEncodeElementDefault(`serialDesc`, 2) || `self`.expireTs != null) {
                output.encodeNullableSerializableElement(serialDesc, 2, LongSerializer, self.expireTs)
            }
        }
    }
}
