/*
 * Singleton feed configuration. Its getters give the loader a fixed cache type and three
 * serializers, all built from the HtmlTextItem serializer.
 */
package app.evsator;

import app.billing.ImageCacheType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

public final class PreviewInfoConfig extends BaseFeedLoader {
    public static final PreviewInfoConfig INSTANCE = new PreviewInfoConfig();
    public final ImageCacheType cacheType = ImageCacheType.PEREVODILKA_PREVIEW_INFO;
    public final KSerializer summarySerializer;
    public final KSerializer pageSerializer;
    public final KSerializer detailSerializer;
    public final int pageSize;

    public PreviewInfoConfig() {
        HtmlTextItemCompanion companion = HtmlTextItem.Companion;
        // Summary and page items share the single-item serializer, while the detail response is
        // read as a list of the same items.
        summarySerializer = companion.serializer();
        pageSerializer = companion.serializer();
        detailSerializer = BuiltinSerializersKt.ListSerializer(companion.serializer());
        // Fixed at 50; no getter in this class exposes it.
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
