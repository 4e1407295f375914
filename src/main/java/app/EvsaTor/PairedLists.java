package app.evsator;

import java.util.List;

import core.LazyMode;
import kotlin.Lazy;
import lazyutil.CharUtils;
import kotlinx.serialization.Serializable;

@Serializable
public final class PairedLists {
   public static final CrosswordsActiveResponseCompanion Companion = new CrosswordsActiveResponseCompanion();
   public List first;
   public List second;
   /**
    * Both slots are filled: index 14 gives ScalarSerializer, index 15 gives
    * CrosswordInfoSerializer.
    */
   public static final Lazy[] lazySerializers = new Lazy[]{CharUtils.lazy(LazyMode.PUBLICATION, new IndexedInitializer(14)), CharUtils.lazy(LazyMode.PUBLICATION, new IndexedInitializer(15))};
}
