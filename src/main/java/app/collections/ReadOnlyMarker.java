/*
 * Empty abstract subclass of ReadOnlyBase, declaring no members.
 */
package app.collections;

public abstract class ReadOnlyMarker extends ReadOnlyBase {}
