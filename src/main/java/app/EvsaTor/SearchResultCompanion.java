package app.evsator;

import serialization2.zzc;

/**
 * Holds the {@code SearchResultSerializer.INSTANCE} singleton. Companion of
 * {@link SearchResult}.
 */
public final class SearchResultCompanion {

    /**
     * Returns SearchResultSerializer.INSTANCE; SearchResult exposes this holder as its Companion.
     */
    public final zzc serializer() {
        return SearchResultSerializer.INSTANCE;
    }
}
