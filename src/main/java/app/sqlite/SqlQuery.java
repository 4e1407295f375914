package app.sqlite;

/** SQL 查询接口 */
public interface SqlQuery {
    /** 获取 SQL 语句 */
    String sql();

    /** 将绑定参数绑定到查询 */
    void bindTo(SqlBinder binder);
}
