/*
 * Mutable record of one track's properties, filled field by field as a track's elements are read.
 * Its only behavior is requireCodecPrivate, which turns a missing codec-private block into a
 * ParserException.
 */
package app.media.matroska;

import androidx.media3.common.DrmInitData;

import extractor.ColorInfo;
import extractor.ColorMetadata;
import extractor.ProjectionInfo;

import parsing.ParserException;

/** Data for a single track. */
public final class TrackInfo {


  /**
   * There is no constructor or initializer, so every field starts at 0, 0.0f, false or null until
   * a parser assigns it.
   */
  public int trackNumber;
  public int trackType;
  public String name;
  public String language;
  public boolean forced;
  public boolean defaultEnabled;
  public int maxBlockAdditionId;
  public int encryptionType;
  public int width;
  public int height;
  public int displayWidth;
  public int displayHeight;
  public int displayUnit;
  public boolean enabled;
  public int stereoMode;
  public int alphaMode;
  public float ratio;
  public int chromaSitingHorz;
  public int chromaSitingVert;
  public float primaryRChromaX;
  public float primaryRChromaY;
  public float primaryGChromaX;
  public float primaryGChromaY;
  public float primaryBChromaX;
  public float primaryBChromaY;
  public float whitePointX;
  public float whitePointY;
  public float maxLuminance;
  public float minLuminance;
  public int channelCount;
  public int sampleRate;
  public int bitDepth;
  public int sampleBits;
  public int channelMask;
  public ColorMetadata colorMetadata;
  public int projectionType;
  public byte[] projectionData;
  public String codecId;
  public byte[] codecPrivate;
  public boolean hasLacing;
  public boolean isMuxed;
  public byte[] initData;
  public byte[] extraData;
  public DrmInitData drmConfig;
  public int blockAlign;
  public int pixelCropTop;
  public int depthBits;


  public ProjectionInfo projectionInfo;
  public float cropLeft;
  public float cropRight;

  public ColorInfo colorInfo;

  public long codecDelay;
  public long seekPreRoll;

  /**
   * Returns the stored array itself, not a copy. When it is null the exception message names the
   * given mime type, for example "Missing CodecPrivate for codec audio/opus" for mimeType
   * audio/opus.
   */
  public final byte[] requireCodecPrivate(String mimeType) throws ParserException {
    if (codecPrivate == null) {
      throw ParserException.create(null, "Missing CodecPrivate for codec " + mimeType);
    }
    return codecPrivate;
  }
}
