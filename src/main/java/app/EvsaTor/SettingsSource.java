package app.evsator;

import app.billing.ImageCacheType;
import serialization2.zzc;

/**
 * {@link BaseFeedLoader} whose summary, page and detail serializers are all
 * built from {@link SearchResult}; the detail serializer is a list of them.
 */
public final class SettingsSource extends BaseFeedLoader {

    /**
     * Shared instance; the public constructor still allows more.
     */
    public static final SettingsSource INSTANCE = new SettingsSource();

    /**
     * Cache type is fixed to NONE for this loader.
     */
    private final ImageCacheType mode = ImageCacheType.NONE;
    private final zzc keySerializer;
    private final zzc valueSerializer;
    private final ot.zze listSerializer;

    public SettingsSource() {
        SearchResultCompanion companion = SearchResult.Companion;
        // Summary and page serializers come from the same companion.serializer() call result.
        keySerializer = companion.serializer();
        valueSerializer = companion.serializer();
        // The detail serializer wraps the SearchResult serializer for a list of results.
        listSerializer = ag.zzb.zzb(companion.serializer());
    }

    @Override
    public final ImageCacheType getCacheType() {
        return mode;
    }

    @Override
    public final zzc getPageSerializer() {
        return valueSerializer;
    }

    @Override
    public final zzc getDetailSerializer() {
        return listSerializer;
    }

    @Override
    public final zzc getSummarySerializer() {
        return keySerializer;
    }
}
