/*
 * Per-reader state for element parsing, including a parser and a stack, plus a helper that reads
 * unsigned big-endian integers.
 */
package app.media.matroska;

import elements.ElementSource;

import java.util.ArrayDeque;

import extractor.ExtractorInput;

/** Holds reading state and reads big-endian values from an {@link ExtractorInput}. */
public final class ElementReader {

  public final byte[] scratch;
  public final ArrayDeque masterStack;
  public final ElementParser parser;
  public int elementSize;
  public long elementStart;
  public ElementSource source;
  public int pendingSize;

  public ElementReader() {
    scratch = new byte[Long.BYTES];
    masterStack = new ArrayDeque<>();
    parser = new ElementParser();
  }

  /**
   * Folds byteCount bytes into a long, most significant first. Masking with 0xFF stops bytes above
   * 0x7F from sign-extending, so 0x01 0x02 gives 258. byteCount must not exceed the eight-byte
   * scratch.
   */
  public final long readBigEndianLong(ExtractorInput input, int byteCount) {
    byte[] scratch = this.scratch;
    input.readFully(scratch, 0, byteCount);
    long value = 0;
    for (int i = 0; i < byteCount; i++) {
      value = (value << 8) | (scratch[i] & 0xFF);
    }
    return value;
  }
}
