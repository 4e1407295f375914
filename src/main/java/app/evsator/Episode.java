/*
 * Serializable record with a name, an id, a word count, a source, a text, a raw type list and a
 * hash, most of them read through final getters. Its Companion hands out ChapterSerializer, and
 * the summary field stays out of serialization.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class Episode {

    public String strName;
    public String strEntryId;
    public int intWordCount;
    public String strSource;
    public String strWords;
    /**
     * Raw list whose serializer is lazySerializers slot 5, the only filled slot, created on first
     * use from SerializerProvider2 with argument 15; slot positions follow field order.
     */
    public List lstTypes;
    public String strHash;
    /** The post id of the podcast this phrase belongs to, stamped by Podcast.linkedPhrases; not serialized. */
    public transient String summary;

    /**
     * Every call to serializer() on this returns ChapterSerializer.INSTANCE.
     */
    public static final ChapterSerializerHolder Companion = new ChapterSerializerHolder();

    // Lazily created child serializers, indexed by field position.
    public static final Lazy[] lazySerializers = {
            null,
            null,
            null,
            null,
            null,
            kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new SerializerProvider2(15)),
            null
    };

    public final String getEntryId() {
        return strEntryId;
    }

    public final int getWordCount() {
        return intWordCount;
    }

    public final String getHash() {
        return strHash;
    }

    public final String getName() {
        return strName;
    }

    public final String getSource() {
        return strSource;
    }

    public Episode() {
    }
}
