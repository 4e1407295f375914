/*
 * Implementers register a value callback against an object and resolve a key path.
 */
package app.animation.model;

import callbacks.CacheCompletion;

import java.util.ArrayList;

public interface KeyPathResolver {
    void addValueCallback(CacheCompletion cacheCompletion, Object obj);

    void resolveKeyPath(KeyPath keyPath, int i, ArrayList arrayList, KeyPath keyPath2);
}
