/*
 * Access-ordered LinkedHashMap that drops its least recently used entry whenever an insert pushes
 * its size past the limit stored in options.zza.
 */
package app.media2;

import androidx.media3.session.zzcf;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache extends LinkedHashMap {
    public final zzcf options;

    public LruCache(int i, zzcf options) {
        // The true flag orders entries by access, so each get moves an entry to the newest end and
        // eviction removes the one unused longest.
        super(i, 0.75f, true);
        this.options = options;
    }

    @Override // java.util.LinkedHashMap
    public final boolean removeEldestEntry(Map.Entry entry) {
        return size() > this.options.zza;
    }
}
