package app.evsator

class CatalogPreviewsSerializerFactory {
    /**
     * Builds a new CatalogPreviewsSerializer on each call, with typeSerial0 for the list elements.
     */
    fun <T> serializer(typeSerial0: kt.zzc<*>): kt.zzc<*> {
        return CatalogPreviewsSerializer(typeSerial0)
    }
}
