package app.evsator

import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import app.billing.StringState as ApiResponse
import network.CredentialStore
import network.JsonParser
import network.error

/**
 * Callback shared by several loaders; [kind] selects which one runs when it is invoked.
 */
class ResultCallback : Function1<Any?, Any?> {
  /**
   * Selects the branch run by invoke: 0 to 5 each have their own branch, and any other value (the
   * layout constructor uses 6) runs the placement branch.
   */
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
   * Each typed constructor fixes kind and spreads its arguments over the shared slots. invoke
   * casts each slot back, so a slot must hold the type its branch expects, or the cast throws.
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



  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Any? {
    // Kinds 2 and 3 can only be built through the first constructor, which stores its arguments
    // slot by slot under the same names.
    when (kind) {
      1 -> {
        val loaded = counter as Ref.IntRef
        val found = results as ArrayList<FavoriteResult>
        val failed = source as Ref.IntRef
        val requests = context as List<*>
        val onLoaded = callback as Function1<Any?, Any?>
        val onEmpty = fallback as Function0<Any?>
        // A null result counts as a failure. A result with no previews counts as loaded but is not
        // kept.
        val result = p1 as FavoriteResult?
        if (result != null) {
          loaded.element++
          if (!result.previews.isEmpty()) {
            found.add(result)
          }
        } else {
          failed.element++
        }
        // Runs once every request has answered. For example, with 3 requests, 2 loaded and 1
        // failed fires here. onEmpty runs only when nothing loaded; if every loaded result had no
        // previews, onLoaded receives an empty list.
        if (loaded.element + failed.element >= requests.size) {
          if (loaded.element > 0) {
            onLoaded.invoke(found.sortedWith(LessonComparator(4)))
          } else {
            onEmpty.invoke()
          }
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
        val noMessage: String? = null
        if (response.value) {
          // The body is parsed once per key. A body that is not a JSON object gives null for both
          // keys, so it falls through to decoding AuthResult.
          val messageRoot = JsonParser.parseElement(response.body)
          val messageJson = if (messageRoot is JsonObject) messageRoot else null
          val messageElement = messageJson?.get("message")
          val message: String? = if (messageElement != null) messageElement.jsonPrimitive.contentOrNull else null
          val traceRoot = JsonParser.parseElement(response.body)
          val traceJson = if (traceRoot is JsonObject) traceRoot else null
          val traceElement = traceJson?.get("trace")
          val trace: String? = if (traceElement != null) traceElement.jsonPrimitive.contentOrNull else null
          if (message != null) {
            // The message is passed on only when trace is absent or empty; otherwise onError
            // receives null.
            onError.invoke(if (trace == null || trace.length == 0) message else noMessage)
          } else {
            val result = JsonParser.decode(response.body, LessonBookingRecordSerializer) as LessonBookingRecord?
            if (result != null) {
              onSuccess.invoke(result)
              // Credentials are saved only after onSuccess returns. The stored value is the two
              // parts concatenated, and a null part becomes the text "null".
              CredentialStore.save(saveKey, saveScope, savedValueStart + savedValueEnd)
            } else {
              val error = response.error
              onError.invoke(if (error != null) error.message else noMessage)
            }
          }
        } else {
          val error = response.error
          onError.invoke(if (error != null) error.message else noMessage)
        }
        return Unit
      }
      else -> return Unit
    }
  }
}
