/*
 * Implements ExpirationMessageDao against a one-column ExpirationMessage table that holds ids. The
 * constructor prepares an insert adapter and a shared delete statement. insert and remove each
 * wrap one statement in their own transaction, and getAll copies every row into a new list. Each
 * method checks for a suspending transaction before it touches the database.
 */
package io.jaldafen.android.data.db.messages;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings( { "unchecked", "SingleStatementInBlock" } )
public final class ExpirationMessageDaoImpl implements ExpirationMessageDao {
    // Database that every statement and transaction in this class goes through; set once in the
    // constructor.
    private final RoomDatabase __db;

    // Writes with INSERT OR REPLACE, so re-inserting a conflicting id replaces the row rather than
    // throwing.
    private final EntityInsertionAdapter __insertionAdapterOfExpirationMessage;

    // Shared DELETE-by-id statement; each use must acquire it and then release it.
    private final SharedSQLiteStatement __preparedStmtOfRemove;

    public ExpirationMessageDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExpirationMessage = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ExpirationMessage` (`id`) VALUES (?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final Object value) {
                // Casts and forwards to the typed overload, so any value that is not an
                // ExpirationMessage throws ClassCastException.
                bind(stmt, (ExpirationMessage) value);
            }

            public void bind(final SupportSQLiteStatement stmt, final ExpirationMessage value) {
                // A null id always goes to bindNull, so bindString only ever gets a non-null value.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removing an id that is not present deletes zero rows and raises no error.
                final String _query = "DELETE FROM expirationmessage WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final ExpirationMessage expirationMessage) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfExpirationMessage.insert(expirationMessage);
            // Marked successful only after the insert returns; a throw leaves it unmarked, and
            // endTransaction rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void remove(final String id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
        int _argIndex = 1;
        // A null id binds NULL, which id = ? can never match, so remove(null) deletes nothing.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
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
            // Released even when the transaction throws, so the shared statement stays available
            // to later calls.
            __preparedStmtOfRemove.release(_stmt);
        }
    }

    @Override
    public List<ExpirationMessage> getAll() {
        TreeMap queryPool = RoomSQLiteQuery.queryPool;
        final String _sql = "SELECT * FROM expirationmessage";
        // The query has no placeholders, so zero arguments are declared.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // The list is presized from the row count, so an empty table gives an empty list,
            // never null.
            final List<ExpirationMessage> _result = new ArrayList<ExpirationMessage>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once, in
            // cursor order.
            while (_cursor.moveToNext()) {
                final ExpirationMessage _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                // Each row becomes a new ExpirationMessage that holds only its id, which is null
                // when the column holds NULL.
                _item = new ExpirationMessage(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // This always runs, so the cursor is closed and release is called even when reading fails.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list because the mapping above needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
