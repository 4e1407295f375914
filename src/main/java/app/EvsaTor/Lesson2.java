package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class Lesson2 {

    public int intLessonId;
    public String strSlug;
    public float floatMpEnergy;
    public float floatSubscribers;
    public String strBooks;
    public List lstManifests;

    // Lazily created child serializers, indexed by field position.
    public static final Lazy[] lazySerializers = {null, null, null, null, null,
            kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new SerializerProvider2(13))};

    /**
     * Its serializer() returns SliceSerializer.INSTANCE.
     */
    public static final SliceSerializerHolder Companion = new SliceSerializerHolder();

    public Lesson2() {
    }
}
