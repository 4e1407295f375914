/*
 * Creates a new CatalogPreviewsSerializer around the given element serializer on each call.
 */
package app.evsator

import kotlinx.serialization.KSerializer

class CatalogPreviewsSerializerFactory {
    fun <T> serializer(typeSerial0: KSerializer<*>): KSerializer<*> {
        return CatalogPreviewsSerializer(typeSerial0)
    }
}
