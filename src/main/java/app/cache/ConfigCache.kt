/*
 * Extends BoundedCache with one of two behaviours fixed at construction. The constructor records
 * kind and holder, and create, entryRemoved and sizeOf each branch on kind, deferring to
 * BoundedCache for the case they don't handle. In mode 1 a miss reads the app's record from the
 * config store's database, has the store parse and store it, then answers from a snapshot of
 * configStore.configCache. In mode 0 each value is a CacheEntry whose size is what sizeOf reports,
 * and each removal passes the old entry's parts to the holder's primary.
 */
package app.cache

import androidx.media3.session.zzcf

import coil.memory.MemoryCache

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.measurement.zzag

import app.payment2.MultiRoleHolder

import lru.BoundedCache

import measurement.Components
import measurement.ConfigStore
import measurement.MeasurementRuntime

/**
 * Cache with two modes selected by [kind]: 1 loads configs from the database on a miss,
 * 0 holds memory-cache entries and reports evicted ones to the holder.
 */
class ConfigCache : BoundedCache {
    val kind: Int
    val holder: Any?

    constructor(configStore: ConfigStore) : super(20) {
        // Mode 1 always uses a bound of 20.
        kind = 1
        holder = configStore
    }

    constructor(maxSize: Int, multiRoleHolder: MultiRoleHolder) : super(maxSize) {
        kind = 0
        holder = multiRoleHolder
    }

    override fun create(key: Any?): Any? {
        when (kind) {
            1 -> {
                val appId = key as String
                // checkNotEmpty throws on an empty appId before the store or database is touched.
                Preconditions.checkNotEmpty(appId)
                val configStore = holder as ConfigStore
                configStore.ensureInitialized()
                Preconditions.checkNotEmpty(appId)
                val database = configStore.services.database
                Components.checkRegistered(database)
                val record = database.loadConfig(appId)
                // Stays null when the database has no record, so the store is left unchanged.
                val config: zzag?
                if (record == null) {
                    config = null
                } else {
                    val logger = (configStore.runtime as MeasurementRuntime).logger
                    MeasurementRuntime.checkInitialized(logger)
                    logger.debug.log(appId, "Populate EES config from database on cache miss. appId")
                    // The returned value is not the parse result but whatever
                    // configStore.configCache holds under appId after storeConfig.
                    configStore.storeConfig(appId, configStore.parseConfig(appId, record.payload as ByteArray))
                    val cache = configStore.configCache
                    // Copy the current entries under the cache lock
                    val snapshot = synchronized(cache.lock) {
                        val size = cache.store.map.entries.size
                        val copy = LinkedHashMap<Any?, Any?>(size)
                        for (entry in cache.store.map.entries) {
                            copy[entry.key] = entry.value
                        }
                        copy
                    }
                    // Read from the copy outside the lock; null if no entry exists for appId.
                    config = snapshot[appId] as zzag?
                }
                return config
            }

            else -> return super.create(key)
        }
    }

    override fun entryRemoved(key: Any?, oldValue: Any?, newValue: Any?) {
        when (kind) {
            0 -> {
                val cacheKey = key as MemoryCache.Key
                // In mode 0 oldValue must be a CacheEntry; a null or other type fails the cast.
                val entry = oldValue as CacheEntry
                ((holder as MultiRoleHolder).primary as zzcf).zzm(cacheKey, entry.bitmap, entry.extras, entry.size)
                return
            }

            else -> {
                super.entryRemoved(key, oldValue, newValue)
                return
            }
        }
    }

    override fun sizeOf(key: Any?, value: Any?): Int {
        return when (kind) {
            0 -> (value as CacheEntry).size
            else -> super.sizeOf(key, value)
        }
    }
}
