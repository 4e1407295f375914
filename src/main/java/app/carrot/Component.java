/*
 * Marker interface with no members; Components implements it.
 */
package app.carrot;

public interface Component {
}
