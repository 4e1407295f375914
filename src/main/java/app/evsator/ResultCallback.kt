/*
 * Handles one-argument callbacks for several flows, chosen by kind. Kind 1 gathers favorite
 * results from parallel requests, kind 2 routes a list of payment methods, kind 3 handles a
 * booking response, and kind 5 collects dictionary ids and then posts them to a collection. The
 * six generic fields hold different objects for each kind and are cast back in invoke, so a
 * constructor must put each object in the slot its branch reads. Kinds 1 and 5 share IntRef
 * counters and lists across calls and act only once the count reaches the number of expected
 * calls. Any other kind returns Unit and does nothing.
 */
package app.evsator

import kotlin.jvm.internal.Ref
import app.EvsaTor.DictionaryRepository
import app.api.ApiClient
import network.RequestParams
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.billing.StringState as ApiResponse
import network.CredentialStore
import network.JsonParser
import network.error
import localization.Strings
import app.billing.PlaybackProgressObserver

/**
 * Callback shared by several loaders; [kind] selects which one runs when it is invoked.
 */
class ResultCallback : Function1<Any?, Any?> {
  @JvmField val kind: Int
  @JvmField val callback: Any?
  @JvmField val counter: Any?
  @JvmField val source: Any?
  @JvmField val results: Any?
  @JvmField val context: Any?
  @JvmField val fallback: Any?

  constructor(
    callback: Function1<*, *>,
    counter: Any?,
    source: Any?,
    results: Any?,
    context: Any?,
    fallback: Any?,
    kind: Int
  ) {
    this.kind = kind
    this.callback = callback
    this.counter = counter
    this.source = source
    this.results = results
    this.context = context
    this.fallback = fallback
  }



  /**
   * For kind 1, the failed counter goes into source and the request list into context, which
   * matches the casts in invoke.
   */
  constructor(
    loaded: Ref.IntRef,
    found: ArrayList<FavoriteResult>,
    failed: Ref.IntRef,
    requests: List<*>,
    onLoaded: Function1<*, *>,
    onEmpty: Function0<*>
  ) {
    kind = 1
    counter = loaded
    results = found
    source = failed
    context = requests
    callback = onLoaded
    fallback = onEmpty
  }



