/*
 * Returns the same PodcastPreviewPropertiesSerializer instance on every call; PriceText keeps one
 * as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PriceTextSerializerHolder {

    public final KSerializer serializer() {
        return PodcastPreviewPropertiesSerializer.INSTANCE;
    }
}
