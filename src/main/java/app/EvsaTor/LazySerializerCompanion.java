package app.evsator;

import kotlin.Lazy;

public final class LazySerializerCompanion {
    /**
     * Reads FeedItem.serializerLazy on every call. The cast throws ClassCastException if that Lazy
     * holds anything other than a kt.zzc.
     */
    public final kt.zzc serializer() {
        return (kt.zzc) ((Lazy) FeedItem.serializerLazy).getValue();
    }
}
