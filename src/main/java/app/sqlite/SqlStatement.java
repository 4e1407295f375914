package app.sqlite;

/** SQL 语句接口 */
public interface SqlStatement extends SqlBinder {
    /** 执行更新语句 */
    int executeUpdate();

    /** 执行长整型查询 */
    long executeLong();
}
