package io.jaldafen.android.data.db.messages;

import android.database.Cursor;

import au.zzb;

import app.ui.util.zzbz;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import app.db.zzc;
import app.db.zzd;
import app.db.zzn;
import app.db.zzq;

import app.sqlite.zze;

/**
 * Stores the ids of read messages in a single-column ReadMessage table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadMessageDaoImpl implements ReadMessageDao {
  private final zzn __db;

  private final zzd __insertionAdapterOfReadMessage;

  public ReadMessageDaoImpl(zzn __db) {
    this.__db = __db;
    this.__insertionAdapterOfReadMessage = new zzd(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is replaced rather than failing the insert.
        return "INSERT OR REPLACE INTO `ReadMessage` (`id`) VALUES (?)";
      }

      @Override
      public void bind(zze stmt, Object value) {
        bind(stmt, (ReadMessage) value);
      }

      public void bind(zze stmt, ReadMessage value) {
        if (value.id == null) {
          stmt.zzaw(1);
        } else {
          stmt.zzj(1, value.id);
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
    TreeMap queryPool = zzq.zzae;
    final zzq _statement = zzb.zzh(1, _sql);
    int _argIndex = 1;
    if (id == null) {
      _statement.zzaw(_argIndex);
    } else {
      _statement.zzj(_argIndex, id);
    }
    // The argument is bound now, but the database is only touched when call() runs.
    Callable<ReadMessage> query = new Callable<ReadMessage>() {
      @Override
      public ReadMessage call() throws Exception {
        final Cursor _cursor = ju.zze.zzbz(__db, _statement);
        try {
          final int _cursorIndexOfId = zzbz.zzbm(_cursor, "id");
          final ReadMessage _result;
          // Only the first row is read. Any further rows are ignored.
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
          // When no row matches, call() throws zzc instead of returning null. Callers see that as
          // an error.
          if (_result == null) {
            throw new zzc("Query returned empty result set: ".concat(_statement.zzb()));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement once the callable is collected.
      @Override
      public void finalize() {
        _statement.zzd();
      }
    };
    hd.zzd source = new hd.zzd(10, query);
    return new mr.zzb(0, source);
  }
}
