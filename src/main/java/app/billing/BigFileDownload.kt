package app.billing

import app.common.AnswerSender
import app.dispatch.DispatchTask
import kotlin.jvm.functions.Function2
import io.ktor.utils.io.cancel
import io.ktor.utils.io.readRemaining
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import zalrolix.AuthSessionCoroutine

/**
 * Reads the body of [response] in chunks of up to 1 MiB, feeding each chunk to [block] and
 * posting the percentage progress to [onProgress].
 *
 * Checks [HttpClientFactory.isVerbose] before each chunk; when it is set, the flag is reset and
 * the channel is cancelled. Sets [success] to true only when the whole channel was read and the
 * response status is 2xx.
 */
internal suspend fun bigFileDownload(
    response: HttpResponse,
    url: String,
    success: Ref.BooleanRef,
    block: Function2<Any?, Any?, Any?>,
    onProgress: (Any?) -> Unit
) {
    // Throws when the response has no Content-Length, so only responses that declare a size can be
    // downloaded.
    val totalSize = response.contentLength()!!.toInt()
    val bufferSize = 1048576L
    val channel: ByteReadChannel = response.body()

    AppActions.checkNotNullString("Start DOWNLOAD BIG FILE - $url")

    var totalWritten = 0
    var isCancelled = false

    while (!channel.isClosedForRead) {
        // Checked between chunks, so a cancel takes effect before the next read. Resetting it
        // keeps the next download from being cancelled too.
        if (HttpClientFactory.isVerbose) {
            HttpClientFactory.isVerbose = false
            channel.cancel()
            isCancelled = true
            break
        }

        val buffer = channel.readRemaining(bufferSize).readBytes()
        val bytesRead = AnswerSender.runTask(DispatchTask(block, buffer)) as Int

        totalWritten += bytesRead
        // Based on the byte counts returned by block. For example, with 3145728 bytes in total,
        // after one 1048576-byte chunk this gives 33.
        val percentage = (totalWritten.toFloat() / totalSize.toFloat() * 100.0f).roundToInt()
        AnswerSender.post(AuthSessionCoroutine(percentage, null, onProgress))
    }

    // A cancelled download is reported as failed, whatever the status code.
    val isSuccessful = if (isCancelled) false else {
        val statusCode = response.status.value
        statusCode in 200..299
    }
    success.element = isSuccessful
    AppActions.checkNotNullString("Finish DOWNLOAD BIG FILE - $url")
}
