package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Static-holder companion for {@link Episode}. Exposes
 * {@code ChapterSerializer.INSTANCE}.
 */
public final class ChapterSerializerHolder {

    /**
     * Returns ChapterSerializer.INSTANCE; Episode exposes this holder as its Companion.
     */
    public final KSerializer serializer() {
        return ChapterSerializer.INSTANCE;
    }
}
