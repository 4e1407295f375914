/*
 * Singleton BaseFeedLoader that gives its base class serializers built from ContentBlock's
 * companion: the element serializer for summaries and pages, and a list of that element for
 * details. All three are fixed in the constructor, and the cache type is always NONE, so the base
 * class reads the same objects on every call.
 */
package app.evsator;

import app.billing.ImageCacheType;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * {@link BaseFeedLoader} whose summary, page and detail serializers are all
 * built from {@link SearchResult}; the detail serializer is a list of them.
 */
public final class SettingsSource extends BaseFeedLoader {

    public static final SettingsSource INSTANCE = new SettingsSource();

    private final ImageCacheType mode = ImageCacheType.NONE;
    private final KSerializer keySerializer;
    private final KSerializer valueSerializer;
    private final KSerializer listSerializer;

    public SettingsSource() {
        // All three serializers come from this one companion; keySerializer and valueSerializer
        // hold what two separate serializer() calls return.
        SettingSerializerHolder companion = ContentBlock.Companion;
        keySerializer = companion.serializer();
        valueSerializer = companion.serializer();
        // ListSerializer wraps the element serializer so that details decode as a list of that
        // same element type.
        listSerializer = BuiltinSerializersKt.ListSerializer(companion.serializer());
    }

    @Override
    public final ImageCacheType getCacheType() {
        return mode;
    }

    @Override
    public final KSerializer getPageSerializer() {
        return valueSerializer;
    }

    @Override
    public final KSerializer getDetailSerializer() {
        return listSerializer;
    }

    @Override
    public final KSerializer getSummarySerializer() {
        return keySerializer;
    }
}
