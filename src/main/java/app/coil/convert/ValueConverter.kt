/*
 * Converts a value into another form chosen by kind: 0 wraps a byte array in a ByteBuffer, 1 turns
 * a local file Uri into a File, 2 renders an HttpUrl as a string, 3 and 4 build android.resource
 * Uris that carry a numeric resource id, and any other kind parses a String into a Uri. Kinds 1, 3
 * and 4 return null when the input does not fit, and a value of the wrong type fails its cast.
 */
package app.coil.convert

import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import okhttp3.HttpUrl
import pc.zzl
import tc.zze
import java.io.File
import java.nio.ByteBuffer

class ValueConverter(
    val kind: Int,
) {
    fun convert(value: Any, env: zzl): Any? {
        when (kind) {
            0 -> return ByteBuffer.wrap(value as ByteArray)
            1 -> {
                val uri = value as Uri
                // Kind 1 goes on only when zze.zzc gives false for the Uri, and only for a missing
                // or file scheme with an absolute path of at least one segment.
                if (!zze.zzc(uri)) {
                    val scheme = uri.scheme
                    if (scheme == null || scheme == "file") {
                        val path = uri.path
                        if ((path ?: "").startsWith('/') && uri.pathSegments.firstOrNull() != null) {
                            if (uri.scheme != "file") {
                                // Reached only when there is no scheme, so the whole string is the
                                // path; for example, /data/a.png becomes File(/data/a.png).
                                return File(uri.toString())
                            }
                            val filePath = uri.path
                            if (filePath != null) {
                                return File(filePath)
                            }
                        }
                    }
                }
                return null
            }
            2 -> return (value as HttpUrl).toString()
            3 -> {
                val resId = (value as Number).toInt()
                val context = env.zza_2
                val isValid = try {
                    // An id with no entry name throws NotFoundException, which makes the result
                    // null.
                    context.resources.getResourceEntryName(resId) != null
                } catch (e: Resources.NotFoundException) {
                    false
                }
                return if (isValid) {
                    "android.resource://${context.packageName}/$resId".toUri()
                } else {
                    null
                }
            }
            4 -> {
                val uri = value as Uri
                if (uri.scheme == "android.resource") {
                    val authority = uri.authority
                    if (authority != null && !authority.isBlank() && uri.pathSegments.size == 2) {
                        val packageName = uri.authority ?: ""
                        val resources = env.zza_2.packageManager.getResourcesForApplication(packageName)
                        val pathSegments = uri.pathSegments
                        val type = pathSegments[0]
                        val identifier = resources.getIdentifier(pathSegments[1], type, packageName)
                        check(identifier != 0) { "Invalid android.resource URI: $uri" }
                        return "android.resource://$packageName/$identifier".toUri()
                    }
                }
                return null
            }
            else -> return (value as String).toUri()
        }
    }
}
