package app.media.decoder;

import media.FlagBuffer;

/**
 * Decoder output buffer.
 */
public abstract class DecoderOutputBuffer extends FlagBuffer {


  /**
   * The timestamp of the buffer.
   */
  public long timeUs;

  /**
   * Whether the buffer is released instead of output because its timestamp precedes the output
   * start time.
   */
  public boolean decodeOnly;

  /**
   * Flags go to FlagBuffer; timeUs starts at 0 and decodeOnly at false until decoding sets them.
   */
  public DecoderOutputBuffer(int flags) { super(flags); }

  /**
   * Clears the buffer for reuse.
   */
  public abstract void clear();

  /**
   * Releases the buffer.
   */
  public abstract void releaseBuffer();
}
