package app.evsator;

import serialization2.zzc;

public final class ShowSerializerHolder {

    /**
     * Returns LangSerializer.INSTANCE; ShowEntry exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return LangSerializer.INSTANCE;
    }
}
