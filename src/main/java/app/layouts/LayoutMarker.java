/*
 * Empty interface declaring no methods or constants; it adds only a type.
 */
package app.layouts;

public interface LayoutMarker {}
