/*
 * Mutable pair of a RatingType header and a raw item list, marked serializable, whose Companion
 * resolves GeneralRatingHistorySerializer.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlin.LazyKt;

@Serializable
public final class ExpandedGroup {
    public static final ScheduleCompanion Companion = new ScheduleCompanion();
    /**
     * Both child serializers are built from TestQuestionSerializers on first access. PUBLICATION
     * mode lets racing threads each compute one, but only the first result is kept.
     */
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] childSerializers = new Lazy[] {
            LazyKt.lazy(
                    LazyThreadSafetyMode.PUBLICATION,
                    new TestQuestionSerializers(22)
            ),
            LazyKt.lazy(
                    LazyThreadSafetyMode.PUBLICATION,
                    new TestQuestionSerializers(23)
            )
    };
    public RatingType header;
    public List items;
}
