/*
 * Records message ids in a one-column table and looks them up by id. insert writes the id with
 * insert-or-replace inside its own transaction, so a conflicting id replaces the stored row
 * instead of failing. getById binds the id into a pooled query and returns a Single. That Single
 * runs the query on each subscription and either emits the row or fails when there is none.
 */
package io.jaldafen.android.data.db.messages;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadMessageDaoImpl implements ReadMessageDao {
  private final RoomDatabase __db;

  // Created once in the constructor and reused for every insert. It binds only the id column.
  private final EntityInsertionAdapter __insertionAdapterOfReadMessage;

  public ReadMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadMessage = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // A conflict on a key or unique constraint replaces the stored row rather than raising an
        // error.
        return "INSERT OR REPLACE INTO `ReadMessage` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (ReadMessage) value);
      }

      public void bind(SupportSQLiteStatement stmt, ReadMessage value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final ReadMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReadMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<ReadMessage> getById(final String id) {
    final String _sql = "SELECT * FROM readmessage WHERE id = ?";
    TreeMap queryPool = RoomSQLiteQuery.queryPool;
    // The id is bound when getById is called, not when the Single is subscribed. Every
    // subscription reuses this one bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the Single fails with
    // EmptyResultSetException.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    Callable<ReadMessage> query = new Callable<ReadMessage>() {
      @Override
      public ReadMessage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final ReadMessage _result;
          // Only the first row is read. If several rows matched, the rest would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result = new ReadMessage(_tmpId);
          } else {
            _result = null;
          }
          // When no row matches, call() throws EmptyResultSetException instead of returning null. Callers see that as
          // an error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: ".concat(_statement.getSql()));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement once the callable is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Each subscribe calls query.call() on the subscribing thread. Single.create routes anything
    // call() throws, including EmptyResultSetException, to onError.
    io.reactivex.SingleOnSubscribe<ReadMessage> source = emitter -> emitter.onSuccess(query.call());
    return Single.create(source);
  }
}
