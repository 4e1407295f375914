/*
 * Serializable record holding a WeekConfig state and a list of PlanTask entries; it is serialized
 * through TopicCompanion, which returns the PlanCustomSerializer singleton.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ExerciseSet {
    public static final TopicCompanion Companion = new TopicCompanion();
    /**
     * Only entries, at index 1, gets a lazily created serializer.
     */
    public static final Lazy[] serializers = {null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyFactory(29))};
    public WeekConfig state;
    public List<PlanTask> entries;
}
