/*
 * Holds a deserialized entry with a title, a level and three required lists: examples, hints and
 * notes. An absent title becomes "" and an absent level becomes 0. A missing list aborts
 * construction through kotlinx's missing-field exception, so no partially filled object is
 * returned.
 */
package app.EvsaTor;

import app.evsator.TestDataSerializers;

import java.util.List;

import kotlin.Lazy;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlin.LazyKt;

import kotlinx.serialization.Serializable;

import kotlin.LazyThreadSafetyMode;

@Serializable
public final class ExerciseItem {
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] childSerializers;
    public static final ExerciseItemCompanion Companion = new ExerciseItemCompanion();

    public final Integer level;
    public final List<CourseSummary> notes;
    public final String title;
    public final List examples;
    public final List hints;

    static {
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.PUBLICATION;
        // One slot per constructor field in bit order. The two leading plain fields, title and
        // level, hold null, and the three lists get lazily built serializers.
        childSerializers = new Lazy[]{null, null, LazyKt.lazy(lazyMode, new TestDataSerializers(19)), LazyKt.lazy(lazyMode, new TestDataSerializers(20)), LazyKt.lazy(lazyMode, new TestDataSerializers(21))};
    }

    public ExerciseItem(int seen, String title, Integer level, List examples, List hints, List notes) {
        this.title = (seen & 1) == 0 ? "" : title;
        if ((seen & 2) == 0) {
            // An absent level becomes Integer 0 rather than null.
            this.level = 0;
        } else {
            this.level = level;
        }
        // 28 = 4+8+16, so examples, hints and notes are required. For example, seen=28 passes while
        // seen=12 fails.
        if (28 != (seen & 28)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 28, TranslateSelectSerializer.INSTANCE.getDescriptor());
            // Not reached when the helper throws. It marks the branch as ending, so the final list
            // fields need no assignment here.
            throw null;
        }
        this.examples = examples;
        this.hints = hints;
        this.notes = notes;
    }
}
