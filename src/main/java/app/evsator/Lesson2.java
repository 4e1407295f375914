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

    /** The sentence's pieces: its one list, read as Piece (SerializerProvider2(13)). */
    @SuppressWarnings("unchecked")
    public final List<Piece> getPieces() {
        return lstManifests;
    }

    /**
     * The sentence's start and end in the audio. Its serializer (SliceSerializer) stands nowhere:
     * its two floats, in field order, are read as start and end (a pick).
     */
    public final float getStart() {
        return floatMpEnergy;
    }

    public final float getEnd() {
        return floatSubscribers;
    }
}
