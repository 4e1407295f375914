package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Holds the {@code OfferSerializer.INSTANCE} singleton. Companion of
 * {@link LessonList2}.
 */
public final class OfferSerializerHolder {

    /**
     * Returns OfferSerializer.INSTANCE; LessonList2 exposes this holder as its Companion.
     */
    public final KSerializer serializer() {
        return OfferSerializer.INSTANCE;
    }
}
