/*
 * Returns the same TokenSerializer2 instance on every call; PodcastMeta keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MetaSerializerHolder {

    public final KSerializer serializer() {
        return TokenSerializer2.INSTANCE;
    }
}
