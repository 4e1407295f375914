/*
 * Keeps a one-column table of message ids and checks whether an id is present. insert stores the
 * id with insert-or-replace in a transaction of its own. getById returns a Single over a pooled
 * query whose id is bound at call time: it emits the matching row or fails when the id is absent.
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
public final class SendingMessageToBroadcastReceiverDaoImpl implements SendingMessageToBroadcastReceiverDao {
  private final RoomDatabase __db;

  // Built once in the constructor and shared by all inserts. It binds the id as the statement's
  // only parameter.
  private final EntityInsertionAdapter __insertionAdapterOfSendingMessageToBroadcastReceiver;

  public SendingMessageToBroadcastReceiverDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSendingMessageToBroadcastReceiver = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // If the id clashes with a stored row on a key or unique constraint, SQLite replaces that
        // row, so inserting the same id again does not fail.
        return "INSERT OR REPLACE INTO `SendingMessageToBroadcastReceiver` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (SendingMessageToBroadcastReceiver) value);
      }

      public void bind(SupportSQLiteStatement stmt, SendingMessageToBroadcastReceiver value) {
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
  public void insert(final SendingMessageToBroadcastReceiver message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSendingMessageToBroadcastReceiver.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<SendingMessageToBroadcastReceiver> getById(final String id) {
    final String _sql = "SELECT * FROM SendingMessageToBroadcastReceiver WHERE id = ?";
    TreeMap queryPool = RoomSQLiteQuery.queryPool;
    // Pooled query with one argument slot. It is bound here, before any subscription, and the same
    // bound statement serves every later subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. id = NULL is never true, so this path always ends in
    // EmptyResultSetException.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    Callable<SendingMessageToBroadcastReceiver> query = new Callable<SendingMessageToBroadcastReceiver>() {
      @Override
      public SendingMessageToBroadcastReceiver call() throws Exception {
        // This query runs on whichever thread subscribes to the Single, not on the thread that
        // called getById.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final SendingMessageToBroadcastReceiver _result;
          // Only the first row is used, if there is one.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result = new SendingMessageToBroadcastReceiver(_tmpId);
          } else {
            _result = null;
          }
          // A missing id makes call() throw EmptyResultSetException instead of returning null. Callers need to handle
          // that error path.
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
    // Subscribing runs call() each time. Single.create delivers an exception from call() to the
    // subscriber's onError, and a found row goes to onSuccess.
    io.reactivex.SingleOnSubscribe<SendingMessageToBroadcastReceiver> source = emitter -> emitter.onSuccess(query.call());
    return Single.create(source);
  }
}
