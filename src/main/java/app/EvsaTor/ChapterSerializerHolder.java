package app.evsator;

import serialization2.zzc;

/**
 * Static-holder companion for {@link Episode}. Exposes
 * {@code ChapterSerializer.INSTANCE}.
 */
public final class ChapterSerializerHolder {

    /**
     * Returns ChapterSerializer.INSTANCE; Episode exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return ChapterSerializer.INSTANCE;
    }
}
