/*
 * Adapts an Android SQLiteStatement to the SqlStatement interface. executeLong runs it as an
 * insert and returns the new row ID, and executeUpdate runs it as an update or delete and returns
 * the number of rows affected.
 */
package app.database;

import android.database.sqlite.SQLiteStatement;

import app.sqlite.SqlStatement;

public final class DatabaseStatement extends StatementBase implements SqlStatement {

    public final SQLiteStatement statement;

    public DatabaseStatement(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeLong() {
        return statement.executeInsert();
    }

    @Override
    public int executeUpdate() {
        return statement.executeUpdateDelete();
    }

}
