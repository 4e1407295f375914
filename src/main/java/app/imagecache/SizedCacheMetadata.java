/*
 * Cache metadata carrying a single integer size.
 */
package app.imagecache;

import metadata.CacheMetadata;

public final class SizedCacheMetadata extends CacheMetadata {
    public final int size;

    public SizedCacheMetadata(final int size) {
        this.size = size;
    }
}
