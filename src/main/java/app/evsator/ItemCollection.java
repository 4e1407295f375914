/*
 * Serializable wrapper around one untyped items list. getRoles hands back that same list with an
 * unchecked cast to TextHolder elements, so a wrong element type fails only when an element is
 * read.
 */
package app.evsator;

import java.util.List;

import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ItemCollection {
   public static final CommentUserRoleInfoCompanion Companion = new CommentUserRoleInfoCompanion();
   public List items;
   /** The roles held in items (TextHolder, RoleSerializer), as CommentViewItem reads them. */
   public final List<TextHolder> getRoles() {
      return (List<TextHolder>) items;
   }
   /**
    * The single slot's serializer is built lazily from IndexedInitializer(8).
    */
   public static final Lazy[] lazySerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(8))};
}
