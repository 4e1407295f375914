package app.billing

import app.api.ApiClient
import app.dispatch.CaseHandler

class SegmentFetchContinuation(@JvmField val apiClient: ApiClient, completion: fs.zzc) : fs.zzc(completion) {

    @JvmField var handler: CaseHandler? = null
    @JvmField var flagRef: kotlin.jvm.internal.zzt? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the top bit of label marks this object as resumed. downloadBigFile is called
        // with null arguments, so it relies on the state held in this object.
        this.label = this.label or Int.MIN_VALUE
        return ApiClient.downloadBigFile(apiClient, null, null, null, null, this)
    }
}
