/*
 * Holds a Skill header and a raw list of items; its companion hands out the shared
 * UserSkillsHistorySerializer, and childSerializers supplies per-field serializers in
 * header-then-items order.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlin.LazyKt;

@Serializable
public final class ContentGroup {
    /**
     * serializer() on this companion returns UserSkillsHistorySerializer.INSTANCE each time.
     */
    public static final ContentGroupSerializerCompanion Companion = new ContentGroupSerializerCompanion();
    /**
     * Lazily created serializers for header and items. Neither is built until first needed.
     */
    public static final Lazy<kotlinx.serialization.KSerializer<Object>>[] childSerializers = new Lazy[] {
            LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestQuestionSerializers(24)),
            LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new TestQuestionSerializers(25))
    };
    /**
     * Mutable and not set by any constructor here, so it stays null until assigned.
     */
    public Skill header;
    public List items;
}