  /**
   * For kind 5, the repository is stored in callback and the completion action in fallback.
   */
  constructor(
    done: Ref.IntRef,
    dictionaries: List<*>,
    collectionId: String?,
    dictionaryIds: ArrayList<Any?>,
    repository: DictionaryRepository,
    onComplete: Function0<*>
  ) {
    kind = 5
    counter = done
    source = dictionaries
    context = collectionId
    results = dictionaryIds
    callback = repository
    fallback = onComplete
  }

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Any? {
    when (kind) {
      1 -> {
        val loaded = counter as Ref.IntRef
        val found = results as ArrayList<FavoriteResult>
        val failed = source as Ref.IntRef
        val requests = context as List<*>
        val onLoaded = callback as Function1<Any?, Any?>
        val onEmpty = fallback as Function0<Any?>
        val result = p1 as FavoriteResult?
        if (result != null) {
          loaded.element++
          if (!result.previews.isEmpty()) {
            found.add(result)
          }
        } else {
          failed.element++
        }
        // With 3 requests, the results null, R, R give failed 1 and loaded 2, so the third call
        // fires onLoaded. If every request fails, onEmpty runs instead.
        if (loaded.element + failed.element >= requests.size) {
          if (loaded.element > 0) {
            // A new sorted list is passed to onLoaded; found itself keeps the order in which
            // results arrived.
            onLoaded.invoke(found.sortedWith(LessonComparator(4)))
          } else {
            onEmpty.invoke()
          }
        }
        return Unit
      }
      2 -> {
        val onError = callback as Function1<Any?, Any?>
        val coordinator = counter as PurchaseManager
        val product = source as Product
        val quantity = results as Int?
        val layoutState = context as androidx.compose.foundation.lazy.layout.zzal
        val onOptions = fallback as Function1<Any?, Any?>
        val list = p1 as List<DesktopPaymentMethodWithMerchantConfig>
        // An empty list reports an order error. A single method starts its payment at once.
        // Several methods are wrapped as selectable options and handed to onOptions.
        if (list.isEmpty()) {
          onError.invoke(Strings.get("purchase_cloud_cant_create_order_error"))
        } else if (list.size == 1) {
          val method = list.first()
          // Ordinals 0 and 2 both send a cryptogram and throw if quantity is null. Ordinal 1 uses
          // the static PurchaseManager path, which takes no product.
          when (method.method.ordinal) {
            0 -> coordinator.sendCryptogram(product, quantity!!, method.config, layoutState, onError)
            1 -> PurchaseManager.payWithYandexPay(quantity, method.config, layoutState, onError)
            2 -> coordinator.sendCryptogram(product, quantity!!, method.config, layoutState, onError)
            else -> throw NoWhenBranchMatchedException()
          }
        } else {
          // Each option delays its payment action until the option is selected. The last
          // LessonLoadAction argument tells ordinal 0 apart from ordinal 2.
          val options = list.map { method ->
            val action: Function0<*> = when (method.method.ordinal) {
              0 -> LessonLoadAction(coordinator, product, quantity, method, layoutState, onError, 0)
              1 -> PlaybackProgressObserver(coordinator, quantity, method, layoutState, onError)
              2 -> LessonLoadAction(coordinator, product, quantity, method, layoutState, onError, 1)
              else -> throw NoWhenBranchMatchedException()
            }
            PaymentMethodForSelectData(method.method) { action.invoke() }
          }
          onOptions.invoke(options)
        }
        return Unit
      }
      3 -> {
        val onError = callback as Function1<Any?, Any?>
        val onSuccess = counter as Function1<Any?, Any?>
        val saveKey = source as String?
        val saveScope = results as String?
        val savedValueStart = context as String?
        val savedValueEnd = fallback as String?
        val response = p1 as ApiResponse
        // A successful response can still carry an error message. The body is parsed twice, once
        // to read message and once to read trace.
        if (response.value) {
          val messageRoot = JsonParser.parseElement(response.body)
          val messageJson = if (messageRoot is JsonObject) messageRoot else null
          val messageElement = messageJson?.get("message")
          val message: String? = if (messageElement != null) messageElement.jsonPrimitive.contentOrNull else null
          val traceRoot = JsonParser.parseElement(response.body)
          val traceJson = if (traceRoot is JsonObject) traceRoot else null
          val traceElement = traceJson?.get("trace")
          val trace: String? = if (traceElement != null) traceElement.jsonPrimitive.contentOrNull else null
          if (message != null) {
            // When a message is present, onError receives that message only if trace is null or
            // empty. Otherwise onError receives null.
            onError.invoke(if (trace == null || trace.length == 0) message else null)
          } else {
            val result = JsonParser.decode(response.body, LessonBookingRecordSerializer) as LessonBookingRecord?
            if (result != null) {
              onSuccess.invoke(result)
              // Credentials are saved only after onSuccess returns. The stored value is the two
              // saved parts joined together.
              CredentialStore.save(saveKey, saveScope, savedValueStart + savedValueEnd)
            } else {
              // Falls back to the response's error message, or to null when there is no error.
              val error = response.error
              onError.invoke(if (error != null) error.message else null)
            }
          }
        } else {
          val error = response.error
          onError.invoke(if (error != null) error.message else null)
        }
        return Unit
      }
      5 -> {
        val done = counter as Ref.IntRef
        val dictionaries = source as List<*>
        val collectionId = context as String?
        val dictionaryIds = results as ArrayList<Any?>
        val repository = callback as DictionaryRepository
        val onComplete = fallback as Function0<Any?>
        // Every call counts toward done whether or not an id arrives, and null ids are skipped.
        val dictionaryId = p1 as String?
        done.element++
        if (dictionaryId != null) {
          dictionaryIds.add(dictionaryId)
        }
        // With two dictionaries that yield "a" and null, the second call finds done at 2 and one
        // collected id, so a request is sent.
        if (done.element >= dictionaries.size) {
          // Without a collection or any collected id, no request is sent and onComplete runs.
          if (collectionId != null && !dictionaryIds.isEmpty()) {
            // onSaved wraps the repository and onComplete. collectionItemsAdded receives it along
            // with the collection id and the id count, and its result is the last argument to
            // post.
            val onSaved = app.dispatch.LambdaDispatcher2(27, repository, onComplete)
            val params = RequestParams(1)
            params.put("userCollectionId", collectionId)
            // The ids are sent as one bracketed, comma-joined string, such as [a,b], rather than
            // as separate params.
            params.put("dictionaryIds", "[" + dictionaryIds.joinToString(",") + "]")
            ApiClient(7)
              .post("/words/collections/user/items", params, "", repository.collectionItemsAdded(collectionId, dictionaryIds.size, onSaved))
          } else {
            onComplete.invoke()
          }
        }
        return Unit
      }
      else -> return Unit
    }
  }
}
