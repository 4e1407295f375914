/*
 * Keeps a per-user file cache in a cache directory, plus a saved queue of pending downloads. Reads
 * and writes go through FileUtils on paths that buildFileName derives from a type and key. The
 * cacheFiles list mirrors the directory's file names, so isCached and listFiles answer without
 * touching disk. The downloads queue is loaded from and saved to the DOWNLOADS entry as JSON.
 * downloadFirstPending streams the head of that queue into unfinishedDir first, and background
 * work is launched through AnswerSender.
 */
package app.billing

import app.common.AnswerSender
import androidx.compose.foundation.lazy.layout.zzal
import androidx.compose.foundation.lazy.layout.zzv
import androidx.compose.runtime.zzdb
import app.api.ApiClient
import app.callbacks.CompletionCallback
import app.evsator.UserProfileManager
import app.dispatch.CaseHandler
import text.StringFormatter
import localization.Strings
import io.ktor.util.cio.writeChannel
import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.serialization.builtins.ListSerializer

object CacheManager {
    public val cacheDir: String = FileUtils.ensureDir("cache")
    public val unfinishedDir: String = FileUtils.ensureDir("unfinishedCache")
    /**
     * File names in cacheDir, filled at init and updated here by saveEntry, removeCache and
     * clearByType. It is never rescanned, so files changed by other means are missed.
     */
    public val cacheFiles: MutableList<String> = ArrayList()
    /**
     * Each entry's key serves as the file name under cacheDir, and its value is the key passed to
     * the download job.
     */
    public val downloads: MutableList<CacheEntry> = ArrayList()
    /**
     * Empty while no download runs; downloadFirstPending sets it to the file name it starts.
     */
    public var currentFilename: String = ""
    public var isBusy: Boolean = false
    public val secretKey: String = "SECRET_KEY_PLACEHOLDER"
    public val cacheVersion: String = "0"

    public fun buildFileName(key: String, type: CacheType): String {
        val suffix = type.toString().lowercase()
        // Cookies, user info and the download queue are single files named by the type alone, so
        // their key is ignored. Other types append the key and StringFormatter results for the
        // Strings state holder value and the user id.
        val base = if (type == CacheType.COOKIES || type == CacheType.USER_INFO || type == CacheType.DOWNLOADS) {
            suffix
        } else {
            buildString {
                append(suffix)
                append("_")
                append(key)
                append(StringFormatter.concat("_", Strings.state().holder.value as String))
                append(StringFormatter.concatValue(UserProfileManager.instance.userInfo.id, "_"))
            }
        }
        // Only phrase audio gets a file extension.
        return if (type == CacheType.DIALOG_USER_PHRASE_AUDIO) base + ".m4a" else base
    }

    public fun saveString(data: String, type: CacheType) {
        saveEntry(type, data, "")
    }

    public fun saveStringAsync(data: String, key: String, type: CacheType, callback: (Any) -> Unit) {
        // The path and bytes are computed on the caller's thread. The write runs as SuspendLoad
        // kind 1, whose Boolean result goes to the zzv object built from this key, type and
        // callback.
        val filepath = getPath(key, type)
        val bytes = data.encodeToByteArray()
        AnswerSender.launch(
            SuspendLoad(
                1,
                zzv(CacheManager, key, type, callback, 3),
                filepath,
                bytes
            )
        )
    }

    public fun getPath(key: String, type: CacheType): String = cacheDir + buildFileName(key, type)

    /**
     * Returns an empty string when the file is missing or unreadable, because readString falls
     * back to empty.
     */
    public fun getFileContent(key: String, type: CacheType): String =
        FileUtils.readString(getPath(key, type))

    // The other names callers use for these calls.
    public val instance: CacheManager get() = this
    /** AuthManager.logout sets the busy flag under this name: downloads wait until it is cleared. */
    public var needsRefresh: Boolean
        get() = isBusy
        set(value) { isBusy = value }
    public fun getString(key: String, type: CacheType): String = getFileContent(key, type)
    public fun read(key: String, type: CacheType): String = getFileContent(key, type)
    public fun readJson(key: String, type: CacheType): String = getFileContent(key, type)
    public fun readCache(key: String, type: CacheType): String = getFileContent(key, type)
    public fun save(type: CacheType, data: String, key: String) = saveEntry(type, data, key)
    public fun writeJson(type: CacheType, data: String, key: String) = saveEntry(type, data, key)
    public fun cacheKey(url: String): String = hashUrl(url)
    public fun cacheFileName(url: String): String = hashUrl(url)
    public fun fetchImageCache(url: String): String = hashUrl(url)
    public fun getValue(url: String, key: String, type: CacheType, callback: (String) -> Unit) = loadOrFetch(url, key, type, callback)

