/*
 * Holds a tagged record: a tag, a compression flag, and payload and checksum arrays. The arrays
 * are kept by reference, so callers' later edits show through.
 */
package app.tables;

/** 记录的字节数据 */
public final class ByteRecord {
    public final int tag;

    public final boolean compressed;

    public final byte[] payload;

    public final byte[] checksum;

    public ByteRecord(
            int tag,
            boolean compressed,
            byte[] payload,
            byte[] checksum) {
        this.tag = tag;
        this.compressed = compressed;
        this.payload = payload;
        this.checksum = checksum;
    }
}
