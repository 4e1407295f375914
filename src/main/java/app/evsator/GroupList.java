/*
 * Builds a serializable group list from a presence mask, then derives two values from the groups.
 * summary joins the groups with single spaces through ErrorHandler(16). tags flattens the tags of
 * every TagGroup into one list, in group order.
 */
package app.evsator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.net.ErrorHandler;
import kotlinx.serialization.Serializable;

@Serializable
public final class GroupList {
   public static final ContentCompanion Companion = new ContentCompanion();
   public final String title;
   public final String summary;
   public final List groups;
   public final ArrayList tags;
   public static final Lazy[] lazySerializers;

   static {
      // Only slot 0 has a lazy serializer, from IndexedInitializer(0). PUBLICATION mode lets
      // racing threads each build it, but all of them see one published value.
      lazySerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(0)), null};
   }

   // mask has one bit per field found in the serialized input; missing fields get defaults
   public GroupList(int mask, String title, List groups) {
      super();
      // groups must be set before summary and tags, because both read this.groups. A missing field
      // yields an empty list, so summary is "" and tags is empty.
      this.groups = (mask & 1) == 0 ? EmptyList.INSTANCE : groups;
      this.title = (mask & 2) == 0 ? "" : title;
      // A limit of -1 means the whole list is joined and the "..." marker never appears.
      this.summary = CollectionsKt.joinToString(this.groups, " ", "", "", -1, "...", new ErrorHandler(16));
      ArrayList allTags = new ArrayList();
      Iterator iterator = this.groups.iterator();

      // Every element is cast to TagGroup, so any other element type throws ClassCastException.
      // Example: groups [A with tags x, y; B with tag z] give tags [x, y, z].
      while(iterator.hasNext()) {
         TagGroup group = (TagGroup)iterator.next();
         CollectionsKt.addAll(allTags, group.tags);
      }

      this.tags = allTags;
   }
}
