package app.sqlite;

import java.io.Closeable;

/** SQLite 绑定接口 */
public interface SqlBinder extends Closeable {
    /** 绑定 null 参数 */
    void bindNull(int index);

    /** 绑定长整型参数 */
    void bindLong(int index, long value);

    /** 绑定双精度参数 */
    void bindDouble(int index, double value);

    /** 绑定字符串参数 */
    void bindString(int index, String value);

    /** 绑定二进制参数 */
    void bindBlob(int index, byte[] value);
}
