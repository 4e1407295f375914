/*
 * LessonPlan groups three topic records with three lists. Its lazySerializers array holds one slot
 * per field in declaration order: null for the MetricsRecord fields and a lazily built serializer
 * for each list.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;

@Serializable
public final class LessonPlan {
    public static final LessonPlanSerializerFactory Companion = new LessonPlanSerializerFactory();
    public static final Lazy[] lazySerializers;
    public MetricsRecord primaryTopic;
    public MetricsRecord secondaryTopic;
    public MetricsRecord tertiaryTopic;
    public List lessons;
    public List extras;
    public List tags;

    static {
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION;
        // IndexedInitializer 16, 17 and 18 back lessons, extras and tags. PUBLICATION mode lets
        // racing threads each run an initializer but keeps only the first result.
        lazySerializers = new Lazy[]{null, null, null, LazyKt.lazy(lazyThreadSafetyMode, new IndexedInitializer(16)), LazyKt.lazy(lazyThreadSafetyMode, new IndexedInitializer(17)), LazyKt.lazy(lazyThreadSafetyMode, new IndexedInitializer(18))};
    }
}
