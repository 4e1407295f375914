/*
 * Stores pop-up rows in the popupdbentity table through a RoomDatabase and reads them back as an
 * RxJava Flowable. The constructor builds two reusable statements, an upsert and a delete by id.
 * insert and deleteById each run one of these inside its own transaction. getAllPopUps acquires
 * one pooled query up front and hands a callable to RoomUtils.createFlowable. Each call of that
 * callable runs the query and maps every cursor row to a new PopUpDbEntity. The pooled query is
 * given back only when that callable is finalized.
 */
package io.jaldafen.android.data.db.popup;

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
public final class PopUpDaoImpl implements PopUpDao {
  // Database shared by the insertion adapter, the delete statement and the query; every
  // transaction here begins and ends on it.
  private final RoomDatabase __db;

  // Compiled once against __db. INSERT OR REPLACE means a row that clashes on a primary or unique
  // key is overwritten instead of raising a constraint error.
  private final EntityInsertionAdapter __insertionAdapterOfPopUpDbEntity;

  // Holds one reusable DELETE statement; deleteById must acquire it and release it afterwards so
  // later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public PopUpDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPopUpDbEntity = new EntityInsertionAdapter<PopUpDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PopUpDbEntity` (`id`,`state`,`bodyJson`,`expirationTime`,`backgroundColor`) VALUES (?,?,?,?,?)";
      }

      // Binds the five placeholders in the column order of the INSERT above, from 1 for id to 5
      // for backgroundColor; each absent String gets bindNull.
      @Override
      public void bind(SupportSQLiteStatement stmt,
          PopUpDbEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getState() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getState());
        }
        if (value.getBodyJson() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBodyJson());
        }
        // expirationTime is a primitive long, so it is bound directly with no null check.
        stmt.bindLong(4, value.getExpirationTime());
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBackgroundColor());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM popupdbentity WHERE id=?";
        return _query;
      }
    };
  }

  // Empty because every column maps to a String or a long, and neither needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final PopUpDbEntity popUpDbEntity) {
    // Fails fast if called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    try {
      __insertionAdapterOfPopUpDbEntity.insert(popUpDbEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; the outer finally gives it back even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id takes the separate null branch instead of bindString.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        // Removes each row whose id equals the bound value. No match is not an error, and a null
        // id matches no row, since SQL equality with NULL is never true.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public Flowable<List<PopUpDbEntity>> getAllPopUps() {
    final TreeMap queryPool = RoomSQLiteQuery.queryPool;
    final String _sql = "SELECT * FROM popupdbentity";
    // Acquired with zero bind arguments because the SELECT has no placeholders; it is released
    // only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RoomUtils.createFlowable(__db, new String[]{"popupdbentity"}, new Callable<List<PopUpDbEntity>>() {
      @Override
      public List<PopUpDbEntity> call() throws Exception {
        // The query runs on each call of the callable, so every result list reads the table
        // afresh.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyJson");
          final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
          final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
          // Sized to the row count so the list never has to grow; an empty table yields an empty
          // list, not null.
          final List<PopUpDbEntity> _result = new ArrayList<PopUpDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PopUpDbEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpState;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmpState = null;
            } else {
              _tmpState = _cursor.getString(_cursorIndexOfState);
            }
            final String _tmpBodyJson;
            if (_cursor.isNull(_cursorIndexOfBodyJson)) {
              _tmpBodyJson = null;
            } else {
              _tmpBodyJson = _cursor.getString(_cursorIndexOfBodyJson);
            }
            final long _tmpExpirationTime;
            _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
            final String _tmpBackgroundColor;
            if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
              _tmpBackgroundColor = null;
            } else {
              _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
            }
            // Arguments follow the order id, state, bodyJson, expirationTime, backgroundColor;
            // NULL text columns arrive as null fields.
            _item = new PopUpDbEntity(_tmpId,_tmpState,_tmpBodyJson,_tmpExpirationTime,_tmpBackgroundColor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or read throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query to the pool once the callable is finalized, so the same
        // statement serves every call until then.
        _statement.release();
      }
    });
  }
}
