package app.evsator;

import serialization2.zzc;

/**
 * Holds the {@code OfferSerializer.INSTANCE} singleton. Companion of
 * {@link LessonList2}.
 */
public final class OfferSerializerHolder {

    /**
     * Returns OfferSerializer.INSTANCE; LessonList2 exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return OfferSerializer.INSTANCE;
    }
}
