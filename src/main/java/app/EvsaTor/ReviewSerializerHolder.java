package app.evsator;

import serialization2.zzc;

public final class ReviewSerializerHolder {

    public final zzc serializer() {
        // Returns RightSerializer.INSTANCE rather than building a new serializer per call.
        return RightSerializer.INSTANCE;
    }
}
