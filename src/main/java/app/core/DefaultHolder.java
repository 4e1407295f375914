/*
 * Stateless class exposing one shared instance through INSTANCE.
 */
package app.core;

public final class DefaultHolder {
   public static final DefaultHolder INSTANCE = new DefaultHolder();
}
