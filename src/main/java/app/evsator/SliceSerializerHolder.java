package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Holds the {@code SliceSerializer.INSTANCE} singleton. Companion of
 * {@link Lesson2}.
 */
public final class SliceSerializerHolder {

    /**
     * Returns SliceSerializer.INSTANCE; Lesson2 exposes this holder as its Companion.
     */
    public final KSerializer serializer() {
        return SliceSerializer.INSTANCE;
    }
}
