/*
 * Looks up Lottie compositions by key in one shared BoundedCache built with 20, returning null for
 * a null key without touching the cache.
 */
package app.animation.model;

import com.airbnb.lottie.LottieComposition;

import caching.BoundedCache;

public final class CompositionCache {
    public static final CompositionCache instance = new CompositionCache();
    public final BoundedCache cache = new BoundedCache(20);

    public final LottieComposition get(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return (LottieComposition) cache.get(cacheKey);
    }
}
