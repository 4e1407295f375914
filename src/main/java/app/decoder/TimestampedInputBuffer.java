package app.decoder;

import androidx.media3.decoder.DecoderInputBuffer;

/**
 * A {@link DecoderInputBuffer} that also contains a timestamp.
 */
public final class TimestampedInputBuffer extends DecoderInputBuffer {

    /**
     * The buffer's timestamp.
     */
    public long timestampUs;

    /**
     * timestampUs starts at 0; the mode goes unchanged to DecoderInputBuffer.
     */
    public  TimestampedInputBuffer(int bufferReplacementMode) {super(bufferReplacementMode);}

}
