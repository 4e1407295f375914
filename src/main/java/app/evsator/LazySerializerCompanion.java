package app.evsator;

import kotlin.Lazy;
import kotlinx.serialization.KSerializer;

public final class LazySerializerCompanion {
    /**
     * Reads FeedItem.serializerLazy on every call. The cast throws ClassCastException if that Lazy
     * holds anything other than a KSerializer.
     */
    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) FeedItem.serializerLazy).getValue();
    }
}
