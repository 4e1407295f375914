/*
 * Holds a deserialized bundle of four lists: items, words, phrases and tips. Only items may be
 * absent. The bitmask constructor follows the kotlinx serialization pattern, where each bit of
 * seen marks a field that was present. The static Lazy array supplies one child serializer per
 * list, each built on first use.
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
public final class ContentBundle {
    public static final Lazy[] childSerializers;
    public static final ContentBundleCompanion Companion = new ContentBundleCompanion();
    public final List<String> items;
    public final List<Right> phrases;
    public final List tips;
    public final List<UserSettings> words;

    static {
        LazyThreadSafetyMode lazyMode = LazyThreadSafetyMode.PUBLICATION;
        // PUBLICATION lets several threads run an initializer at once but keeps only the first
        // published value, so each list serializer is shared after first use.
        childSerializers = new Lazy[]{LazyKt.lazy(lazyMode, new TestDataSerializers(15)), LazyKt.lazy(lazyMode, new TestDataSerializers(16)), LazyKt.lazy(lazyMode, new TestDataSerializers(17)), LazyKt.lazy(lazyMode, new TestDataSerializers(18))};
    }

    public ContentBundle(int seen, List items, List words, List phrases, List tips) {
        // 14 = 2+4+8, so words, phrases and tips must all be present. For example, seen=7 gives
        // 7&14=6 and fails, while seen=14 passes with items null.
        if (14 != (seen & 14)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 14, ListeningTextSerializer.INSTANCE.getDescriptor());
            // Not reached when the helper throws. It tells the compiler this branch ends, so the
            // final fields below stay definitely assigned.
            throw null;
        }
        if ((seen & 1) == 0) {
            this.items = null;
        } else {
            this.items = items;
        }
        this.words = words;
        this.phrases = phrases;
        this.tips = tips;
    }
}
