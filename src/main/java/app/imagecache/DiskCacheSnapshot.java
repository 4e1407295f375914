/*
 * Gives read access to one cache file by opening a buffered source on the first request and
 * reusing it afterwards. Both methods synchronize on the snapshot, so callers share one source and
 * cannot race with close.
 */
package app.imagecache;

import java.io.Closeable;

import okio.BufferedSource;

import metadata.CacheMetadata;

import storage.CacheFileSystem;
import storage.CachePath;
import storage.CacheSource;

import ioutil.IoUtils;

import buffers.OkioSupport;

public final class DiskCacheSnapshot extends DiskCacheEntry {
    public final CachePath path;
    public final CacheFileSystem fileSystem;
    public final String cacheKey;
    public final Closeable resource;
    public CacheSource cachedSource;
    public boolean closed;

    public DiskCacheSnapshot(final CachePath path, final CacheFileSystem fileSystem, final String cacheKey,
            final Closeable resource) {
        this.path = path;
        this.fileSystem = fileSystem;
        this.cacheKey = cacheKey;
        this.resource = resource;
    }

    @Override
    public synchronized void close() {
        // Set first so later getSource calls throw instead of reopening; the cached source and the
        // resource are each closed quietly when present.
        closed = true;
        final CacheSource okioSource = cachedSource;
        if (okioSource != null) IoUtils.closeQuietly(okioSource);
        final Closeable metadataSource = resource;
        if (metadataSource != null) IoUtils.closeQuietly(metadataSource);
    }

    @Override
    public CacheMetadata getMetadata() {
        return null;
    }

    @Override
    public synchronized BufferedSource getSource() {
        CacheSource okioSource;
        if (!closed) {
            var cachedOkioSource = cachedSource;
            // Later calls get the source opened earlier, so all readers share one stream position.
            if (cachedOkioSource != null) return cachedOkioSource;
            cachedOkioSource = OkioSupport.buffer(fileSystem.openSource(path));
            okioSource = cachedOkioSource;
            cachedSource = cachedOkioSource;
        } else {
            throw new IllegalStateException("closed");
        }
        return okioSource;
    }
}
