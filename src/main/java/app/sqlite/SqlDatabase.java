package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

/** SQLite 数据库接口 */
public interface SqlDatabase extends Closeable {
    /** 判断是否已经打开 */
    boolean isOpen();

    /** 开始事务 */
    void beginTransaction();

    /** 结束事务 */
    void endTransaction();

    /** 标记事务成功 */
    void setTransactionSuccessful();

    /** 判断是否在事务中 */
    boolean inTransaction();

    /** 判断是否启用 WAL */
    boolean isWriteAheadLogging();

    /** 执行原始查询 */
    Cursor rawQuery(String sql);

    /** 执行带取消信号的查询 */
    Cursor queryWithSignal(SqlQuery old, CancellationSignal signal);

    /** 执行带参数的查询 */
    Cursor queryWithArgs(SqlQuery query);

    /** 刷新数据库 */
    void flush();

    /** 执行 SQL 语句 */
    void execSql(String sql);

    /** 编译 SQL 语句 */
    SqlStatement compileStatement(String sql);
}
