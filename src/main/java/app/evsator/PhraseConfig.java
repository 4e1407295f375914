/*
 * Feed settings bound to one key. The constructor fixes the cache type, three serializers and a
 * page size once, and the overridden getters only return those stored values. Because every field
 * is final, an instance keeps its key and flag for its whole lifetime.
 */
package app.evsator;

import app.billing.ImageCacheType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * Per-key config for ScoredExercise items. It uses the same summary, page and detail serializer
 * layout as PreviewInfoConfig.
 */
public final class PhraseConfig extends BaseFeedLoader {
    public final String text;
    public final boolean flag;
    public final ImageCacheType cacheType;
    public final KSerializer summarySerializer;
    public final KSerializer pageSerializer;
    public final KSerializer detailSerializer;
    public final int pageSize;

    public PhraseConfig(String key, boolean flag) {
        this.text = key;
        this.flag = flag;
        // Cache type NONE, unlike the preview config's dedicated cache type.
        cacheType = ImageCacheType.NONE;
        // Summary and page share one ScoredExercise serializer. Detail wraps that serializer in a
        // ListSerializer, so a detail payload is decoded as a list of those items.
        AnswerCompanion companion = ScoredExercise.Companion;
        summarySerializer = companion.serializer();
        pageSerializer = companion.serializer();
        detailSerializer = BuiltinSerializersKt.ListSerializer(companion.serializer());
        // pageSize is fixed at 50 for every key, the same as PreviewInfoConfig.
        pageSize = 50;
    }

    @Override
    public final ImageCacheType getCacheType() {
        return cacheType;
    }

    @Override
    public final KSerializer getPageSerializer() {
        return pageSerializer;
    }

    @Override
    public final KSerializer getDetailSerializer() {
        return detailSerializer;
    }

    @Override
    public final KSerializer getSummarySerializer() {
        return summarySerializer;
    }
}
