/*
 * Static helpers, each of which always throws the named exception with the given message. The
 * variants that return Void never return normally, but their declared return type lets a call
 * stand where an expression is needed, as in return illegalState(message).
 */
package app.support;

public abstract class Preconditions2 {
    public static final Void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static final void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }


    public static final void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }


    public static final Void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
