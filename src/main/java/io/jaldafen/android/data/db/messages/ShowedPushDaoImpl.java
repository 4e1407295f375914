package io.jaldafen.android.data.db.messages;

import android.database.Cursor;

import au.zzb;

import app.ui.util.zzbz;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import app.db.zzd;
import app.db.zzn;
import app.db.zzq;

import app.sqlite.zze;

/**
 * Stores push ids in the single-column ShowedPush table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShowedPushDaoImpl implements ShowedPushDao {
  private final zzn __db;

  private final zzd __insertionAdapterOfShowedPush;

  public ShowedPushDaoImpl(zzn __db) {
    this.__db = __db;
    this.__insertionAdapterOfShowedPush = new zzd(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is replaced rather than failing the insert.
        return "INSERT OR REPLACE INTO `ShowedPush` (`id`) VALUES (?)";
      }

      @Override
      public void bind(zze stmt, Object value) {
        bind(stmt, (ShowedPush) value);
      }

      public void bind(zze stmt, ShowedPush value) {
        // The id is read through getId(), not a field.
        if (value.getId() == null) {
          stmt.zzaw(1);
        } else {
          stmt.zzj(1, value.getId());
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

  // Runs synchronously on the calling thread. It returns null when no row matches, instead of
  // throwing.
  @Override
  public ShowedPush getById(final String id) {
    final String _sql = "SELECT * FROM showedpush WHERE id = ?";
    TreeMap queryPool = zzq.zzae;
    final zzq _statement = zzb.zzh(1, _sql);
    int _argIndex = 1;
    if (id == null) {
      _statement.zzaw(_argIndex);
    } else {
      _statement.zzj(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = ju.zze.zzbz(__db, _statement);
    try {
      final int _cursorIndexOfId = zzbz.zzbm(_cursor, "id");
      final ShowedPush _result;
      // Only the first row is read.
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
      // The cursor is closed and zzd is called on every path, including exceptions.
      _cursor.close();
      _statement.zzd();
    }
  }
}
