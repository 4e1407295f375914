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
        childSerializers = new Lazy[]{null, LazyKt.lazy(lazyMode, new TestDataSerializers(22)), LazyKt.lazy(lazyMode, new TestDataSerializers(23)), LazyKt.lazy(lazyMode, new TestDataSerializers(24))};
    }

    /**
     * An absent name becomes "" and absent words become null. For example, i=13 (8+4+1) keeps name
     * and sets words to null.
     */
    public LessonGroup(int i, String str, List list, List list2, List list3) {
        this.name = (i & 1) == 0 ? "" : str;
        // 12 = 4+8, so phrases and tips must be present; words (bit 2) is optional.
        if (12 != (i & 12)) {
            PluginExceptionsKt.throwMissingFieldException(i, 12, TranslateTextSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        if ((i & 2) == 0) {
            this.words = null;
        } else {
            this.words = list;
        }
        this.phrases = list2;
        this.tips = list3;
    }
}
