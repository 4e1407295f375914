package app.collections;

import java.util.Map;

import markers.MappedMarker;

/**
 * A Map that also exposes snapshot(), which returns an untyped Object.
 */
public interface ObservableMap extends Map, MappedMarker {
    Object snapshot();
}
