/*
 * Queues timed input buffers, decodes them in time order and hands the results out through a fixed
 * pool of output buffers. Callers take an input buffer with dequeueInputBuffer and return it with
 * queueInputBuffer, which drops buffers earlier than the start time. dequeueOutputBuffer then
 * decodes due buffers through the subclass hooks decodeInputBuffer, isOutputReady and
 * createOutputBuffer. Input buffers move between the pool, currentInputBuffer and the pending
 * queue.
 */
package app.media;

import java.util.ArrayDeque;

import buffers.BufferAllocator;

import decoded.DecodedData;

import decoding.BufferQueueDecoder;
import decoding.InputBuffer;
import decoding.OutputBuffer;

import util.Preconditions2;

public abstract class BufferedDecoder implements BufferQueueDecoder {

    /**
     * Pool of free input buffers, filled with 10 by the constructor; dequeueInputBuffer returns
     * null once it is empty.
     */
    public final ArrayDeque<DecoderInputBuffer> availableInputBuffers = new ArrayDeque();
    public final ArrayDeque<OutputBuffer> availableOutputBuffers;
    /**
     * The one input buffer handed out but not yet queued; while it is non-null, another
     * dequeueInputBuffer fails its state check.
     */
    public DecoderInputBuffer currentInputBuffer;
    /**
     * Stamps sequenceIndex on each accepted input buffer and is reset to 0 by flush.
     */
    public long nextInputIndex;
    public final ArrayDeque<DecoderInputBuffer> pendingInputBuffers;
    /**
     * dequeueOutputBuffer handles only pending buffers whose timeUs is at or below this value.
     */
    public long positionUs;
    public long startTimeUs;

    public BufferedDecoder() {
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new DecoderInputBuffer(1));
        }
        availableOutputBuffers = new ArrayDeque();
        for (int i2 = 0; i2 < 2; i2++) {
            OutputBuffer outputBuffer = new OutputBuffer();
            outputBuffer.owner = new BufferAllocator(4, this);
            availableOutputBuffers.add(outputBuffer);
        }
        pendingInputBuffers = new ArrayDeque();
        // No start time set yet
        startTimeUs = -9223372036854775807L;
    }

    /**
     * Returns every pending input buffer and the current one, each reset, to the pool; output
     * buffers and startTimeUs are left unchanged.
     */
    public void flush() {
        nextInputIndex = 0L;
        positionUs = 0L;
        while (!pendingInputBuffers.isEmpty()) {
            DecoderInputBuffer removeFirst = pendingInputBuffers.poll();
            removeFirst.reset();
            availableInputBuffers.add(removeFirst);
        }
        DecoderInputBuffer decoderInputBuffer = currentInputBuffer;
        if (decoderInputBuffer != null) {
            decoderInputBuffer.reset();
            availableInputBuffers.add(decoderInputBuffer);
            currentInputBuffer = null;
        }
    }

    public void release() {
    }

    public abstract void decodeInputBuffer(DecoderInputBuffer decoderInputBuffer);

    public abstract DecodedData createOutputBuffer();

    public abstract boolean isOutputReady();

    public final void setOutputStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public final void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    public final Object dequeueInputBuffer() {
        Preconditions2.checkState(currentInputBuffer == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        DecoderInputBuffer pollFirst = availableInputBuffers.pollFirst();
        currentInputBuffer = pollFirst;
        return pollFirst;
    }

    public final void queueInputBuffer(InputBuffer inputBuffer) {
        Preconditions2.checkArgument(inputBuffer == currentInputBuffer);
        DecoderInputBuffer decoderInputBuffer = (DecoderInputBuffer) inputBuffer;
        long j = decoderInputBuffer.timeUs;
        // A buffer is kept if it has flag 4, if its time is Long.MIN_VALUE, if no start time is
        // set, or if it is at or after the start. With a start of 1000, a buffer at 1500 gets the
        // next index, while one at 500 is reset and pooled.
        if (decoderInputBuffer.hasFlag(4) || j == Long.MIN_VALUE || startTimeUs == -9223372036854775807L || j >= startTimeUs) {
            long j2 = nextInputIndex;
            nextInputIndex = 1 + j2;
            decoderInputBuffer.sequenceIndex = j2;
            pendingInputBuffers.add(decoderInputBuffer);
            currentInputBuffer = null;
            return;
        }
        decoderInputBuffer.reset();
        availableInputBuffers.add(decoderInputBuffer);
        currentInputBuffer = null;
    }

    @Override
    public OutputBuffer dequeueOutputBuffer() {
        // With no free output buffer nothing is decoded, even when pending inputs are due.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        while (!pendingInputBuffers.isEmpty()) {
            DecoderInputBuffer peek = pendingInputBuffers.peek();
            for (DecoderInputBuffer candidate : pendingInputBuffers) {
                if ((peek.hasFlag(4) && !candidate.hasFlag(4))
                        || (peek.hasFlag(4) == candidate.hasFlag(4) && candidate.timeUs < peek.timeUs)) {
                    peek = candidate;
                }
            }
            // Takes the earliest-timed pending buffer (flag 4 last, ties in arrival order) and
            // stops if it is later than positionUs.
            if (peek.timeUs > positionUs) {
                // With pending times 100, 200 and a flag-4 buffer at 300, and positionUs 150,
                // buffer 100 is decoded first. If that yields no output, 200 is picked next and
                // this returns null, leaving 200 and 300 queued.
                return null;
            }
            pendingInputBuffers.remove(peek);
            DecoderInputBuffer poll = peek;
            DecoderInputBuffer decoderInputBuffer = poll;
            // A flag-4 buffer is not decoded; it uses up one output buffer, which gets flag 4 and
            // no content set here.
            if (decoderInputBuffer.hasFlag(4)) {
                OutputBuffer data = availableOutputBuffers.pollFirst();
                data.addFlag(4);
                decoderInputBuffer.reset();
                availableInputBuffers.add(decoderInputBuffer);
                return data;
            }
            decodeInputBuffer(decoderInputBuffer);
            // When output is ready, the output buffer takes the input's time as both timeUs and
            // offsetUs.
            if (isOutputReady()) {
                DecodedData decodedData = createOutputBuffer();
                OutputBuffer polledBuffer = availableOutputBuffers.pollFirst();
                OutputBuffer outputBuffer = polledBuffer;
                outputBuffer.timeUs = decoderInputBuffer.timeUs;
                outputBuffer.content = decodedData;
                outputBuffer.offsetUs = decoderInputBuffer.timeUs;
                decoderInputBuffer.reset();
                availableInputBuffers.add(decoderInputBuffer);
                return outputBuffer;
            }
            // With no output ready, the input buffer is recycled and the loop moves on to the next
            // pending buffer that is due.
            decoderInputBuffer.reset();
            availableInputBuffers.add(decoderInputBuffer);
        }
        return null;
    }
}
