/*
 * Holds a deserialized group made of a name and three lists. Phrases and tips are required, under
 * bits 4 and 8, while name and words are optional. The lazy child serializers for the list fields
 * are built on first use and shared by every instance.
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
public final class LessonGroup {
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] childSerializers;
    public static final LessonGroupCompanion Companion = new LessonGroupCompanion();
    public final String name;
    public final List<Right> phrases;
    public final List tips;
    public final List<String> words;

    static {
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.PUBLICATION;
        // Slot 0 is null for the string name. The other three slots build their serializers
        // lazily, and PUBLICATION keeps the first value that gets published.
        childSerializers = new Lazy[]{null, LazyKt.lazy(lazyMode, new TestDataSerializers(22)), LazyKt.lazy(lazyMode, new TestDataSerializers(23)), LazyKt.lazy(lazyMode, new TestDataSerializers(24))};
    }

    /**
     * An absent name becomes "" and absent words become null. For example, seen=13 (8+4+1) keeps name
     * and sets words to null.
     */
    public LessonGroup(int seen, String name, List words, List phrases, List tips) {
        this.name = (seen & 1) == 0 ? "" : name;
        // 12 = 4+8, so phrases and tips must both be present. For example, seen=5 gives 5&12=4 and
        // fails.
        if (12 != (seen & 12)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 12, TranslateTextSerializer.INSTANCE.getDescriptor());
            // Not reached when the helper throws. It lets the compiler treat the branch as ending
            // before the remaining final fields.
            throw null;
        }
        if ((seen & 2) == 0) {
            this.words = null;
        } else {
            this.words = words;
        }
        this.phrases = phrases;
        this.tips = tips;
    }
}
