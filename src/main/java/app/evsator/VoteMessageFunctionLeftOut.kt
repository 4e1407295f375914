// Branches of VoteMessageFunction that no app code creates (chat SDK lambdas; kinds 2, 3 and else are made only by
// MessageLookup, kind 1 only by the (r0.zzs, Int) constructor, and nothing makes either); kept aside, not built: see README
package app.evsator

import androidx.compose.foundation.lazy.layout.zzab
import io.jaldafen.android.lib.network.responses.messages.MessageData
import org.json.JSONObject

/**
 * value is the vote written into a message, and kind picks the branch that leftOutKinds runs.
 */
private class VoteMessageFunctionLeftOut(val value: Int, val kind: Int) {
    /**
     * This constructor always makes kind 1; source is not kept.
     */
    constructor(source: r0.zzs, value: Int) : this(value, 1)

    /**
     * Returns Unit for kind 1; for the other kinds it returns true once a message took the vote,
     * or false when the payload is null.
     */
    fun leftOutKinds(message: Any?): Any? {
        when (kind) {
            1 -> {
                message as zzab
                val current = td.zzn.zzp()
                val callback = current?.zze()
                td.zzn.zzv(current, td.zzn.zzs(current), callback)
                return Unit
            }
            2 -> {
                // A null payload skips the update and yields false.
                val payload = (message as wr.zza).zza
                return (payload as MessageData?)?.let { messageData ->
                    messageData.messageMetaData?.vote = value
                    val sourceJsonData = messageData.sourceJsonData
                    // The new "meta_data" holds only the vote and replaces the old object whole,
                    // so a vote of 1 gives {"vote":1}.
                    val meta = JSONObject().apply { put("vote", value) }
                    if (sourceJsonData.has("meta_data")) sourceJsonData.remove("meta_data")
                    sourceJsonData.put("meta_data", meta)
                    // The message is handed on only after both its parsed metadata and its JSON
                    // carry the vote.
                    app.jvm.internal.zzk.messageStore().zzg(messageData)
                    true
                } ?: false
            }
            else -> {
                // The same steps as kind 2.
                val payload = (message as wr.zza).zza
                return (payload as MessageData?)?.let { messageData ->
                    messageData.messageMetaData?.vote = value
                    val sourceJsonData = messageData.sourceJsonData
                    val meta = JSONObject().apply { put("vote", value) }
                    if (sourceJsonData.has("meta_data")) sourceJsonData.remove("meta_data")
                    sourceJsonData.put("meta_data", meta)
                    app.jvm.internal.zzk.messageStore().zzg(
                        messageData
                    )
                    true
                } ?: false
            }
        }
        // No branch reaches this, since each one returns.
        return Unit
    }
}
