/*
 * Holds a byte payload together with its length and a flag marking whether it is the last chunk,
 * all in final fields set once by the constructor.
 */
package frame;

public final class Chunk {
    public final int length;
    public final byte[] payload;
    public final boolean last;

    public Chunk(int length, byte[] payload, boolean last) {
        this.length = length;
        this.payload = payload;
        this.last = last;
    }
}
