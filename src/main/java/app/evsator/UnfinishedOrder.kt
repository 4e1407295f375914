/*
 * Pairs a store in-app id with its OrderType. Entry 1 of childSerializers lazily supplies the
 * type's serializer; entry 0 is null for the plain string.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class UnfinishedOrder(
    val storeInAppId: String,
    val type: OrderType
) {
    companion object {
        val childSerializers = arrayOf<Lazy<KSerializer<*>>?>(
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { OrderType.serializer() }
        )
    }
}
