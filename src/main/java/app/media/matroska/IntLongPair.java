package app.media.matroska;

/**
 * A pair of an int value and a long value.
 */
public final class IntLongPair {

  /**
   * Both fields are final, so a pair cannot change once it is built.
   */
  public IntLongPair(int index, long offset) {
    this.index = index;
    this.offset = offset;
  }

  public final int index;
  public final long offset;
}
