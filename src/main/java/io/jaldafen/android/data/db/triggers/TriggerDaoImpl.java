package io.jaldafen.android.data.db.triggers;

import android.database.Cursor;

import au.zzb;

import app.ui.util.zzbz;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import app.db.zzd;
import app.db.zzn;
import app.db.zzq;
import app.db.zzs;
import app.db.zzu;

import app.sqlite.zze;

/**
 * Same structure as the pop-up DAO. kind is the only primitive column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TriggerDaoImpl implements TriggerDao {
  private final zzn __db;

  private final zzd __insertionAdapterOfTriggerDbEntity;

  private final zzu __preparedStmtOfDeleteAll;

  public TriggerDaoImpl(zzn __db) {
    this.__db = __db;
    this.__insertionAdapterOfTriggerDbEntity = new zzd<TriggerDbEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a trigger that conflicts with a stored row on a uniqueness constraint
        // replaces it instead of failing the batch.
        return "INSERT OR REPLACE INTO `TriggerDbEntity` (`id`,`kind`,`url`,`comparison`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(zze stmt,
          TriggerDbEntity value) {
        // Indices 1 to 4 match the column order in the INSERT. kind is an int and is always bound
        // directly.
        if (value.getId() == null) {
          stmt.zzaw(1);
        } else {
          stmt.zzj(1, value.getId());
        }
        stmt.zzab(2, value.getKind());
        if (value.getUrl() == null) {
          stmt.zzaw(3);
        } else {
          stmt.zzj(3, value.getUrl());
        }
        if (value.getComparison() == null) {
          stmt.zzaw(4);
        } else {
          stmt.zzj(4, value.getComparison());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new zzu(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every stored trigger is removed.
        final String _query = "DELETE FROM triggerdbentity";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<TriggerDbEntity> triggers) {
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted inside one transaction, so it is marked successful only if every
    // row is written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTriggerDbEntity.insert((Iterable) triggers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally even when execution or the transaction
    // throws.
    final zze _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.zzm();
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
    final TreeMap queryPool = zzq.zzae;
    final String _sql = "SELECT * FROM triggerdbentity";
    final zzq _statement = zzb.zzh(0, _sql);
    return zzs.zza(__db, new String[]{"triggerdbentity"}, new Callable<List<TriggerDbEntity>>() {
      @Override
      public List<TriggerDbEntity> call() throws Exception {
        final Cursor _cursor = ju.zze.zzbz(__db, _statement);
        try {
          // Columns are resolved by name rather than by position.
          final int _cursorIndexOfId = zzbz.zzbm(_cursor, "id");
          final int _cursorIndexOfKind = zzbz.zzbm(_cursor, "kind");
          final int _cursorIndexOfUrl = zzbz.zzbm(_cursor, "url");
          final int _cursorIndexOfComparison = zzbz.zzbm(_cursor, "comparison");
          // An empty table gives an empty list, never null.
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
            // kind has no isNull check because its field is a primitive int.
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
            _item = new TriggerDbEntity(_tmpId,_tmpKind,_tmpUrl,_tmpComparison);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on both normal return and exception.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.zzd();
      }
    });
  }
}
