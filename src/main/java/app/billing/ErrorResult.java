/*
 * Error screen state with no data. Every ErrorResult equals every other, hashes to 0 and prints
 * the same fixed text.
 */
package app.billing;

public final class ErrorResult implements ScreenState {
    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof ErrorResult);
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "Error(message=)";
    }
}
