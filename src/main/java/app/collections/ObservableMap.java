/*
 * A Map type that adds a snapshot() accessor.
 */
package app.collections;

import java.util.Map;

import kotlin.jvm.internal.markers.KMappedMarker;

public interface ObservableMap extends Map, KMappedMarker {
    Object snapshot();
}
