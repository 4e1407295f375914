/*
 * Returns the same PodcastPreviewSerializer instance on every call to its serializer method.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class RatingSerializerHolder {

    public final KSerializer serializer() {
        return PodcastPreviewSerializer.INSTANCE;
    }
}
