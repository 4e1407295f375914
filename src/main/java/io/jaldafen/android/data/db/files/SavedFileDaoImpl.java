/*
 * Implements SavedFileDao against the SavedFile table with hand-bound Room statements. The
 * constructor prepares an insert adapter and a shared delete statement once. insert and delete
 * each run one statement inside their own transaction. getByURL builds a pooled two-argument query
 * and maps at most one row back into a SavedFile. Each method checks for a suspending transaction
 * before it touches the database.
 */
package io.jaldafen.android.data.db.files;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings( { "unchecked", "SingleStatementInBlock" } )
public final class SavedFileDaoImpl implements SavedFileDao {
    // Database that every statement and transaction in this class goes through; set once in the
    // constructor.
    private final RoomDatabase __db;

    // Writes with INSERT OR REPLACE, so a row that conflicts with an existing key overwrites it
    // instead of failing.
    private final EntityInsertionAdapter __insertionAdapterOfSavedFile;

    // Reusable DELETE statement; each use must acquire it and release it afterwards so it can be
    // handed out again.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public SavedFileDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSavedFile = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes below: 1 is id, 2 is localUri and 3
                // is url.
                return "INSERT OR REPLACE INTO `SavedFile` (`id`,`localUri`,`url`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // Untyped entry point from the adapter; it casts and forwards, so any value that
                // is not a SavedFile throws ClassCastException.
                bind(stmt, (SavedFile) value);
            }

            public void bind(final SupportSQLiteStatement stmt, final SavedFile value) {
                // A null field always goes to bindNull, so bindString only ever receives a non-null value.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.localUri == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.localUri);
                }
                if (value.url == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.url);
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with the given url, so several matching rows all go in a
                // single call.
                final String _query = "DELETE FROM savedfile WHERE url = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final SavedFile savedFile) {
        // Checked before the transaction opens, so a misuse fails early with nothing to roll back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSavedFile.insert(savedFile);
            // Marked successful only after the insert returns; if the insert throws,
            // endTransaction rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String url) {
        __db.assertNotSuspendingTransaction();
        // Acquired before the try, so the finally block releases only a statement that was
        // actually obtained.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null url binds NULL, and url = NULL is never true in SQL, so delete(null) removes
        // nothing.
        if (url == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, url);
        }
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // This outer finally releases the shared statement even if the transaction fails, so
            // later calls can reuse it.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public SavedFile getByURL(final String url) {
        TreeMap queryPool = RoomSQLiteQuery.queryPool;
        // One value is matched against both columns, so a caller may pass either the remote url or
        // the stored localUri; for example, passing a row's localUri returns that row.
        final String _sql = "SELECT * FROM savedfile WHERE url = ? OR localUri = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // With null, both arguments bind NULL, neither comparison can match, and the method
        // returns null.
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        _argIndex = 2;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, so a missing column throws here before
            // any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final SavedFile _result;
            // Only the first row is used, and the query has no ORDER BY, so it does not fix which
            // of several matches comes first; with no match the result is null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                // id is passed to the constructor, while localUri and url are set as fields
                // afterwards.
                _result = new SavedFile(_tmpId);
                if (_cursor.isNull(_cursorIndexOfLocalUri)) {
                    _result.localUri = null;
                } else {
                    _result.localUri = _cursor.getString(_cursorIndexOfLocalUri);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // This runs even if reading a column throws, so the cursor is always closed and release is
            // always called.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list because the mapping above needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
