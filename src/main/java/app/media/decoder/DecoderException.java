package app.media.decoder;

/**
 * Thrown when a non-recoverable decoder error occurs.
 */
public abstract class DecoderException extends Exception {

  /**
   * @param message The detail message for this exception.
   */
  public DecoderException(String message) {
    super(message);
  }

  /**
   * @param message The detail message for this exception.
   * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method).
   *     (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or
   *     unknown.)
   */
  public DecoderException(String message, Throwable cause) {
    super(message, cause);
  }
    
  /**
   * Checked, so callers must handle it; this form takes its message from the cause, as Throwable
   * does.
   */
  public  DecoderException(Throwable cause) {super(cause);}
}
