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
 * Stores message ids in the single-column SendingMessageToBroadcastReceiver table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SendingMessageToBroadcastReceiverDaoImpl implements SendingMessageToBroadcastReceiverDao {
  private final zzn __db;

  private final zzd __insertionAdapterOfSendingMessageToBroadcastReceiver;

  public SendingMessageToBroadcastReceiverDaoImpl(zzn __db) {
    this.__db = __db;
    this.__insertionAdapterOfSendingMessageToBroadcastReceiver = new zzd(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is replaced rather than failing the insert.
        return "INSERT OR REPLACE INTO `SendingMessageToBroadcastReceiver` (`id`) VALUES (?)";
      }

      @Override
      public void bind(zze stmt, Object value) {
        bind(stmt, (SendingMessageToBroadcastReceiver) value);
      }

      public void bind(zze stmt, SendingMessageToBroadcastReceiver value) {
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
    TreeMap queryPool = zzq.zzae;
    final zzq _statement = zzb.zzh(1, _sql);
    int _argIndex = 1;
    if (id == null) {
      _statement.zzaw(_argIndex);
    } else {
      _statement.zzj(_argIndex, id);
    }
    // The argument is bound immediately. The query itself runs each time call() is invoked, not
    // when getById returns.
    Callable<SendingMessageToBroadcastReceiver> query = new Callable<SendingMessageToBroadcastReceiver>() {
      @Override
      public SendingMessageToBroadcastReceiver call() throws Exception {
        final Cursor _cursor = ju.zze.zzbz(__db, _statement);
        try {
          final int _cursorIndexOfId = zzbz.zzbm(_cursor, "id");
          final SendingMessageToBroadcastReceiver _result;
          // Only the first matching row is used.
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
          // A missing id makes call() throw zzc instead of returning null. Callers need to handle
          // that error path.
          if (_result == null) {
            throw new zzc("Query returned empty result set: ".concat(_statement.zzb()));
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws. The statement stays bound for later calls
          // until finalize.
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
