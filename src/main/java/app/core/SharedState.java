/*
 * Holds one mutable static CacheCompletion reference and a shared INSTANCE object.
 */
package app.core;

public final class SharedState {
   public static CacheCompletion instance;
   public static final SharedState INSTANCE = new SharedState();
}
