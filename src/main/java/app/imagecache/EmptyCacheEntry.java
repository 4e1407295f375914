package app.imagecache;

import metadata.CacheMetadata;

/** Cache metadata that carries no values. */
public final class EmptyCacheEntry extends CacheMetadata {}
