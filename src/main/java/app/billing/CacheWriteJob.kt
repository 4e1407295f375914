@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")
package app.billing

import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.runtime.zzdb
import app.api.ApiClient
import app.EvsaTor.DictionaryRepository
import app.dispatch.CaseHandler
import app.evsator.Book
import okhttp3.RequestBody
import network.RequestParams
import kotlin.coroutines.Continuation

/**
 * One job type that serves six jobs chosen by caseIndex. The meaning of each argument field
 * depends on the case, and the constructors show which value goes where.
 */
class CacheWriteJob : kotlin.coroutines.jvm.internal.SuspendLambda, Function1<Continuation<*>, Any?> {
    // Only kind 0 is created (CacheManager); kinds 3 to 5 stand in CacheWriteJobLeftOut.kt.

    /**
     * Is 0 before the first suspension and 1 after a resume. Any other value throws.
     */
    @JvmField var label: Int = 0
    @JvmField val caseIndex: Int
    @JvmField val firstArg: Any?
    @JvmField val secondArg: Any?
    @JvmField var stringArg: Any? = null
    /**
     * sourceArg, stringArg and dataArg stay mutable because cases 4 and 5 store their mutex, list
     * and repository here before suspending. Case 4 puts the list in stringArg and the repository
     * in dataArg, and case 5 swaps them.
     */
    @JvmField var sourceArg: Any? = null
    @JvmField var dataArg: Any? = null

    // Cases 0-2: requests made through the API client
    constructor(
        apiClient: ApiClient?, path: String?, target: Any?, extra: Any?, callback: Function1<*, *>?,
        continuation: Continuation<*>?, caseIndex: Int
    ) : super(1, continuation as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        this.sourceArg = apiClient
        this.stringArg = path
        this.dataArg = target
        this.firstArg = extra
        this.secondArg = callback
    }

    // Case 3: loads a book page from the cache, or requests its segments
    constructor(
        pageId: String?, loadedFromCache: kotlin.jvm.internal.Ref.BooleanRef?, book: Book?, offset: Int?, bookId: String?,
        continuation: Continuation<*>?
    ) : super(1, continuation as Continuation<Any?>?) {
        this.caseIndex = 3
        this.stringArg = pageId
        this.sourceArg = loadedFromCache
        this.dataArg = book
        this.firstArg = offset
        this.secondArg = bookId
    }

    // Cases 4 and 5: merge words or phrases into the repository
    constructor(vm: DictionaryRepository?, items: List<*>?, continuation: Continuation<*>?, caseIndex: Int) :
        super(1, continuation as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        this.firstArg = vm
        this.secondArg = items
    }

    /**
     * Builds a fresh job from the same arguments, so every invoke starts at label 0. Any caseIndex
     * above 4 is treated as case 5 and requires an ArrayList.
     */
    override fun create(continuation: Continuation<*>): Continuation<Unit> {
        return when (caseIndex) {
            0 -> CacheWriteJob(
                sourceArg as ApiClient?, stringArg as String?, dataArg as zzdb?, firstArg as CaseHandler?,
                secondArg as zzal?, continuation, 0
            )
            1 -> CacheWriteJob(
                sourceArg as ApiClient?, stringArg as String?, dataArg as RequestParams?, firstArg as List<*>?,
                secondArg as Function1<*, *>?, continuation, 1
            )
            2 -> CacheWriteJob(
                sourceArg as ApiClient?, stringArg as String?, dataArg as RequestBody?, firstArg as List<*>?,
                secondArg as Function1<*, *>?, continuation, 2
            )
            3 -> CacheWriteJob(
                stringArg as String?, sourceArg as kotlin.jvm.internal.Ref.BooleanRef?, dataArg as Book?, firstArg as Int?,
                secondArg as String?, continuation
            )
            4 -> CacheWriteJob(firstArg as DictionaryRepository?, secondArg as List<*>?, continuation, 4)
            else -> CacheWriteJob(firstArg as DictionaryRepository?, secondArg as ArrayList<*>?, continuation, 5)
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val apiClient = sourceArg as ApiClient?
                        val voiceId = stringArg as String?
                        val outputCache = dataArg as zzdb?
                        val responseHandler = firstArg as CaseHandler?
                        val dispatcher = secondArg as zzal?
                        label = 1
                        // When the call returns the suspended marker, this job returns it too. The
                        // resume then takes the label 1 branch and ends with Unit.
                        if (ApiClient.downloadBigFile(apiClient, voiceId, outputCache, responseHandler, dispatcher, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            1 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val apiClient = sourceArg as ApiClient?
                        val endpoint = stringArg as String?
                        val payload = dataArg as RequestParams?
                        val modelTypes = firstArg as List<*>?
                        val mapFunc = secondArg as Function1<*, *>?
                        label = 1
                        if (ApiClient.loadPostList(apiClient, endpoint, payload, modelTypes, mapFunc, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            2 -> {
                val suspended = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val apiClient = sourceArg as ApiClient?
                        val endpoint = stringArg as String?
                        val payload = dataArg as RequestBody?
                        val modelTypes = firstArg as List<*>?
                        val mapFunc = secondArg as Function1<*, *>?
                        label = 1
                        if (ApiClient.loadPostList(apiClient, endpoint, payload, modelTypes, mapFunc, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            else -> throw IllegalStateException()
        }
    }

    override fun invoke(continuation: Continuation<*>): Any? {
        return (create(continuation) as CacheWriteJob).invokeSuspend(Result.success(Unit))
    }
}
