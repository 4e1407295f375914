/*
 * Holds one exercise entry for kotlinx.serialization; its Companion returns the shared
 * ExerciseItemSerializer, and the serializers array supplies the list serializer for examples.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class ExerciseItem {
    public static final ExerciseItemCompanion Companion = new ExerciseItemCompanion();
    /**
     * The nine entries match the nine fields in order; only index 6 (examples) has a lazy
     * serializer, built by ScreenFactory(1).
     */
    public static final Lazy[] serializers = {null, null, null, null, null, null, kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new ScreenFactory(1)), null, null};
    public int order;
    public String phrase;
    public String translation;
    public int pieceIndex;
    public String contentType;
    public String postId;
    /**
     * This is a raw List, but the ScreenFactory(1) serializer is an ArrayListSerializer of
     * strings, so its elements are decoded as strings.
     */
    public List examples;
    public int level;
    public String hint;

    /**
     * Only five fields have getters; order, postId, examples and level must be read from the
     * fields directly.
     */
    public final String getContentType() {
        return this.contentType;
    }

    public final String getTranslation() {
        return this.translation;
    }

    public final int getPieceIndex() {
        return this.pieceIndex;
    }

    public final String getHint() {
        return this.hint;
    }

    public final String getPhrase() {
        return this.phrase;
    }
}
