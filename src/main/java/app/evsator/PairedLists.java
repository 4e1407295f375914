/*
 * Serializable pairing of a list of Integer ids with a list of CrosswordInfo games. Each of the
 * two serializer slots is built lazily, from IndexedInitializer 14 and 15 respectively.
 */
package app.evsator;

import java.util.List;

import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class PairedLists {
   public static final CrosswordsActiveResponseCompanion Companion = new CrosswordsActiveResponseCompanion();
   public List<Integer> ids;
   public List<CrosswordInfo> games;

   /** CaseHandler 11 collects each requested crossword into the games list. */
   public List<CrosswordInfo> getValues() {
      // Returns the stored list itself, so changes made through it show up in this object.
      return games;
   }
   public static final Lazy[] lazySerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(14)), LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new IndexedInitializer(15))};
}
