/*
 * Serializable description of a remote item with version, title, description, path, string items,
 * count and url, all final and set by the bitmask constructor from decoded fields. In serializers,
 * only index 4 holds an entry, built lazily from ProviderFactory(24) in PUBLICATION mode; the
 * other six are null.
 */
package app.evsator;

import java.util.List;

import kotlin.Lazy;

import providers.ProviderFactory;
import kotlinx.serialization.Serializable;

@Serializable
public final class RemoteResource {
    public static final ProfileSerializerCompanion Companion = new ProfileSerializerCompanion();
    public static final Lazy[] serializers = {null, null, null, null, kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.PUBLICATION, new ProviderFactory(24)), null, null};
    public final int version;
    public final String title;
    public final String description;
    public final String path;
    public final List<String> items;
    public final int count;
    public final String url;

    /**
     * Each bit of seenFields, 1 up to 64 in field order, marks a decoded value, and a clear bit
     * gives 0, an empty string or an empty list instead. With seenFields 3, only version and title
     * come from the arguments.
     */
    public RemoteResource(int seenFields, int version, String title, String description, String path, List items, int count, String url) {
        if ((seenFields & 1) == 0) {
            this.version = 0;
        } else {
            this.version = version;
        }
        if ((seenFields & 2) == 0) {
            title = "";
        }
        this.title = title;
        if ((seenFields & 4) == 0) {
            description = "";
        }
        this.description = description;
        if ((seenFields & 8) == 0) {
            path = "";
        }
        this.path = path;
        if ((seenFields & 16) == 0) {
            items = kotlin.collections.CollectionsKt.emptyList();
        }
        this.items = items;
        if ((seenFields & 32) == 0) {
            this.count = 0;
        } else {
            this.count = count;
        }
        // url is derived after path is settled, so with seenFields 8 and path "a", url is built by
        // joining the fixed base and "a".
        if ((seenFields & 64) == 0) {
            this.url = "https://lessons.example" + path;
        } else {
            this.url = url;
        }
    }
}
