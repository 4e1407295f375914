package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Holds the {@code SearchResultSerializer.INSTANCE} singleton. Companion of
 * {@link SearchResult}.
 */
public final class SearchResultCompanion {

    /**
     * Returns SearchResultSerializer.INSTANCE; SearchResult exposes this holder as its Companion.
     */
    public final KSerializer serializer() {
        return SearchResultSerializer.INSTANCE;
    }
}
