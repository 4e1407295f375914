package app.evsator;

import app.billing.ImageCacheType;
import app.common.AnswerSender;
import app.serializers.ArrayItemsSerializer;
import serialization2.ObjectSerializer;

/**
 * Per-key config for ScoredExercise items. It uses the same summary, page and detail serializer
 * layout as PreviewInfoConfig.
 */
public final class PhraseConfig extends BaseFeedLoader {
    public final String text;
    public final boolean flag;
    public final ImageCacheType cacheType;
    public final ObjectSerializer summarySerializer;
    public final ObjectSerializer pageSerializer;
    public final ArrayItemsSerializer detailSerializer;
    public final int pageSize;

    public PhraseConfig(String key, boolean flag) {
        this.text = key;
        this.flag = flag;
        // Cache type NONE, unlike the preview config's dedicated cache type.
        cacheType = ImageCacheType.NONE;
        ScoredExerciseCompanion companion = ScoredExercise.Companion;
        summarySerializer = companion.serializer();
        pageSerializer = companion.serializer();
        detailSerializer = AnswerSender.wrapSerializer(companion.serializer());
        pageSize = 50;
    }

    @Override
    public final ImageCacheType getCacheType() {
        return cacheType;
    }

    @Override
    public final ObjectSerializer getPageSerializer() {
        return pageSerializer;
    }

    @Override
    public final ObjectSerializer getDetailSerializer() {
        return detailSerializer;
    }

    @Override
    public final ObjectSerializer getSummarySerializer() {
        return summarySerializer;
    }
}
