package app.EvsaTor;

import app.evsator.TestDataSerializers;

import kotlin.LazyKt;

import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.internal.PluginExceptionsKt;

import kotlinx.serialization.Serializable;

import java.util.List;

import kotlin.Lazy;

@Serializable
public final class LessonGroupData {

    public final List<UserSettings> knowledges;
    public final List lessons;
    public final List<CourseSummary> tasks;
    public final List tests;

    public static final ModuleSerializer Companion = new ModuleSerializer();
    /**
     * One lazily created serializer per list property, indexed 0 to 3. It is created only on first
     * use.
     */
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] serializers = new Lazy[]{
        LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestDataSerializers(11)),
        LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestDataSerializers(12)),
        LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestDataSerializers(13)),
        LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestDataSerializers(14))
    };

    /**
     * seen is a bit mask of the properties read, and 15 (binary 1111) means all four. The parameter
     * order differs from the field order: tests comes before lessons.
     */
    public LessonGroupData(int seen, List knowledges, List tests, List lessons, List tasks) {
        // all four properties must have been present in the input
        if (15 != (seen & 15)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 15, ListeningSerializer2.INSTANCE.getDescriptor());
            throw null;
        }
        this.knowledges = knowledges;
        this.tests = tests;
        this.lessons = lessons;
        this.tasks = tasks;
    }
}
