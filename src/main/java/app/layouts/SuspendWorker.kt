/*
 * Factories that each wrap one job in a suspend lambda for a coroutine to run: decoding a local
 * image file, resolving a request, flushing a cache under its lock, gathering auth state, and
 * calling the VK silent-auth-providers method.
 */
package app.layouts

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.android.gms.internal.measurement.zzfv
import java.io.IOException
import java.net.URL
import okhttp3.FormBody
import okio.blackholeSink
import okio.buffer
import org.json.JSONException

/**
 * Any IOException, such as a missing file, yields null; BitmapFactory also returns null for data
 * it cannot decode.
 */
fun decodeBitmapFromPath(photoPath: String): suspend kotlinx.coroutines.CoroutineScope.() -> Bitmap? = {
    try {
        URL("file://" + photoPath).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
        null
    }
}

/**
 * The result is stored on request.zzf as well as returned.
 */
fun resolveRequestTask(request: g1.zzr): suspend kotlinx.coroutines.CoroutineScope.() -> Any? = {
    val result = a1.zzaj.zzd(request.zzb_2, request.zzc_2)
    request.zzf = result
    result
}

fun flushCacheStoreTask(cache: ic.zzd): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    synchronized(cache) {
        // Nothing is flushed unless zzah is set and zzai is not.
        if (!cache.zzah || cache.zzai) return@synchronized
        try {
            cache.zzz()
        } catch (e: IOException) {
            cache.zzaj = true
        }
        try {
            if (cache.zzae >= 2000) {
                cache.zzaf()
            }
        } catch (e: IOException) {
            // On failure zzak is set, and the zzaf field becomes a buffered blackhole sink, which
            // discards every later write.
            cache.zzak = true
            cache.zzaf = blackholeSink().buffer()
        }
    }
}

fun payloadTask(payload: kk.zzh): suspend kk.zzh.() -> kk.zzh = { payload }

/**
 * Returns the request, state and code verifier in that order; a null stored value throws
 * IllegalArgumentException.
 */
fun buildAuthStateTask(auth: uk.zzc): suspend kotlinx.coroutines.CoroutineScope.() -> List<String> = {
    val authRequest = auth.zzd_2.zza(auth.zza_2)
    val state = requireNotNull(zzfv.zzi(auth.zze.zza).getString("state", ""))
    val codeVerifier = requireNotNull(zzfv.zzi(auth.zze.zza).getString("pkce_code_verifier", ""))
    listOf(authRequest, state, codeVerifier)
}

fun getSilentAuthProvidersTask(request: zk.zzh): suspend kotlinx.coroutines.CoroutineScope.() -> Result<Any?> = {
    val api = request.zza_2.value as wk.zzd
    val clientId = request.zzb
    val clientSecret = request.zzc_2
    val client = api.zza as wk.zze
    val call = client.zza(
        "https://api.vk.com", "method/auth.getSilentAuthProviders",
        FormBody.Builder().add("v", "5.220").add("client_id", clientId)
            .add("client_secret", clientSecret).build()
    )
    val parser = wk.zzc(1, 1)
    try {
        // IO and JSON errors become failure results; any other exception propagates.
        Result.success(parser.invoke(call.execute()))
    } catch (e: IOException) {
        Result.failure(e)
    } catch (e: JSONException) {
        Result.failure(e)
    }
}
