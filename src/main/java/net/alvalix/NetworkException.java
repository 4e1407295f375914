/*
 * Checked exception carrying an integer error code with its message and optional cause;
 * SocketConnector uses code 44 when it ends with neither socket nor failure.
 */
package net.alvalix;

public class NetworkException extends Exception {
    public final int errorCode;

    public NetworkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public NetworkException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
