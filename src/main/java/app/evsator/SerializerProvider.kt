/*
 * Hands back a polymorphic serializer over Paged, cast to the requested Paged<T> serializer type.
 */
package app.evsator

import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer

class SerializerProvider {
    @Suppress("UNCHECKED_CAST")
    fun <T> serializer(typeSerial0: KSerializer<T>): KSerializer<Paged<T>> {
        return PolymorphicSerializer(Paged::class) as KSerializer<Paged<T>>
    }
}
