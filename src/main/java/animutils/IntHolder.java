/*
 * Mutable box for a single int, read and written through its public field.
 */
package animutils;

public final class IntHolder {
   public int value;
}
