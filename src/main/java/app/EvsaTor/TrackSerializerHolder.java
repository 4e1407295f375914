package app.evsator;

import serialization2.zzc;

public final class TrackSerializerHolder {

    /**
     * Returns TranslationsSerializer.INSTANCE; ShowList exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return TranslationsSerializer.INSTANCE;
    }
}
