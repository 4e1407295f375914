/*
 * Serializable holder of an item list and settings.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;
import kotlinx.serialization.Serializable;

@Serializable
public final class OptionalListHolder {
   public List items;
   public Settings2 settings;
   /**
    * Only items gets a lazily built child serializer, from ChildSerializerFactory(19); the
    * settings entry is null.
    */
   public static final Lazy[] $childSerializers = {kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new ChildSerializerFactory(19)), null};
   public static final OptionalCompanion Companion = new OptionalCompanion();

}
