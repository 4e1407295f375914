/*
 * An empty interface with no methods; implementing it only tags a class with this type.
 */
package app.savedstate;

public interface SavedStateMarker {
    
}
