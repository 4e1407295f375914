package app.evsator;

import serialization2.zzc;

public final class MetaSerializerHolder {

    /**
     * Returns TokenSerializer2.INSTANCE; PodcastMeta exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return TokenSerializer2.INSTANCE;
    }
}
