/*
 * Marker interface adding no members; implementers also count as ExtendedMarker and Marker.
 */
package markers;

public interface BaseMarker extends ExtendedMarker {}
