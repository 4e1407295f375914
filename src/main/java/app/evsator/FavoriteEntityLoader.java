/*
 * Singleton loader for the user's favorites, built on BaseFeedLoader. loadFavorites turns the list
 * type into entity_types[] query pairs and hands them to the inherited load on the /favorites
 * path, together with the page and the wrapped callbacks. The overridden getters give load its
 * cache type and serializers, and the constructor builds all of them from CheckRule's serializer.
 */
package app.evsator;

import app.fragments.lists.favorite.FavoriteBaseFragment;

import java.util.ArrayList;

import androidx.compose.foundation.lazy.layout.zzal;
import app.billing.ImageCacheType;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

public final class FavoriteEntityLoader extends BaseFeedLoader {
   public final KSerializer favoritesSerializer;
   public final KSerializer listSerializer;
   public static final FavoriteEntityLoader instance = new FavoriteEntityLoader();
   public final JsonObjectListFilter pagedSerializer;
   public final ImageCacheType emptyResult = ImageCacheType.NONE;

   public FavoriteEntityLoader() {
      CheckRule.Companion companion = CheckRule.Companion;
      this.listSerializer = companion.serializer();
      this.favoritesSerializer = companion.serializer();
      // The detail serializer decodes a list of CheckRule items, filtered through
      // JsonObjectListFilter, while the other two decode one item.
      this.pagedSerializer = new JsonObjectListFilter(BuiltinSerializersKt.ListSerializer(companion.serializer()));
   }

   public final void loadFavorites(FavoriteBaseFragment fragment, FavoriteType listType, int page, Function1 onSuccess, Function0 onFailure) {
      Iterable entityTypes;
      // The choice goes by ordinal, so reordering FavoriteType changes which entity types are
      // sent; ordinals above 6 throw NoWhenBranchMatchedException.
      switch (listType.ordinal()) {
         case 0:
            entityTypes = kotlin.collections.CollectionsKt.listOf("");
            break;
         case 1:
            entityTypes = kotlin.collections.CollectionsKt.listOf("videopuzzles");
            break;
         case 2:
            entityTypes = kotlin.collections.CollectionsKt.listOf("lessons");
            break;
         case 3:
            entityTypes = kotlin.collections.CollectionsKt.listOf("writings");
            break;
         case 4:
            entityTypes = kotlin.collections.CollectionsKt.listOf("books");
            break;
         case 5:
            // This is the only case with two types: it yields two entity_types[] parameters,
            // syncpodcasts then podcasts.
            entityTypes = kotlin.collections.CollectionsKt.listOf(new String[]{"syncpodcasts", "podcasts"});
            break;
         case 6:
            entityTypes = kotlin.collections.CollectionsKt.listOf("music_composition");
            break;
         default:
            throw new kotlin.NoWhenBranchMatchedException();
      }

      // One "entity_types[]" query parameter per entity type
      ArrayList query = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(entityTypes, 10));
      for (String type : (Iterable<String>) entityTypes) {
         query.add(new kotlin.Pair("entity_types[]", type));
      }

      // onSuccess is wrapped together with listType before load sees it; the true flag and the
      // query pairs are passed through unchanged.
      this.load(fragment, "/favorites", true, page, (Function1) new zzal(20, onSuccess, listType), onFailure, query);
   }

   @Override
   public final ImageCacheType getCacheType() {
      // Always ImageCacheType.NONE, set once at construction.
      return this.emptyResult;
   }

   @Override
   public final KSerializer getSummarySerializer() {
      return this.favoritesSerializer;
   }

   @Override
   public final KSerializer getDetailSerializer() {
      return this.pagedSerializer;
   }

   @Override
   public final KSerializer getPageSerializer() {
      return this.listSerializer;
   }
}
