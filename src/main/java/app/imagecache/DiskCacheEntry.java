package app.imagecache;

import java.io.Closeable;

import okio.BufferedSource;

import metadata.CacheMetadata;

/** A readable cache entry that must be closed after use. */
public abstract class DiskCacheEntry implements Closeable {
    public abstract BufferedSource getSource();

    /**
     * May return null, as DiskCacheSnapshot always does.
     */
    public abstract CacheMetadata getMetadata();
}
