/*
 * Stores and reads FailSendingMessage rows in a SQLite table through Room. Writes use three
 * objects built once in the constructor: an insert-or-replace adapter that binds all sixteen
 * columns, a reusable DELETE by id, and a reusable UPDATE of the inSendingProcess flag. Each write
 * runs in its own transaction. The two queries return only rows whose inSendingProcess is 0,
 * either all of them or those of one conversation, and rebuild each row field by field, turning
 * the three Boolean columns back from integers. updateProcessStatus and the queries work as a
 * pair: a nonzero flag hides a row from both queries until it is set back to 0.
 */
package io.jaldafen.android.data.db.messages;

import android.database.Cursor;

import androidx.room.util.DBUtil;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FailSendingMessageDaoImpl implements FailSendingMessageDao {
  // Database shared by every operation in this class; all transactions, statements and queries run
  // against it.
  private final RoomDatabase __db;

  // Built once and reused for every insert. It supplies the INSERT OR REPLACE text below and calls
  // bind for each entity passed to insert.
  private final EntityInsertionAdapter __insertionAdapterOfFailSendingMessage;

  // Reusable DELETE statement. Each caller must acquire it and release it afterwards so that later
  // calls can use it again.
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  // Reusable UPDATE statement for the inSendingProcess flag, with the same acquire-then-release
  // rule as the DELETE statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProcessStatus;

  public FailSendingMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a new row that conflicts with a stored row on a key or unique
    // constraint makes SQLite delete the old row and insert this one. Re-inserting the same
    // message therefore overwrites all sixteen columns instead of failing.
    this.__insertionAdapterOfFailSendingMessage = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FailSendingMessage` (`id`,`randomId`,`conversationId`,`created`,`body`,`bodyJson`,`read`,`type`,`sentVia`,`first`,`direction`,`status`,`replyType`,`messageFrom`,`attachPath`,`inSendingProcess`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        // The adapter is raw, so this cast is unchecked: passing anything other than a
        // FailSendingMessage throws ClassCastException here.
        bind(stmt, (FailSendingMessage) value);
      }

      // Binds all 16 positions exactly once, in column-list order. A null field takes the separate
      // branch for its index, so it is never passed to bindString or bindLong.
      public void bind(SupportSQLiteStatement stmt, FailSendingMessage value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.randomId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.randomId);
        }
        if (value.conversationId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.conversationId);
        }
        if (value.created == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.created);
        }
        if (value.body == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.body);
        }
        if (value.bodyJson == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.bodyJson);
        }
        // SQLite has no Boolean type, so Boolean fields are stored as integers. true becomes 1 and
        // false becomes 0. A null Boolean stays NULL rather than defaulting to false.
        final Integer _tmp;
        _tmp = value.read == null ? null : (value.read ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.type == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.type);
        }
        if (value.sentVia == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sentVia);
        }
        final Integer _tmp_1;
        _tmp_1 = value.first == null ? null : (value.first ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.direction == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.direction);
        }
        if (value.status == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.status);
        }
        if (value.replyType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.replyType);
        }
        if (value.messageFrom == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.messageFrom);
        }
        if (value.attachPath == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.attachPath);
        }
        final Integer _tmp_2;
        // Same mapping for the flag the queries filter on. A row stored with NULL here never
        // matches inSendingProcess = 0, so it is left out of getAll and getAllByConversationId.
        _tmp_2 = value.inSendingProcess == null ? null : (value.inSendingProcess ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the id, bound in remove.
        final String _query = "DELETE FROM failsendingmessage WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProcessStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new flag value and placeholder 2 is the id, matching the binding
        // order in updateProcessStatus.
        final String _query = "UPDATE failsendingmessage SET inSendingProcess=? WHERE id = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because the Boolean columns are converted inline, in bind and in the
  // queries, and no converter class is used.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final FailSendingMessage failSendingMessage) {
    // Room check that this blocking call is not being made inside a suspending transaction. It
    // runs before any statement is touched.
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
    // The statement is acquired before binding. The outer finally releases it even when the delete
    // or the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    // A null id binds NULL. Because id = NULL is never true in SQL, nothing is deleted in that
    // case.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows is discarded, so removing an id that is not stored is not an
        // error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  @Override
  public void updateProcessStatus(final String id, final int inProcess) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProcessStatus.acquire();
    int _argIndex = 1;
    // Example: updateProcessStatus("a", 1) binds 1, then "a", and sets inSendingProcess to 1 on
    // row "a". After that, getAll skips the row until a later call passes 0. Any nonzero value,
    // such as 2, reads back as true.
    _stmt.bindLong(_argIndex, inProcess);
    _argIndex = 2;
    // A null id binds NULL, which matches no row, so nothing is updated.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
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
    // Only rows stored with false (0) come back. Rows whose flag is 1 or NULL are excluded.
    final String _sql = "SELECT * FROM failsendingmessage WHERE inSendingProcess = 0";
    TreeMap queryPool = RoomSQLiteQuery.queryPool;
    // Borrows a pooled query object with zero argument slots. The finally releases it after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query at once on the calling thread. The returned cursor must be closed, which the
    // finally does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, because SELECT * does not
      // fix the column order in this code. A column missing from the table makes this throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRandomId = CursorUtil.getColumnIndexOrThrow(_cursor, "randomId");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyJson");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSentVia = CursorUtil.getColumnIndexOrThrow(_cursor, "sentVia");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "first");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
      final int _cursorIndexOfMessageFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "messageFrom");
      final int _cursorIndexOfAttachPath = CursorUtil.getColumnIndexOrThrow(_cursor, "attachPath");
      final int _cursorIndexOfInSendingProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "inSendingProcess");
      // The list is sized from the row count. An empty table yields an empty list, never null.
      final List<FailSendingMessage> _result = new ArrayList<FailSendingMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FailSendingMessage _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        // Only id goes through the constructor. Every other field is assigned afterwards, and a
        // NULL column leaves its field null.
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
        // Reading reverses the bind mapping: NULL gives null, 0 gives false, and any other
        // integer, for example 2, gives true.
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
        // Every row reaching here was selected with inSendingProcess = 0, so this field is always
        // false in the returned items.
        _item.inSendingProcess = _tmpInSendingProcess == null ? null : _tmpInSendingProcess != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. This happens on
      // success and on exceptions alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FailSendingMessage> getAllByConversationId(final String conversationId) {
    final String _sql = "SELECT * FROM failsendingmessage WHERE conversationId = ? AND inSendingProcess = 0";
    TreeMap queryPool = RoomSQLiteQuery.queryPool;
    // One argument slot, for the conversationId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread, like getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRandomId = CursorUtil.getColumnIndexOrThrow(_cursor, "randomId");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfBodyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyJson");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSentVia = CursorUtil.getColumnIndexOrThrow(_cursor, "sentVia");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "first");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
      final int _cursorIndexOfMessageFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "messageFrom");
      final int _cursorIndexOfAttachPath = CursorUtil.getColumnIndexOrThrow(_cursor, "attachPath");
      final int _cursorIndexOfInSendingProcess = CursorUtil.getColumnIndexOrThrow(_cursor, "inSendingProcess");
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
      _statement.release();
    }
  }
}
