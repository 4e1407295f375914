package app.evsator;

import serialization2.zzc;

/**
 * Holds the {@code SliceSerializer.INSTANCE} singleton. Companion of
 * {@link Lesson2}.
 */
public final class SliceSerializerHolder {

    /**
     * Returns SliceSerializer.INSTANCE; Lesson2 exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return SliceSerializer.INSTANCE;
    }
}
