/*
 * Key with one identity: every instance equals every other, and the hash comes from the class, so
 * all instances hash alike.
 */
package app.imagecache;

import sync.CacheDefaults;
import sync.CacheOptions;

public final class SingletonKey {
    public final CacheOptions config;

    public SingletonKey() {
        // Reading the default makes sure its holder is initialised first.
        final int defaultSize = CacheDefaults.defaultSize;
        this.config = new CacheOptions(4, 0);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof SingletonKey;
    }

    @Override
    public int hashCode() {
        return SingletonKey.class.hashCode();
    }
}
