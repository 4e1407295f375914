package app.media.decoder;

/**
 * Thrown when an error occurs due to invalid decoder state.
 */
public final class DecoderStateException extends IllegalStateException {

  /**
   * @param message The detail message for this exception.
   */
  public DecoderStateException(String message) {
    // Unchecked, unlike DecoderException, so callers need not declare it.
    super(message);
  }
}
