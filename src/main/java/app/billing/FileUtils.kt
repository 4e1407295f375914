/*
 * Routes file access by path prefix. Paths under the app's files directory use java.io.File, and
 * paths under the package resource path have that prefix stripped and are retried. Any other path
 * is treated as an asset name. Reads return null or empty text on missing files, I/O errors or
 * running out of memory, reporting only the memory case. Deletes and writes resolve the path
 * through Strings.resolvePath and always use the filesystem.
 */
package app.billing

import app.logging.ErrorReporter
import localization.Strings
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {
    /**
     * Both roots end in "/", so startsWith matches only paths inside them.
     */
    public val filesRoot: String = AppContext.activity?.applicationContext?.filesDir?.path + "/"
    public val packageRoot: String = AppContext.activity?.applicationContext?.packageResourcePath + "/"

    public fun ensureDir(path: String): String {
        val fullPath = Strings.resolvePath(path)
        val dir = File(fullPath)
        if (!dir.exists()) {
            try {
                dir.mkdirs()
            } catch (ignored: Exception) {
            }
        }
        // The result always ends in "/" so callers can append a file name; a failed mkdirs is
        // ignored.
        return "$fullPath/"
    }

    public fun listEntries(path: String): List<String> {
        val entries = mutableListOf<String>()
        var actualPath = path
        if (actualPath.startsWith(filesRoot)) {
            File(actualPath).listFiles()?.forEach { entries.add(it.name) }
        } else if (actualPath.startsWith(packageRoot)) {
            return listEntries(actualPath.replace(packageRoot, ""))
        } else {
            try {
                // asset paths are looked up without a trailing slash
                if (actualPath.last() == '/') {
                    // For example, "fonts/" becomes "fonts" before the asset lookup.
                    actualPath = actualPath.removeRange(actualPath.lastIndex, actualPath.length).toString()
                }
                AppContext.activity?.assets?.list(actualPath)?.forEach { entries.add(it) }
            } catch (ignored: IOException) {
            }
        }
        return entries
    }

    public fun readBytes(path: String): ByteArray? {
        if (path.startsWith(filesRoot)) {
            val file = File(path)
            if (file.exists()) {
                return try {
                    file.readBytes()
                } catch (e: OutOfMemoryError) {
                    ErrorReporter.report(
                        e,
                        mapOf(
                            "filesize" to file.length().toString(),
                            "filepath" to path
                        )
                    )
                    null
                }
            }
        } else if (path.startsWith(packageRoot)) {
            return readBytes(path.replace(packageRoot, ""))
        } else {
            try {
                val stream = AppContext.activity?.assets?.open(path)
                if (stream != null) {
                    return stream.use { it.readBytes() }
                }
            } catch (ignored: IOException) {
            }
        }
        return null
    }

    @JvmStatic
    public fun readString(path: String): String {
        val bytes = readBytes(path)
        return (if (bytes != null) {
            try {
                String(bytes, Charsets.UTF_8)
            } catch (e: OutOfMemoryError) {
                ErrorReporter.report(e, mapOf("filepath" to path))
                null
            }
        } else null).orEmpty()
    }

    public fun deleteFile(path: String): Boolean = File(Strings.resolvePath(path)).delete()

    @JvmStatic
    public fun writeBytes(path: String, data: ByteArray): Boolean {
        val file = File(Strings.resolvePath(path))
        if (!file.exists()) {
            file.createNewFile()
        }
        return if (file.canWrite()) {
            // The stream opens without append, so existing content is replaced.
            FileOutputStream(file).use { it.write(data) }
            true
        } else {
            false
        }
    }
}
