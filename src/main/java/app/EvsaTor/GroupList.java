package app.evsator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collections.CollectionUtils3;
import app.collections.EmptyList;
import app.collections.ListUtils2;
import core.LazyMode;
import kotlin.Lazy;
import lazyutil.CharUtils;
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
      // The first slot, for groups, holds a lazy serializer; title needs none.
      lazySerializers = new Lazy[]{CharUtils.lazy(LazyMode.PUBLICATION, new IndexedInitializer(0)), null};
   }

   // mask has one bit per field found in the serialized input; missing fields get defaults
   public GroupList(int mask, String title, List groups) {
      super();
      // groups is set first because summary and tags are both built from this.groups.
      this.groups = (mask & 1) == 0 ? EmptyList.INSTANCE : groups;
      this.title = (mask & 2) == 0 ? "" : title;
      // summary and tags are always rebuilt from groups here, never taken from input.
      this.summary = ListUtils2.joinToString(this.groups, " ", null, null, new ErrorHandler(16), 30);
      ArrayList allTags = new ArrayList();
      Iterator iterator = this.groups.iterator();

      while(iterator.hasNext()) {
         // Every element must be a TagGroup or the cast throws ClassCastException; empty groups
         // give empty tags.
         TagGroup group = (TagGroup)iterator.next();
         CollectionUtils3.addAllItems(allTags, group.tags);
      }

      this.tags = allTags;
   }
}
