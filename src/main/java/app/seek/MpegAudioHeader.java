package app.seek;

import java.io.Serializable;

/**
 * Stores the metadata from an MPEG audio frame header. Supports MPEG audio versions 1, 2, 2.5, and
 * Layers I, II, III.
 */
public final class MpegAudioHeader {

    public int version;

    /** The number of channels. */
    public int channelCount;

    /** The sample rate. */
    public int sampleRate;

    /** The bit rate. */
    public int bitrate;

    /** The number of audio samples in the frame. */
    public int samplesPerFrame;

    /** The size of the frame in bytes. */
    public int frameSize;

    public Serializable mimeType;

    /**
     * Parses an MPEG audio header from an integer.
     *
     * @param headerData Header data for parsing.
     * @return {@code true} if the header is parsed successfully, {@code false} otherwise.
     */
    public boolean parseHeader(final int headerData) {
        // The top 11 bits must all be set for a frame sync.
        if ((headerData & 0xFFE00000) != 0xFFE00000) { // Frame sync.
            return false;
        }
        // Version 1 is rejected. Version 3 selects the MPEG-1 bit rate tables, 2 halves the sample
        // rate and 0 quarters it.
        final int version = (headerData >>> 19) & 3;
        if (version == 1) {
            return false;
        }
        // A layer field of 0 maps to 4 and is rejected, which leaves layers 1 to 3.
        final int layer = 4 - ((headerData >>> 17) & 3);
        if (layer == 4) {
            return false;
        }
        final int bitrateIndex = (headerData >>> 12) & 0xF;
        if (bitrateIndex == 0 || bitrateIndex == 0xF) {
            // Disallow "free" bit rate.
            return false;
        }
        final int sampleRateIndex = (headerData >>> 10) & 3;
        if (sampleRateIndex == 3) {
            return false;
        }
        // Fields are written only after every check passes, so a rejected header keeps the
        // previous values.
        this.version = version;
        mimeType = MpegAudioUtil.MIME_TYPES[layer - 1];
        int bitrate;
        int sampleRate = MpegAudioUtil.SAMPLE_RATES[sampleRateIndex];
        if (version == 2) {
            sampleRate /= 2;
        } else if (version == 0) {
            sampleRate /= 4;
        }
        this.sampleRate = sampleRate;
        final int padding = (headerData >>> 9) & 1;
        switch (layer) {
            case 1:
                this.samplesPerFrame = 384;
                // Index 0 is rejected above, so the tables are read at bitrateIndex - 1.
                bitrate = version == 3 ?
                    MpegAudioUtil.BITRATES_MPEG1_LAYER1[bitrateIndex - 1]
                        : MpegAudioUtil.BITRATES_MPEG2_LAYER1[bitrateIndex - 1];
                this.frameSize = (12 * bitrate / sampleRate + padding) * 4;
                break;
            case 2:
                this.samplesPerFrame = 1152;
                bitrate =
                    version == 3 ?
                        MpegAudioUtil.BITRATES_MPEG1_LAYER2[bitrateIndex - 1]
                            : MpegAudioUtil.BITRATES_MPEG2_LAYER23[bitrateIndex - 1];
                this.frameSize = 144 * bitrate / sampleRate + padding;
                break;
            case 3:
                this.samplesPerFrame = version == 3 ? 1152 : 576;
                bitrate =
                    version == 3
                        ? MpegAudioUtil.BITRATES_MPEG1_LAYER3[bitrateIndex - 1]
                        : MpegAudioUtil.BITRATES_MPEG2_LAYER23[bitrateIndex - 1];
                // Integer division truncates. With bitrate 128000 and sampleRate 44100, 144 *
                // 128000 / 44100 gives 417, plus any padding.
                this.frameSize = (version == 3 ? 144 : 72) * bitrate / sampleRate
                                + padding;
                break;
            default:
                // Unreachable while layer is limited to 1 to 3 above.
                throw new IllegalArgumentException();
        }
        this.bitrate = bitrate;
        // Channel mode 3 is mono, and every other mode counts as two channels.
        this.channelCount = ((headerData >> 6) & 3) == 3 ? 1 : 2;
        return true;
    }
}
