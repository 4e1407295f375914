/*
 * Resumes ApiClient.downloadBigFile after it suspends, by storing the resumed value and a marked
 * label and then calling it again with this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")
package app.billing

import app.api.ApiClient
import app.dispatch.CaseHandler

class SegmentFetchContinuation(@JvmField val apiClient: ApiClient, completion: kotlin.coroutines.jvm.internal.ContinuationImpl) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {

    @JvmField var handler: CaseHandler? = null
    @JvmField var flagRef: kotlin.jvm.internal.Ref.BooleanRef? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // OR-ing Int.MIN_VALUE sets only the sign bit and keeps the lower bits, so 1 becomes
        // -2147483647.
        this.label = this.label or Int.MIN_VALUE
        return ApiClient.downloadBigFile(apiClient, null, null, null, null, this)
    }
}
