package io.jaldafen.android.data.db.messages;

import android.database.Cursor;

import au.zzb;

import app.ui.util.zzbz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import app.db.zzd;
import app.db.zzn;
import app.db.zzq;
import app.db.zzu;

import app.sqlite.zze;

/**
 * Keeps messages in the FailSendingMessage table. The inSendingProcess column decides which rows
 * the two list queries return: only rows where it is 0 are listed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FailSendingMessageDaoImpl implements FailSendingMessageDao {
  private final zzn __db;

  private final zzd __insertionAdapterOfFailSendingMessage;

  private final zzu __preparedStmtOfRemove;

  private final zzu __preparedStmtOfUpdateProcessStatus;

  public FailSendingMessageDaoImpl(zzn __db) {
    this.__db = __db;
    // Built once per DAO instance and reused for every insert call.
    this.__insertionAdapterOfFailSendingMessage = new zzd(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts with an existing one replaces it instead of failing the insert. The
        // placeholder positions 1 to 16 follow this column list, so reordering the columns means
        // renumbering every bind below.
        return "INSERT OR REPLACE INTO `FailSendingMessage` (`id`,`randomId`,`conversationId`,`created`,`body`,`bodyJson`,`read`,`type`,`sentVia`,`first`,`direction`,`status`,`replyType`,`messageFrom`,`attachPath`,`inSendingProcess`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(zze stmt, Object value) {
        bind(stmt, (FailSendingMessage) value);
      }

      // Binds all 16 positions exactly once, in column-list order. A null field takes the separate
      // branch for its index, so it is never passed to zzj or zzab.
      public void bind(zze stmt, FailSendingMessage value) {
        if (value.id == null) {
          stmt.zzaw(1);
        } else {
          stmt.zzj(1, value.id);
        }
        if (value.randomId == null) {
          stmt.zzaw(2);
        } else {
          stmt.zzj(2, value.randomId);
        }
        if (value.conversationId == null) {
          stmt.zzaw(3);
        } else {
          stmt.zzj(3, value.conversationId);
        }
        if (value.created == null) {
          stmt.zzaw(4);
        } else {
          stmt.zzj(4, value.created);
        }
        if (value.body == null) {
          stmt.zzaw(5);
        } else {
          stmt.zzj(5, value.body);
        }
        if (value.bodyJson == null) {
          stmt.zzaw(6);
        } else {
          stmt.zzj(6, value.bodyJson);
        }
        final Integer _tmp;
        // Booleans are stored as integers: true becomes 1, false becomes 0, and null stays null.
        // The same encoding is used for first and inSendingProcess.
        _tmp = value.read == null ? null : (value.read ? 1 : 0);
        if (_tmp == null) {
          stmt.zzaw(7);
        } else {
          stmt.zzab(7, _tmp);
        }
        if (value.type == null) {
          stmt.zzaw(8);
        } else {
          stmt.zzj(8, value.type);
        }
        if (value.sentVia == null) {
          stmt.zzaw(9);
        } else {
          stmt.zzj(9, value.sentVia);
        }
        final Integer _tmp_1;
        _tmp_1 = value.first == null ? null : (value.first ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.zzaw(10);
        } else {
          stmt.zzab(10, _tmp_1);
        }
        if (value.direction == null) {
          stmt.zzaw(11);
        } else {
          stmt.zzj(11, value.direction);
        }
        if (value.status == null) {
          stmt.zzaw(12);
        } else {
          stmt.zzj(12, value.status);
        }
        if (value.replyType == null) {
          stmt.zzaw(13);
        } else {
          stmt.zzj(13, value.replyType);
        }
        if (value.messageFrom == null) {
          stmt.zzaw(14);
        } else {
          stmt.zzj(14, value.messageFrom);
        }
        if (value.attachPath == null) {
          stmt.zzaw(15);
        } else {
          stmt.zzj(15, value.attachPath);
        }
        final Integer _tmp_2;
        // This value decides visibility. false is stored as 0 and makes the row eligible for
        // getAll. true is stored as 1 and hides it. null hides it too, because NULL = 0 is never
        // true in SQL.
        _tmp_2 = value.inSendingProcess == null ? null : (value.inSendingProcess ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.zzaw(16);
        } else {
          stmt.zzab(16, _tmp_2);
        }
      }
    };
    // Prepared once and shared. Each use must pair acquire with release.
    this.__preparedStmtOfRemove = new zzu(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM failsendingmessage WHERE id = ?";
        return _query;
      }
    };
    // Placeholder 1 is the new flag and placeholder 2 is the id. updateProcessStatus binds them in
    // that order.
    this.__preparedStmtOfUpdateProcessStatus = new zzu(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE failsendingmessage SET inSendingProcess=? WHERE id = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final FailSendingMessage failSendingMessage) {
    // endTransaction runs in finally, so a throwing insert never leaves the transaction open.
    // setTransactionSuccessful is skipped on that path, so the write is not committed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFailSendingMessage.insert(failSendingMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void remove(final String id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts. The outer finally releases it even if the delete or
    // the commit throws.
    final zze _stmt = __preparedStmtOfRemove.acquire();
    if (id == null) {
      _stmt.zzaw(1);
    } else {
      _stmt.zzj(1, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.zzm();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  // Passing 0 makes the row visible to getAll and getAllByConversationId again. Any other value
  // hides it. For example, 1 hides the row until it is set back to 0 or removed.
  @Override
  public void updateProcessStatus(final String id, final int inProcess) {
    __db.assertNotSuspendingTransaction();
    final zze _stmt = __preparedStmtOfUpdateProcessStatus.acquire();
    int _argIndex = 1;
    // The flag goes to position 1 (SET) and the id to position 2 (WHERE). Swapping them would
    // write the id into the flag column.
    _stmt.zzab(_argIndex, inProcess);
    _argIndex = 2;
    if (id == null) {
      _stmt.zzaw(_argIndex);
    } else {
      _stmt.zzj(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.zzm();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateProcessStatus.release(_stmt);
    }
  }

  @Override
  public List<FailSendingMessage> getAll() {
    // Rows whose inSendingProcess is NULL or nonzero are excluded.
    final String _sql = "SELECT * FROM failsendingmessage WHERE inSendingProcess = 0";
    TreeMap queryPool = zzq.zzae;
    final zzq _statement = zzb.zzh(0, _sql);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = ju.zze.zzbz(__db, _statement);
    try {
      // Column indexes are looked up once by name before the loop. Because of that, the column
      // order of SELECT * does not matter.
      final int _cursorIndexOfId = zzbz.zzbm(_cursor, "id");
      final int _cursorIndexOfRandomId = zzbz.zzbm(_cursor, "randomId");
      final int _cursorIndexOfConversationId = zzbz.zzbm(_cursor, "conversationId");
      final int _cursorIndexOfCreated = zzbz.zzbm(_cursor, "created");
      final int _cursorIndexOfBody = zzbz.zzbm(_cursor, "body");
      final int _cursorIndexOfBodyJson = zzbz.zzbm(_cursor, "bodyJson");
      final int _cursorIndexOfRead = zzbz.zzbm(_cursor, "read");
      final int _cursorIndexOfType = zzbz.zzbm(_cursor, "type");
      final int _cursorIndexOfSentVia = zzbz.zzbm(_cursor, "sentVia");
      final int _cursorIndexOfFirst = zzbz.zzbm(_cursor, "first");
      final int _cursorIndexOfDirection = zzbz.zzbm(_cursor, "direction");
      final int _cursorIndexOfStatus = zzbz.zzbm(_cursor, "status");
      final int _cursorIndexOfReplyType = zzbz.zzbm(_cursor, "replyType");
      final int _cursorIndexOfMessageFrom = zzbz.zzbm(_cursor, "messageFrom");
      final int _cursorIndexOfAttachPath = zzbz.zzbm(_cursor, "attachPath");
      final int _cursorIndexOfInSendingProcess = zzbz.zzbm(_cursor, "inSendingProcess");
      // Sized to the row count. A query with no matches returns an empty list, never null.
      final List<FailSendingMessage> _result = new ArrayList<FailSendingMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FailSendingMessage _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        // The id goes through the constructor. Every other field is assigned afterwards.
        _item = new FailSendingMessage(_tmpId);
        if (_cursor.isNull(_cursorIndexOfRandomId)) {
          _item.randomId = null;
        } else {
          _item.randomId = _cursor.getString(_cursorIndexOfRandomId);
        }
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _item.conversationId = null;
        } else {
          _item.conversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _item.created = null;
        } else {
          _item.created = _cursor.getString(_cursorIndexOfCreated);
        }
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _item.body = null;
        } else {
          _item.body = _cursor.getString(_cursorIndexOfBody);
        }
        if (_cursor.isNull(_cursorIndexOfBodyJson)) {
          _item.bodyJson = null;
        } else {
          _item.bodyJson = _cursor.getString(_cursorIndexOfBodyJson);
        }
        final Integer _tmpRead;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmpRead = null;
        } else {
          _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        }
        // Any nonzero integer reads back as true. For example, a stored 2 yields true, and a NULL
        // yields null.
        _item.read = _tmpRead == null ? null : _tmpRead != 0;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfSentVia)) {
          _item.sentVia = null;
        } else {
          _item.sentVia = _cursor.getString(_cursorIndexOfSentVia);
        }
        final Integer _tmpFirst;
        if (_cursor.isNull(_cursorIndexOfFirst)) {
          _tmpFirst = null;
        } else {
          _tmpFirst = _cursor.getInt(_cursorIndexOfFirst);
        }
        _item.first = _tmpFirst == null ? null : _tmpFirst != 0;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _item.direction = null;
        } else {
          _item.direction = _cursor.getString(_cursorIndexOfDirection);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfReplyType)) {
          _item.replyType = null;
        } else {
          _item.replyType = _cursor.getString(_cursorIndexOfReplyType);
        }
        if (_cursor.isNull(_cursorIndexOfMessageFrom)) {
          _item.messageFrom = null;
        } else {
          _item.messageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
        }
        if (_cursor.isNull(_cursorIndexOfAttachPath)) {
          _item.attachPath = null;
        } else {
          _item.attachPath = _cursor.getString(_cursorIndexOfAttachPath);
        }
        final Integer _tmpInSendingProcess;
        if (_cursor.isNull(_cursorIndexOfInSendingProcess)) {
          _tmpInSendingProcess = null;
        } else {
          _tmpInSendingProcess = _cursor.getInt(_cursorIndexOfInSendingProcess);
        }
        _item.inSendingProcess = _tmpInSendingProcess == null ? null : _tmpInSendingProcess != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed on every path, including an exception thrown while mapping a row.
      _cursor.close();
      _statement.zzd();
    }
  }

  @Override
  public List<FailSendingMessage> getAllByConversationId(final String conversationId) {
    // The same visibility rule as getAll, narrowed to one conversation.
    final String _sql = "SELECT * FROM failsendingmessage WHERE conversationId = ? AND inSendingProcess = 0";
    TreeMap queryPool = zzq.zzae;
    final zzq _statement = zzb.zzh(1, _sql);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.zzaw(_argIndex);
    } else {
      _statement.zzj(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = ju.zze.zzbz(__db, _statement);
    try {
      final int _cursorIndexOfId = zzbz.zzbm(_cursor, "id");
      final int _cursorIndexOfRandomId = zzbz.zzbm(_cursor, "randomId");
      final int _cursorIndexOfConversationId = zzbz.zzbm(_cursor, "conversationId");
      final int _cursorIndexOfCreated = zzbz.zzbm(_cursor, "created");
      final int _cursorIndexOfBody = zzbz.zzbm(_cursor, "body");
      final int _cursorIndexOfBodyJson = zzbz.zzbm(_cursor, "bodyJson");
      final int _cursorIndexOfRead = zzbz.zzbm(_cursor, "read");
      final int _cursorIndexOfType = zzbz.zzbm(_cursor, "type");
      final int _cursorIndexOfSentVia = zzbz.zzbm(_cursor, "sentVia");
      final int _cursorIndexOfFirst = zzbz.zzbm(_cursor, "first");
      final int _cursorIndexOfDirection = zzbz.zzbm(_cursor, "direction");
      final int _cursorIndexOfStatus = zzbz.zzbm(_cursor, "status");
      final int _cursorIndexOfReplyType = zzbz.zzbm(_cursor, "replyType");
      final int _cursorIndexOfMessageFrom = zzbz.zzbm(_cursor, "messageFrom");
      final int _cursorIndexOfAttachPath = zzbz.zzbm(_cursor, "attachPath");
      final int _cursorIndexOfInSendingProcess = zzbz.zzbm(_cursor, "inSendingProcess");
      // Each row is mapped exactly as in getAll.
      final List<FailSendingMessage> _result = new ArrayList<FailSendingMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FailSendingMessage _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _item = new FailSendingMessage(_tmpId);
        if (_cursor.isNull(_cursorIndexOfRandomId)) {
          _item.randomId = null;
        } else {
          _item.randomId = _cursor.getString(_cursorIndexOfRandomId);
        }
        if (_cursor.isNull(_cursorIndexOfConversationId)) {
          _item.conversationId = null;
        } else {
          _item.conversationId = _cursor.getString(_cursorIndexOfConversationId);
        }
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _item.created = null;
        } else {
          _item.created = _cursor.getString(_cursorIndexOfCreated);
        }
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _item.body = null;
        } else {
          _item.body = _cursor.getString(_cursorIndexOfBody);
        }
        if (_cursor.isNull(_cursorIndexOfBodyJson)) {
          _item.bodyJson = null;
        } else {
          _item.bodyJson = _cursor.getString(_cursorIndexOfBodyJson);
        }
        final Integer _tmpRead;
        if (_cursor.isNull(_cursorIndexOfRead)) {
          _tmpRead = null;
        } else {
          _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        }
        _item.read = _tmpRead == null ? null : _tmpRead != 0;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfSentVia)) {
          _item.sentVia = null;
        } else {
          _item.sentVia = _cursor.getString(_cursorIndexOfSentVia);
        }
        final Integer _tmpFirst;
        if (_cursor.isNull(_cursorIndexOfFirst)) {
          _tmpFirst = null;
        } else {
          _tmpFirst = _cursor.getInt(_cursorIndexOfFirst);
        }
        _item.first = _tmpFirst == null ? null : _tmpFirst != 0;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _item.direction = null;
        } else {
          _item.direction = _cursor.getString(_cursorIndexOfDirection);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfReplyType)) {
          _item.replyType = null;
        } else {
          _item.replyType = _cursor.getString(_cursorIndexOfReplyType);
        }
        if (_cursor.isNull(_cursorIndexOfMessageFrom)) {
          _item.messageFrom = null;
        } else {
          _item.messageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
        }
        if (_cursor.isNull(_cursorIndexOfAttachPath)) {
          _item.attachPath = null;
        } else {
          _item.attachPath = _cursor.getString(_cursorIndexOfAttachPath);
        }
        final Integer _tmpInSendingProcess;
        if (_cursor.isNull(_cursorIndexOfInSendingProcess)) {
          _tmpInSendingProcess = null;
        } else {
          _tmpInSendingProcess = _cursor.getInt(_cursorIndexOfInSendingProcess);
        }
        _item.inSendingProcess = _tmpInSendingProcess == null ? null : _tmpInSendingProcess != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.zzd();
    }
  }
}
