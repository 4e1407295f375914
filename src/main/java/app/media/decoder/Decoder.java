package app.media.decoder;

import inputs.QueueableBuffer;

/**
 * A media decoder.
 *
 * @param <I> The type of input buffer passed to the decoder.
 * @param <O> The type of output buffer returned from the decoder.
 * @param <E> The type of the exception thrown on decoding failure.
 */
public interface Decoder<I, O, E extends Exception> {

  /**
   * Dequeues the next input buffer to be filled for decoding, or null if no such buffer exists.
   *
   * @return The next input buffer, or null if an input buffer isn't available.
   * @throws E If a decoder error has occurred.
   */
  I dequeueInputBuffer() throws E;

  /**
   * Queues an input buffer for decoding.
   *
   * @param inputBuffer The input buffer to decode.
   * @throws E If a decoder error has occurred.
   */
  void queueInputBuffer(QueueableBuffer inputBuffer) throws E;

  /**
   * Dequeues the next decoded output buffer, or null if no such buffer exists.
   *
   * @return The next decoded output buffer, or null if an output buffer isn't available.
   * @throws E If a decoder error has occurred.
   */
  O dequeueOutputBuffer() throws E;

  /**
   * Flushes the decoder. Ownership of dequeued input buffers is returned to the decoder.
   */
  void flush();

  /**
   * Releases the decoder.
   */
  void release();

  /** Sets the start time before which decoded output is skipped. */
  void setOutputStartTimeUs(long outputStartTimeUs);
}
