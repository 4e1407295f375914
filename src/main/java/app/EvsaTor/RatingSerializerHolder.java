package app.evsator;

import serialization2.zzc;

public final class RatingSerializerHolder {

    public final zzc serializer() {
        // Returns PodcastPreviewSerializer.INSTANCE rather than building a new serializer per
        // call.
        return PodcastPreviewSerializer.INSTANCE;
    }
}