    public fun removeCache(key: String, type: CacheType): Boolean {
        val filename = buildFileName(key, type)
        val path = getPath(key, type)
        // On a successful delete the name leaves cacheFiles. Otherwise it is dropped from the
        // pending downloads, which are saved again as JSON. If it is the current download,
        // HttpClientFactory.isVerbose is set and a ClearCacheJob is launched.
        return if (FileUtils.deleteFile(path)) {
            cacheFiles.removeAll(ConversationLambda(filename, 1))
            true
        } else {
            downloads.removeAll(ConversationLambda(filename, 0))
            val serialized = JsonCodec.encode(ListSerializer(DownloadSerializer), downloads)
            if (serialized != null) {
                saveString(serialized, CacheType.DOWNLOADS)
            }
            if (filename == currentFilename) {
                HttpClientFactory.isVerbose = true
                AnswerSender.launch(ClearCacheJob(0))
            }
            false
        }
    }

    public fun clearByType(type: CacheType) {
        val prefix = type.toString().lowercase()
        // Matches by substring rather than prefix, so a name whose key contains the type name is
        // deleted too.
        val matches = cacheFiles.filter { it.contains(prefix) }
        matches.forEach { filename ->
            if (FileUtils.deleteFile(cacheDir + filename)) {
                cacheFiles.removeAll(ConversationLambda(filename, 2))
            }
        }
    }

    public fun listFiles(type: CacheType): List<String> {
        val userId = UserProfileManager.instance.userInfo.id.toString()
        val typeName = type.toString()
        // Names without the user id are excluded. The type check ignores case because file names
        // use the lowercased type.
        val filtered = cacheFiles.filter { it.contains(userId) }
        return filtered.filter { it.startsWith(typeName, ignoreCase = true) }
    }

    public fun isCached(key: String, type: CacheType): Boolean {
        val filename = buildFileName(key, type)
        // Consults only the in-memory list, so a file removed from disk by other means still
        // counts as cached.
        return cacheFiles.firstOrNull { it == filename } != null
    }

    /**
     * Uses String.hashCode; for example, "abc" gives "96354".
     */
    public fun hashUrl(url: String): String = url.hashCode().toString()

    public fun saveEntry(type: CacheType, data: String, key: String) {
        // A name is recorded only after a successful write, and at most once.
        if (FileUtils.writeBytes(getPath(key, type), data.encodeToByteArray())) {
            val filename = buildFileName(key, type)
            if (cacheFiles.firstOrNull { it == filename } == null) {
                cacheFiles.add(filename)
            }
        }
    }

    public fun downloadFirstPending() {
        // Starts at most one download. It does nothing while isBusy is set, another download is
        // current, or the queue is empty, and the entry stays in the queue.
        if (!isBusy && currentFilename.isEmpty() && downloads.isNotEmpty()) {
            val entry = downloads.first()
            val url = entry.key
            val key = entry.value
            currentFilename = url
            val onFinished = ResultHandler(CacheManager, url, entry, 0)
            val progressCallback = CompletionCallback(1, CacheManager)
            val cacheFilePath = cacheDir + url
            val unfinishedPath = unfinishedDir + url
            // Discards a partial file left by an earlier attempt, so the stream starts from an
            // empty file.
            FileUtils.deleteFile(unfinishedPath)
            val unfinishedFile = File(unfinishedPath)
            if (!unfinishedFile.exists()) {
                unfinishedFile.createNewFile()
            }
            if (unfinishedFile.canWrite()) {
                // The body streams into the unfinished file, and CaseHandler receives the final
                // cache path, that file and onFinished.
                AnswerSender.launch(
                    CacheWriteJob(
                        ApiClient(7),
                        key,
                        zzdb(unfinishedFile.writeChannel(EmptyCoroutineContext), null, 12),
                        CaseHandler(cacheFilePath, unfinishedFile, onFinished, 5),
                        zzal(15, progressCallback, url),
                        null,
                        0
                    ) as suspend () -> Any?
                )
            } else {
                // An unwritable file reports failure straight to onFinished, with no network call.
                onFinished.invoke(false)
            }
        }
    }

    public fun loadOrFetch(url: String, key: String, type: CacheType, callback: (String) -> Unit) {
        val path = getPath(key, type)
        if (isCached(key, type)) {
            // On a cache hit, callback runs synchronously on the caller's thread with the file
            // path.
            callback(path)
        } else {
            // On a miss, the result is posted to the main looper, so callback runs later on the
            // main thread.
            AnswerSender.launch(SuspendLoad(2, ApiClient(7), url, ImageCallback(type, { v: Any? -> android.os.Handler(android.os.Looper.getMainLooper()).post { callback(v as String) } }, path, CacheManager, key)))
        }
    }

    init {
        // Runs on first access to CacheManager, after the property initializers above have created
        // both directories.
        cacheFiles.addAll(FileUtils.listEntries(cacheDir))
        val serializer = ListSerializer(DownloadSerializer)
        // The key is ignored for DOWNLOADS. A missing file reads as empty, and if decoding yields
        // null the queue starts empty.
        val raw = getFileContent("", CacheType.DOWNLOADS)
        JsonCodec.decode<List<CacheEntry>>(raw, serializer)?.let(downloads::addAll)
    }
}
