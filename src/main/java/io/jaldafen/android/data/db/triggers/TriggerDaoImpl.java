/*
 * Keeps trigger rows in the triggerdbentity table. insert upserts a whole list in one transaction,
 * deleteAll empties the table, and getAll exposes the rows as an RxJava Flowable. The constructor
 * prepares the upsert adapter and a shared DELETE statement once. Both write methods wrap these in
 * a begin, mark-successful, end sequence on __db. getAll borrows a pooled query and passes
 * RoomUtils.createFlowable a callable that turns each cursor row into a TriggerDbEntity.
 */
package io.jaldafen.android.data.db.triggers;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.db.RoomUtils;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TriggerDaoImpl implements TriggerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTriggerDbEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TriggerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTriggerDbEntity = new EntityInsertionAdapter<TriggerDbEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a trigger whose primary or unique key already exists overwrite
        // the stored row instead of failing.
        return "INSERT OR REPLACE INTO `TriggerDbEntity` (`id`,`kind`,`url`,`comparison`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          TriggerDbEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // kind is a primitive int bound with bindLong, so a row written here never holds NULL in
        // that column.
        stmt.bindLong(2, value.getKind());
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getComparison() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComparison());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM triggerdbentity";
        return _query;
      }
    };
  }

  // Empty because the columns are Strings and an int, which need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<TriggerDbEntity> triggers) {
    // Fails fast if called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The raw Iterable cast passes the list to the adapter's untyped insert. All rows share one
      // transaction, so a failure partway rolls back the whole list, and an empty list writes
      // nothing.
      __insertionAdapterOfTriggerDbEntity.insert((Iterable) triggers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement; the outer finally releases it even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // With no WHERE clause this removes every row; on an empty table it simply affects zero
        // rows.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<TriggerDbEntity>> getAll() {
    final TreeMap queryPool = RoomSQLiteQuery.queryPool;
    final String _sql = "SELECT * FROM triggerdbentity";
    // Zero bind arguments, since the SELECT has no placeholders; this pooled query is released in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RoomUtils.createFlowable(__db, new String[]{"triggerdbentity"}, new Callable<List<TriggerDbEntity>>() {
      @Override
      public List<TriggerDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once by name before the loop; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "comparison");
          // Pre-sized to the row count; an empty table gives an empty list.
          final List<TriggerDbEntity> _result = new ArrayList<TriggerDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TriggerDbEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpKind;
            _tmpKind = _cursor.getInt(_cursorIndexOfKind);
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpComparison;
            if (_cursor.isNull(_cursorIndexOfComparison)) {
              _tmpComparison = null;
            } else {
              _tmpComparison = _cursor.getString(_cursorIndexOfComparison);
            }
            // Arguments follow the order id, kind, url, comparison; NULL text columns become null
            // fields.
            _item = new TriggerDbEntity(_tmpId,_tmpKind,_tmpUrl,_tmpComparison);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally even when a read throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query once the callable is finalized.
        _statement.release();
      }
    });
  }
}
