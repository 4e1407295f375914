/*
 * Holds whether a cache is enabled and its maximum size; DEFAULT is disabled with size 0.
 */
package app.imagecache;

public final class CacheConfig {
    public final boolean enabled;
    public final int maxSize;
    public static final CacheConfig DEFAULT = new CacheConfig(false, 0);

    public CacheConfig(final boolean enabled, final int maxSize) {
        this.enabled = enabled;
        this.maxSize = maxSize;
    }
}
