// Stand-in for room-rxjava2's androidx.room.EmptyResultSetException (room-rxjava2 is not served).
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
