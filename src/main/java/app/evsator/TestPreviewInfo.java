/*
 * A BaseFeedLoader singleton that reports a fixed cache type and hands out three serializers, all
 * built once in the constructor from TestPreview's companion serializer. Separately, the static
 * requestResults sends one results request for each Skill constant. It maps each constant's
 * ordinal to an endpoint path and passes a handler that holds the shared list, the period and the
 * caller's callback.
 */
package app.evsator;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.api.ApiClient;
import app.billing.ImageCacheType;
import app.dispatch.CaseHandler;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

/**
 * Summary and page both use the serializer from TestPreview's companion. Detail uses the value
 * that ListSerializer builds from the same serializer.
 */
public final class TestPreviewInfo extends BaseFeedLoader {
    public final KSerializer keySerializer;
    public final int limit;
    public final KSerializer valueSerializer;
    /**
     * Eager singleton: the constructor runs once when the class loads, so all three serializers
     * are fixed from then on.
     */
    public static final TestPreviewInfo INSTANCE = new TestPreviewInfo();
    public final ImageCacheType infoType = ImageCacheType.TEST_PREVIEW_INFO;
    public final KSerializer listSerializer;

    public TestPreviewInfo() {
        // One companion is reused; each serializer() call delegates to
        // TestPreview.Companion.serializer().
        SummaryCompanion summaryCompanion = new SummaryCompanion();
        this.keySerializer = summaryCompanion.serializer();
        this.valueSerializer = summaryCompanion.serializer();
        // The detail serializer is a List serializer wrapping the same element serializer.
        this.listSerializer = BuiltinSerializersKt.ListSerializer(summaryCompanion.serializer());
        this.limit = 300;
    }

    // Requests the results of every period into one shared list.
    public static void requestResults(Function1 function1) {
        String str;
        // The same list goes to every CaseHandler, so the results for all periods collect in one
        // place.
        ArrayList arrayList = new ArrayList();
        for (Skill resultPeriod : Skill.values()) {
            int ordinal = resultPeriod.ordinal();
            // Example: ordinal 1 maps to the prev-month path.
            if (ordinal == 0) {
                str = "/testing/level-test/common/process/results/current";
            } else if (ordinal == 1) {
                str = "/testing/level-test/common/process/results/prev-month";
            } else if (ordinal == 2) {
                str = "/testing/level-test/common/process/results/first";
            } else {
                // A Skill constant past ordinal 2 throws here, after the requests for earlier
                // constants have already been sent.
                throw new kotlin.NoWhenBranchMatchedException();
            }
            // A fresh ApiClient is created for each period.
            ApiClient apiClient = new ApiClient(7);
            apiClient.fetchDefault(new CaseHandler(arrayList, resultPeriod, function1, 24), str);
        }
    }

    @Override
    public final ImageCacheType getCacheType() {
        return this.infoType;
    }

    @Override
    public final KSerializer getDetailSerializer() {
        return this.listSerializer;
    }

    @Override
    public final KSerializer getPageSerializer() {
        return this.valueSerializer;
    }

    @Override
    public final KSerializer getSummarySerializer() {
        return this.keySerializer;
    }
}
