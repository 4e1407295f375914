package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class LessonList2 {

    public List lstProductions;

    // Lazily created child serializers, indexed by field position.
    public static final Lazy[] lazySerializers = {kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new SerializerProvider2(12))};

    /**
     * Its serializer() returns OfferSerializer.INSTANCE.
     */
    public static final OfferSerializerHolder Companion = new OfferSerializerHolder();

    public LessonList2() {
    }

    /** The segment's sentences: its one list, read as Lesson2 (SerializerProvider2(12)). */
    @SuppressWarnings("unchecked")
    public final List<Lesson2> getSentences() {
        return lstProductions;
    }
}
