/*
 * Decodes input buffers on a background DecoderThread, using fixed pools of input and output
 * buffers that the caller and that thread pass back and forth under one lock. The caller takes an
 * input with dequeueInputBuffer, fills it and hands it back with queueInputBuffer. The thread
 * waits until an input is queued and an output is free, calls the abstract decode, and queues the
 * result for dequeueOutputBuffer; the caller returns outputs with releaseOutputBuffer. A decode
 * failure is stored and thrown by the caller's next dequeue or queue call. flush recycles pending
 * buffers and makes the next decode a reset, while release stops the thread and waits for it.
 */
package app.media.decoder;

import inputs.QueueableBuffer;

import java.util.ArrayDeque;

import util.Preconditions2;

/**
 * A decoder that decodes queued input buffers on a dedicated thread.
 *
 * @param <I> The type of input buffer.
 * @param <O> The type of output buffer.
 * @param <E> The type of exception.
 */
public abstract class SimpleDecoder<
    I extends DecoderInputBuffer, O extends DecoderOutputBuffer, E extends DecoderException>
    implements Decoder<I, O, E> {

  /**
   * Guards the pools, queues, counters and flags shared by the caller and the decoding thread, and
   * is the monitor that thread waits on for work.
   */
  public final Object lock = new Object();

  /**
   * Each pool is used as a stack: the first availableInputBufferCount or
   * availableOutputBufferCount slots hold free buffers, taken from and returned to the top.
   */
  public final I[] availableInputBuffers;
  public final O[] availableOutputBuffers;

  /**
   * Filled inputs wait here in FIFO order for the decoding thread, and decoded outputs keep that
   * same order in queuedOutputBuffers.
   */
  public final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<>();
  public final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<>();

  public final DecoderThread decoderThread;

  public int availableInputBufferCount;
  public int availableOutputBufferCount;
  /**
   * The single input buffer currently lent to the caller, or null; at most one may be out at a
   * time.
   */
  public I dequeuedInputBuffer;

  // -9223372036854775807L marks an unset start time.
  public long outputStartTimeUs = -9223372036854775807L;

  public E exception;

  /**
   * Set by flush and cleared by the decoding thread when it takes its next input, which is then
   * decoded with reset true.
   */
  public boolean flushed;
  public boolean released;


  /**
   * The given arrays are filled in place through the abstract create methods, so those run before
   * any subclass constructor body; the thread is started last.
   */
  public SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
    this.availableInputBuffers = inputBuffers;
    availableInputBufferCount = inputBuffers.length;
    for (int i = 0; i < availableInputBufferCount; i++) {
      availableInputBuffers[i] = createInputBuffer();
    }
    this.availableOutputBuffers = outputBuffers;
    availableOutputBufferCount = outputBuffers.length;
    for (int i = 0; i < availableOutputBufferCount; i++) {
      availableOutputBuffers[i] = createOutputBuffer();
    }

    decoderThread = new DecoderThread(this);
    decoderThread.start();
  }

  /**
   * Sets the output start time. Output buffers with earlier timestamps are skipped.
   *
   * @param outputStartTimeUs The output start time for the decoder.
   */
  @Override
  public final void setOutputStartTimeUs(long outputStartTimeUs) {
    synchronized (lock) {
      // Allowed only while every input buffer is back in the pool, or right after a flush, so the
      // start time can't change under buffers that are already queued.
      Preconditions2.checkState(
          availableInputBufferCount == availableInputBuffers.length || flushed);
      this.outputStartTimeUs = outputStartTimeUs;
    }
  }

  public final void releaseOutputBuffer( O outputBuffer) {
    synchronized (lock) {
      outputBuffer.clear();
      availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
      // Wakes the decoding thread only when this returned buffer, together with a queued input,
      // satisfies its wait condition.
      if (!queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0) {
        lock.notify();
      }
    }
  }

  /**
   * Decodes the input buffer into the output buffer.
   *
   * <p>Called by the decoding thread.
   *
   * @return A decoder exception if decoding failed, or null.
   */
  public abstract E decode( I inputBuffer, O outputBuffer, boolean reset);

  public abstract I createInputBuffer();

  public abstract O createOutputBuffer();

  /**
   * Creates a decoder exception for an unexpected error thrown while decoding.
   *
   * @param error The error thrown while decoding.
   * @return A decoder exception.
   */
  public abstract E createUnexpectedDecodeException( Throwable error);



    /**
     * Queued and lent inputs go back to the pool, but queued outputs are released through
     * releaseBuffer rather than pooled here. A buffer the thread is decoding at that moment is
     * dropped afterwards, because the thread then sees flushed set.
     */
    @Override
  public final void flush() {
    synchronized (lock) {
      flushed = true;
      I dequeued = this.dequeuedInputBuffer;
      if (dequeued != null) {

        dequeued.clear();
        availableInputBuffers[availableInputBufferCount++] = dequeued;

        this.dequeuedInputBuffer = null;
      }
      while (!queuedInputBuffers.isEmpty()) {

          I inputBuffer = queuedInputBuffers.removeFirst();

          inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
      }

      while (!queuedOutputBuffers.isEmpty()) {

          O outputBuffer = queuedOutputBuffers.removeFirst();

          outputBuffer.releaseBuffer();
      }
    }
  }

  @Override
  public final void release() {
    synchronized (lock) {
      // The notify wakes the thread if it is waiting; a decode already running finishes first and
      // the loop exits on its next pass. join blocks until then, and an interrupt during join is
      // re-flagged on the caller's thread.
      released = true;
      lock.notify();
    }
    try {
      decoderThread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public final I dequeueInputBuffer() throws E {
    synchronized (lock) {
      E decoderException = exception;
      if (decoderException != null) {
        throw decoderException;
      }
      // Dequeuing a second time without queueing the first buffer fails here.
      Preconditions2.checkState(dequeuedInputBuffer == null);
      I dequeuedInputBuffer;
      // Null is returned, for example, with 3 input buffers when all three have been queued and
      // the thread has not yet finished with any of them.
      if (availableInputBufferCount == 0) {
        dequeuedInputBuffer = null;
      } else {
        dequeuedInputBuffer = availableInputBuffers[--availableInputBufferCount];
      }
      this.dequeuedInputBuffer = dequeuedInputBuffer;
      return dequeuedInputBuffer;
    }
  }

  @Override
  public final O dequeueOutputBuffer() throws E {
    synchronized (lock) {
      E decoderException = exception;
      if (decoderException != null) {
        throw decoderException;
      }
      if (queuedOutputBuffers.isEmpty()) {
        return null;
      }
      return queuedOutputBuffers.removeFirst();
    }
  }


  @Override
  public final void queueInputBuffer(QueueableBuffer inputBuffer) throws E {
    queueInputBufferInternal((I) inputBuffer);
  }

  public final void queueInputBufferInternal(I inputBuffer) throws E {
    synchronized (lock) {
      E decoderException = exception;
      if (decoderException != null) {
        throw decoderException;
      }
      // Only the buffer last returned by dequeueInputBuffer may be queued, and queueing clears the
      // loan so the next dequeue can go ahead.
      Preconditions2.checkArgument(inputBuffer == dequeuedInputBuffer);
      queuedInputBuffers.addLast(inputBuffer);
      if (!queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0) {
        lock.notify();
      }
      this.dequeuedInputBuffer = null;
    }
  }


  /**
   * False ends the thread's loop, either after release or after a decode error; true means one
   * input was consumed.
   */
  public final boolean decodeNextBuffer() throws InterruptedException {
    I inputBuffer ;
    O outputBuffer;
    boolean resetDecoder;

    synchronized (lock) {

      // Waiting in a loop guards against spurious wakeups; the thread proceeds only once released,
      // or once a queued input and a free output both exist.
      while (!released && !(!queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0)) {
        lock.wait();
      }
      if (released) {
        return false;
      }
      inputBuffer = queuedInputBuffers.removeFirst();
      outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
      // Reading and clearing flushed in the same locked block ties the reset to the first input
      // taken after a flush.
      resetDecoder = this.flushed;
      this.flushed = false;
    }

    // An input with flag 4 is not decoded: only that flag is copied to the output, which is then
    // queued like any other.
    if (inputBuffer.hasFlag(4)) {

      outputBuffer.addFlag(4);
    } else {
      outputBuffer.timeUs = inputBuffer.timeUs;
      if (inputBuffer.hasFlag(134217728)) {
        outputBuffer.addFlag(134217728);
      }


      E  decodeError;

      boolean shouldBeSkipped;
      synchronized (lock) {
        // Example: with a start time of 1000000, an input at 500000 is still decoded but marked
        // decodeOnly and released instead of queued; while the start time is unset, nothing is
        // skipped.
        shouldBeSkipped =
            outputStartTimeUs != -9223372036854775807L && inputBuffer.timeUs < outputStartTimeUs;
      }
      if (shouldBeSkipped) {
        outputBuffer.decodeOnly = true;
      }
    // decode runs outside the lock so the caller can keep queueing and dequeueing meanwhile;
    // runtime exceptions and OutOfMemoryError are turned into the subclass's exception type.
    try {
        decodeError = decode(inputBuffer, outputBuffer, resetDecoder);
      }
      catch (RuntimeException  e) {

          decodeError = createUnexpectedDecodeException(e);
        } catch (OutOfMemoryError e) {

          decodeError = createUnexpectedDecodeException(e);
        }


      // The stored error is thrown at the caller by its next dequeue or queue call, and returning
      // false stops this thread.
      if (decodeError != null) {
        synchronized (lock) {
          exception = decodeError;
        }
        return false;
      }
    }

    synchronized (lock) {
      // A flush that arrived during decode makes this output stale, so it is released instead of
      // queued.
      if (flushed) {

        outputBuffer.releaseBuffer();
      } else {
        if (outputBuffer.decodeOnly) {

          outputBuffer.releaseBuffer();
        } else {
          queuedOutputBuffers.addLast(outputBuffer);
        }
      }
      // In every case that reaches here, including flag-4 inputs and skipped ones, the input is
      // cleared and returned to the pool.
      inputBuffer.clear();
      availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    return true;
  }
}
