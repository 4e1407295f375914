package androidx.compose.runtime

import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeFully
import kotlin.coroutines.Continuation

/**
 * An app job (not Compose's), told apart by kind. Kind 12 writes one chunk of a big download to
 * [channel] and answers its size (CacheManager.downloadFirstPending). The other kinds' callers
 * capture other values; their jobs are not written here.
 */
class zzdb(
    @JvmField val channel: ByteWriteChannel,
    continuation: Continuation<*>?,
    @JvmField val kind: Int
) : suspend (ByteArray) -> Int {
    override suspend fun invoke(bytes: ByteArray): Int {
        channel.writeFully(bytes)
        channel.flush()
        return bytes.size
    }
}
