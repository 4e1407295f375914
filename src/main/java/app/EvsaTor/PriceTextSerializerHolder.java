package app.evsator;

import serialization2.zzc;

public final class PriceTextSerializerHolder {

    public final zzc serializer() {
        // Returns PodcastPreviewPropertiesSerializer.INSTANCE; PriceText exposes this holder as
        // its Companion.
        return PodcastPreviewPropertiesSerializer.INSTANCE;
    }
}
