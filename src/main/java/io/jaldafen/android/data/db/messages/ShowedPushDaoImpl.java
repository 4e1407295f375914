/*
 * Tracks push ids in a one-column table. insert stores an id with insert-or-replace inside a
 * transaction. getById queries by id synchronously on the calling thread and returns the row, or
 * null when nothing matches. Unlike the Single-based lookups, a missing row here is not an error.
 */
package io.jaldafen.android.data.db.messages;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ShowedPushDaoImpl implements ShowedPushDao {
  private final RoomDatabase __db;

  // Reused for every insert. It reads the id through getId() and binds it as the only parameter.
  private final EntityInsertionAdapter __insertionAdapterOfShowedPush;

  public ShowedPushDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShowedPush = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // A conflicting id replaces the stored row instead of making the insert fail.
        return "INSERT OR REPLACE INTO `ShowedPush` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (ShowedPush) value);
      }

      public void bind(SupportSQLiteStatement stmt, ShowedPush value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final ShowedPush pushId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShowedPush.insert(pushId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ShowedPush getById(final String id) {
    final String _sql = "SELECT * FROM showedpush WHERE id = ?";
    TreeMap queryPool = RoomSQLiteQuery.queryPool;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ShowedPush _result;
      // Only the first matching row is turned into a ShowedPush. When there are no rows, the
      // result stays null and is returned without an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result = new ShowedPush(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and release is called on every path, including exceptions.
      _cursor.close();
      _statement.release();
    }
  }
}
