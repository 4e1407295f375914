/*
 * Installs a response interceptor that splits each response body so a plugin can read one copy in
 * the background while the pipeline continues with the other. A launched coroutine pumps the
 * original channel into two auto-flushing ByteChannels and closes both with the same cause when it
 * ends. Each copy goes with the request through zzex.zzau and becomes a response; handleResponse
 * gets one on DispatcherHolder, and proceed passes the other on.
 */
package plugin

import client.ClientScope
import client.plugins.Plugin
import com.google.android.gms.internal.measurement.zzex
import coroutines.DispatcherHolder
import coroutines.keys.Keys
import io.ktor.utils.io.ByteChannel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import network.http.PipelinePhase


abstract class ClientPlugin: Plugin{

    public companion object {
        fun install(plugin: PluginHandle, scope: ClientScope) {
            // Runs in the AFTER phase, once the response content is available on the call.
            scope.pipeline.intercept(PipelinePhase.AFTER) { requestCall ->
                val responseChannel = requestCall.content
                val content = ByteChannel(autoFlush = true)
                val responseChannelWrapper = ByteChannel(autoFlush = true)
                // copies the response body into both channels
                requestCall.launch {
                    // The buffer is reused on every pass; only its first read bytes are fresh, so
                    // both writes take the range 0 until read.
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    while (true) {
                        val read = responseChannel.readAvailable(buffer)
                        // readAvailable returns -1 only when the source is closed and fully
                        // drained.
                        if (read == -1) break
                        content.writeFully(buffer, 0, read)
                        responseChannelWrapper.writeFully(buffer, 0, read)
                    }
                }.invokeOnCompletion {
                    // Passing the completion cause makes a copy failure surface in both readers; a
                    // null cause closes them normally.
                    content.close(it)
                    responseChannelWrapper.close(it)
                }

                val requestCall2 = zzex.zzau(requestCall.request, responseChannelWrapper).toResponse()
                val responseCall2 = zzex.zzau(requestCall.request, content).toResponse()

                // a Keys element in the current context is rejected
                if (currentCoroutineContext()[Keys] != null) throw ClassCastException()
                scope.launch(DispatcherHolder) {
                    plugin.handleResponse(responseCall2)
                }

                // The pump writes to both channels in turn, so if one reader stops consuming, the
                // other also stalls once that channel's buffer fills.
                proceed(requestCall2)
            }
        }
    }
}
