package app.sqlite;

import java.io.Closeable;

/** SQLite 资源接口 */
public interface SqlResource extends Closeable {}
