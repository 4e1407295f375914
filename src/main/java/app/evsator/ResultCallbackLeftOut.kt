// Branches of ResultCallback that no app code creates (kinds 0, 4, 5 and 6/else, with the constructors that make
// 0, 4, 5 and 6: app loaders nothing makes, and kind 6, a copy of Compose Box placement); kept aside, not built: see README
package app.evsator

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import app.EvsaTor.DictionaryRepository
import callbacks.CompletionCallback
import callbacks.ResponseCallback
import app.api.ApiClient
import localization.Strings
import app.billing.CacheType
import network.ContentCache
import app.billing.PlaybackProgressObserver
import network.RequestParams

/**
 * The unchecked casts follow from every slot being typed Any?, with leftOutKinds casting each one
 * back for its kind.
 */
@Suppress("UNCHECKED_CAST")
private class ResultCallbackLeftOut {
  /**
   * The same slots mean different things for each kind. Each constructor sets the mapping, and the
   * matching branch must read every argument from the slot its constructor used.
   */
  var kind: Int = 0; var callback: Any? = null; var counter: Any? = null; var source: Any? = null
  var results: Any? = null; var context: Any? = null; var fallback: Any? = null

  /**
   * Kind 4 maps its arguments like this: counter holds the handled flag, fallback holds onFailure,
   * source the repository, results the word list, callback onLoaded and context the listener.
   */
  constructor(
    handled: Ref.BooleanRef,
    onFailure: Function0<*>,
    repository: DictionaryRepository,
    words: ArrayList<Any?>,
    onLoaded: Function1<*, *>,
    listener: WordsListener
  ) {
    kind = 4
    counter = handled
    fallback = onFailure
    source = repository
    results = words
    callback = onLoaded
    context = listener
  }

  constructor(
    loaded: Ref.IntRef,
    holder: ListHolder,
    items: ArrayList<Any?>,
    pageSource: PageSource,
    onLoaded: Function1<*, *>,
    onEmpty: Function0<*>
  ) {
    kind = 0
    counter = loaded
    source = holder
    results = items
    context = pageSource
    callback = onLoaded
    fallback = onEmpty
  }

  /**
   * Width and height stay as IntRefs, so placement reads their values at the time it runs, not at
   * construction.
   */
  constructor(
    placeables: Array<Placeable?>,
    measurables: List<*>,
    scope: MeasureScope,
    width: Ref.IntRef,
    height: Ref.IntRef,
    policy: p0.zzn
  ) {
    kind = 6
    source = placeables
    results = measurables
    context = scope
    counter = width
    callback = height
    fallback = policy
  }

  /**
   * The argument's type depends on the kind: a List for 0, an ApiResponse for 4 and a placement
   * scope otherwise. Every branch shown returns Unit.
   */
  fun leftOutKinds(p1: Any?): Any? {
    when (kind) {
      0 -> {
        val loaded = counter as Ref.IntRef
        val holder = source as ListHolder
        val items = results as ArrayList<Any?>
        val pageSource = context as PageSource
        val onLoaded = callback as Function1<Any?, Any?>
        val onEmpty = fallback as Function0<Any?>
        val list = p1 as List<Any?>
        // The counter is raised before the next page is requested, so loadNext sees this page
        // counted. For example, after the first page element goes from 0 to 1.
        loaded.element++
        holder.items = list
        PageLoader.loadNext(loaded, items, pageSource, onLoaded, onEmpty)
        return Unit
      }
      4 -> {
        val handled = counter as Ref.BooleanRef
        val onFailure = fallback as Function0<Any?>
        val repository = source as DictionaryRepository
        val words = results as ArrayList<Any?>
        val onLoaded = callback as Function1<Any?, Any?>
        val listener = context as WordsListener
        val response = p1 as ApiResponse
        // Caching starts only for an accepted response that decodes to a page, keyed by the page
        // id as a string. Every other path falls through to the failure check.
        if (response.value) {
          val page = JsonParser.decode(response.body, WordsPage.serializer()) as WordsPage?
          if (page != null) {
            val pageId = page.id
            val total = page.total
            ContentCache.instance.store(
              response.body,
              pageId.toString(),
              CacheType.DICTIONARY_WORDS,
              WordsCacheCallback(page, pageId, total, repository, words, onLoaded, listener, handled, onFailure)
            )
            // Returning here leaves success handling to the cache callback, which receives the
            // page, the lists, both callbacks and the handled flag.
            return Unit
          }
        }
        // onFailure runs only while the handled flag is still false, so a failure is not reported
        // once something has set it.
        if (!handled.element) {
          onFailure.invoke()
        }
        return Unit
      }
      5 -> {
        // kind 5 stands in ResultCallback.kt; its repository.progress.hide() (no progress with hide stands anywhere):
            repository.progress.hide()
      }
      else -> {
        val placeables = source as Array<Placeable?>
        val measurables = results as List<*>
        val scope = context as MeasureScope
        val width = counter as Ref.IntRef
        val height = callback as Ref.IntRef
        val policy = fallback as p0.zzn
        val placementScope = p1 as Placeable.PlacementScope
        var index = 0
        // Placeables and measurables are paired by position: placeable i is placed with
        // measurables[i]. The measurables list therefore needs at least as many entries as there
        // are placeables.
        for (placeable in placeables) {
          p0.zzl.zzb(
            placementScope,
            placeable as Placeable,
            measurables[index] as Measurable,
            scope.layoutDirection,
            width.element,
            height.element,
            policy.zza_2
          )
          index++
        }
        return Unit
      }
    }
    return Unit
  }
}
