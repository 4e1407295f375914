/*
 * Builds a cache object chosen by kind. Kind 0 sizes an in-memory cache from the app's heap memory
 * class. Any other kind creates a disk cache in the app cache directory. That disk cache is sized
 * from the volume's capacity and stored in a shared static field under a lock, so later calls
 * reuse it.
 */
package app.core

import android.app.ActivityManager
import android.os.StatFs
import androidx.media3.session.zzcf
import i0.zzbb
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import app.payment2.zzdj

class CacheFactory(
    val owner: AppConfig,
    val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val context = owner.context
            // This is the fraction of the heap given to the memory cache. Low-RAM devices drop it
            // to 0.15. If the service lookup fails, it stays at 0.2.
            var percent = 0.2
            try {
                val manager = androidx.core.content.ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                if (manager.isLowRamDevice) {
                    percent = 0.15
                }
            } catch (e: Exception) {
            }

            var maxSize = 0
            val weakCache = zzcf(7, false)
            if (percent > 0.0) {
                // This megabyte value is used when the memory class can't be read.
                var maxHeapSizeMB = 256
                try {
                    val manager = androidx.core.content.ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                    // Large heap flag of the application decides which memory class applies.
                    maxHeapSizeMB =
                        if ((context.applicationInfo.flags and 0x100000) != 0) {
                            manager.largeMemoryClass
                        } else {
                            manager.memoryClass
                        }
                } catch (e: Exception) {
                }
                val kilobyte = 1024.0
                // This converts megabytes to bytes. With 0.2 and 256 MB, the result is
                // 0.2*256*1024*1024 = 53687091 after truncation.
                maxSize = (percent * maxHeapSizeMB * kilobyte * kilobyte).toInt()
            }
            // A positive size picks the sized cache. In both branches the chosen cache wraps the
            // same weakCache, which is passed again on the next line.
            val strongCache: nc.zzf = if (maxSize > 0) zzdj(maxSize, weakCache) else zzbb(18, weakCache)
            nc.zzb(strongCache, weakCache)
        }
        else -> {
            val context = owner.context
            // Holding this lock means only one caller can create the instance. Callers that arrive
            // later return the stored one.
            synchronized(tc.zzh.zza) {
                var instance = tc.zzh.zzb
                if (instance == null) {
                    val fileSystem = okio.FileSystem.SYSTEM
                    val dispatcher = kotlinx.coroutines.Dispatchers.IO
                    val bootstrapCacheDir = context.cacheDir
                        ?: throw IllegalStateException("cacheDir == null")
                    bootstrapCacheDir.mkdirs()
                    val cacheDir = td.zzn.zzo(ks.zzc.zzbv(bootstrapCacheDir))
                    // This default of 10485760 bytes is kept if creating the directory or reading
                    // StatFs throws.
                    var maxSize = 10485760L
                    try {
                        val directory = cacheDir.toFile()
                        directory.mkdir()
                        val statFs =
                            StatFs(
                                directory
                                    .absolutePath,
                            )
                        // This takes two percent of the volume's total bytes, clamped between
                        // 10485760 and 262144000. For example, a 4,000,000,000-byte volume gives
                        // 80,000,000.
                        maxSize = (
                            0.02 *
                                statFs.blockCountLong *
                                statFs.blockSizeLong
                            ).toLong().coerceIn(10485760L, 262144000L)
                    } catch (e: Exception) {
                    }
                    instance = ic.zzf(maxSize, fileSystem, cacheDir, dispatcher)
                    // The instance is stored before the lock is released, so the next caller finds
                    // it non-null.
                    tc.zzh.zzb = instance
                }
                instance
            }
        }
    }
}
