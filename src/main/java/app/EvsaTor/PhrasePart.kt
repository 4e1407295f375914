/*
 * Holds one piece of a phrase as either a plain string or a list of strings. PhrasePartSerializer
 * reads and writes it and passes the element bits it decoded to the secondary constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.EvsaTor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = PhrasePartSerializer::class)
data class PhrasePart(
    val string: String?,
    val array: List<String>?,
) {
    /**
     * Bit 0x1 marks string as read and 0x2 marks array. For example, seen = 1 gives 1 and 3 = 1,
     * so the constructor reports the array as missing.
     */
    constructor(seen: Int, string: String?, array: List<String>?) : this(string, array) {
        // both elements are required
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, PhrasePartSerializer.descriptor)
        }
    }

    companion object {

        /**
         * Slot 0 stays null, and only slot 1 is read, by PhrasePartSerializer for the array
         * element.
         */
        @JvmField
        val serializers = arrayOfNulls<Lazy<KSerializer<*>>>(2).apply {
            set(
                1, lazy(LazyThreadSafetyMode.PUBLICATION) {
                    ListSerializer(StringSerializer)
                }
            )
        }
    }
}
