/*
 * An IllegalStateException subtype whose constructor takes only a message string.
 */
package app.errors;

public final class UnexpectedStateException extends IllegalStateException {
    public UnexpectedStateException(String str) {
        super(str);
    }
}
