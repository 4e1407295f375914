/*
 * Marker interface adding no members to Marker; BaseMarker builds on it.
 */
package markers;

import app.core.Marker;

public interface ExtendedMarker extends Marker {}
