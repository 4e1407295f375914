/*
 * Implements the SQLite-backed CarrotSdkDB over nine tables and exposes seven lazily built DAO
 * implementations. Room drives it through createOpenHelper, whose delegate creates, drops and
 * validates the schema and passes create, open and destructive-migration events to every
 * registered callback. onOpen stores the opened database and starts the invalidation tracker,
 * which watches the same nine table names that createAllTables, dropAllTables and clearAllTables
 * list. Each table is described in several places: the CREATE statement, the expected TableInfo in
 * onValidateSchema, the tracker list and the DELETE and DROP lists. All of these must change
 * together.
 */
package io.jaldafen.android.data.db

import androidx.room.RoomOpenHelper
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper.Delegate
import androidx.room.RoomOpenHelper.ValidationResult
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.room.migration.AutoMigrationSpec
import io.jaldafen.android.data.db.files.SavedFileDao
import io.jaldafen.android.data.db.files.SavedFileDaoImpl
import io.jaldafen.android.data.db.messages.BaseMessageDao
import io.jaldafen.android.data.db.messages.BaseShowedPushDao
import io.jaldafen.android.data.db.messages.ExpirationMessageDao
import io.jaldafen.android.data.db.messages.ExpirationMessageDaoImpl
import io.jaldafen.android.data.db.messages.FailSendingMessageDao
import io.jaldafen.android.data.db.messages.FailSendingMessageDaoImpl
import io.jaldafen.android.data.db.messages.MessageDao
import io.jaldafen.android.data.db.messages.ReadMessageDao
import io.jaldafen.android.data.db.messages.ReadMessageDaoImpl
import io.jaldafen.android.data.db.messages.SendingMessageToBroadcastReceiverDao
import io.jaldafen.android.data.db.messages.SendingMessageToBroadcastReceiverDaoImpl
import io.jaldafen.android.data.db.messages.ShowedPushDao
import io.jaldafen.android.data.db.popup.PopUpDao
import io.jaldafen.android.data.db.popup.PopUpDaoImpl
import io.jaldafen.android.data.db.triggers.TriggerDao
import io.jaldafen.android.data.db.triggers.TriggerDaoImpl
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Локальная база данных CarrotSDK.
 */
class CarrotSdkDB_Impl : CarrotSdkDB() {
  /**
   * Each DAO is created on first access and bound to this database; Kotlin's default lazy is
   * synchronized, so concurrent first calls still get one shared instance per database.
   */
  private val _expirationMessageDao: Lazy<ExpirationMessageDao> = lazy {
    ExpirationMessageDaoImpl(this)
  }

  private val _failSendingMessageDao: Lazy<FailSendingMessageDao> = lazy {
    FailSendingMessageDaoImpl(this)
  }

  private val _popUpDao: Lazy<PopUpDao> = lazy {
    PopUpDaoImpl(this)
  }

  private val _readMessageDao: Lazy<ReadMessageDao> = lazy {
    ReadMessageDaoImpl(this)
  }

  private val _savedFileDao: Lazy<SavedFileDao> = lazy {
    SavedFileDaoImpl(this)
  }

  /**
   * Same lazy pattern as the other DAO fields; the accessor near the end of the class returns this
   * single instance.
   */
  private val _sendingMessageToBroadcastReceiverDao:
      Lazy<SendingMessageToBroadcastReceiverDao> = lazy {
    SendingMessageToBroadcastReceiverDaoImpl(this)
  }

  private val _triggerDao: Lazy<TriggerDao> = lazy {
    TriggerDaoImpl(this)
  }

  /**
   * Both maps are empty because no table here has shadow tables or views; the varargs must name
   * exactly the tables created in createAllTables, or writes to a missing name would not notify
   * observers.
   */
  override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, MutableSet<String>>(0)
    return InvalidationTracker(this, shadowTablesMap, viewTables, "ReadMessage",
        "SendingMessageToBroadcastReceiver", "SavedFile", "ClosedMessage", "ExpirationMessage",
        "FailSendingMessage", "ShowedPush", "PopUpDbEntity", "TriggerDbEntity")
  }

  /**
   * Empties every table in one transaction, so either all nine lose their rows or, if any DELETE
   * throws, none do; room_master_table is left alone, so the stored identity hash survives.
   */
  override fun clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below can block
    // for a long time.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The transaction is opened through the database class rather than through _db directly, and
      // setTransactionSuccessful must run before endTransaction or all the deletes roll back.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `ReadMessage`")
      _db.execSQL("DELETE FROM `SendingMessageToBroadcastReceiver`")
      _db.execSQL("DELETE FROM `SavedFile`")
      _db.execSQL("DELETE FROM `ClosedMessage`")
      _db.execSQL("DELETE FROM `ExpirationMessage`")
      _db.execSQL("DELETE FROM `FailSendingMessage`")
      _db.execSQL("DELETE FROM `ShowedPush`")
      _db.execSQL("DELETE FROM `PopUpDbEntity`")
      _db.execSQL("DELETE FROM `TriggerDbEntity`")
      super.setTransactionSuccessful()
    } finally {
      // endTransaction runs in finally so a failed DELETE still closes the transaction, which then
      // rolls back because it was never marked successful.
      super.endTransaction()
      // Forces a full WAL checkpoint so the deletions reach the main database file; the returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite cannot VACUUM inside a transaction, so if the caller wrapped this call in an outer
      // transaction, the file is not compacted here.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Builds the platform open helper from Room's configuration; the delegate below holds all schema
   * work, and RoomOpenHelper decides when each hook runs.
   */
  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The delegate carries schema version 23; RoomOpenHelper compares it with the version stored
    // in the file to choose between creating the schema, running migrations or opening as is.
    val _openHelperDelegate: Delegate = object : Delegate(23) {
      // Runs only on a fresh database file; IF NOT EXISTS makes a repeat run harmless, and every
      // column type and NOT NULL flag here must match what onValidateSchema expects.
      override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReadMessage` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `SendingMessageToBroadcastReceiver` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `SavedFile` (`id` TEXT NOT NULL, `localUri` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ClosedMessage` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExpirationMessage` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Only id is NOT NULL in this table; all other columns may hold NULL, matching
        // notNull=false for them in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FailSendingMessage` (`id` TEXT NOT NULL, `randomId` TEXT, `conversationId` TEXT, `created` TEXT, `body` TEXT, `bodyJson` TEXT, `read` INTEGER, `type` TEXT, `sentVia` TEXT, `first` INTEGER, `direction` TEXT, `status` TEXT, `replyType` TEXT, `messageFrom` TEXT, `attachPath` TEXT, `inSendingProcess` INTEGER, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `ShowedPush` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `PopUpDbEntity` (`id` TEXT NOT NULL, `state` TEXT NOT NULL, `bodyJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `backgroundColor` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `TriggerDbEntity` (`id` TEXT NOT NULL, `kind` INTEGER NOT NULL, `url` TEXT NOT NULL, `comparison` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Holds a single row with a fixed id, which INSERT OR REPLACE overwrites, so the stored
        // identity hash never accumulates duplicates.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // This hash string must stay identical to the first hash passed to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '48faa881d768ccb52d573bbe933bd81f')")
      }

      // Drops the same nine tables listed in createAllTables but not room_master_table; this is
      // the destructive path, and callbacks are notified afterwards.
      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `ReadMessage`")
        db.execSQL("DROP TABLE IF EXISTS `SendingMessageToBroadcastReceiver`")
        db.execSQL("DROP TABLE IF EXISTS `SavedFile`")
        db.execSQL("DROP TABLE IF EXISTS `ClosedMessage`")
        db.execSQL("DROP TABLE IF EXISTS `ExpirationMessage`")
        db.execSQL("DROP TABLE IF EXISTS `FailSendingMessage`")
        db.execSQL("DROP TABLE IF EXISTS `ShowedPush`")
        db.execSQL("DROP TABLE IF EXISTS `PopUpDbEntity`")
        db.execSQL("DROP TABLE IF EXISTS `TriggerDbEntity`")
        // mCallbacks is read once into a local and may be null when no callback was registered, in
        // which case nobody is notified.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          // Each registered callback is told of the destructive migration
          val _iterator = _callbacks.iterator()
          while (_iterator.hasNext()) {
            _iterator.next().onDestructiveMigration(db)
          }
        }
      }

      // Called after createAllTables on a fresh file; this only forwards the event to each
      // registered callback.
      override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          while (_iterator.hasNext()) {
            _iterator.next().onCreate(db)
          }
        }
      }

      // mDatabase is assigned first, then the invalidation tracker is initialised on this
      // connection, and only then are callbacks run, so callback code sees a database whose change
      // tracking is already set up.
      override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          val _iterator = _callbacks.iterator()
          while (_iterator.hasNext()) {
            _iterator.next().onOpen(db)
          }
        }
      }

      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes any FTS sync triggers before migrations run; onPostMigrate below has nothing to
        // undo.
        dropFtsSyncTriggers(db)
      }

      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Checks the tables one at a time in a fixed order: it builds the expected TableInfo, reads
      // the live schema with TableInfo.read and compares the two. It returns at the first
      // mismatch, so later tables are not checked, and it returns success only when all nine
      // match.
      override fun onValidateSchema(db: SupportSQLiteDatabase): ValidationResult {
        val _columnsReadMessage: HashMap<String, Column> = HashMap<String,
            Column>(1)
        // Column arguments are name, SQL type, notNull, primary-key position and default value;
        // ("id", "TEXT", true, 1, null) means a NOT NULL TEXT column that is the first key column
        // and has no default.
        _columnsReadMessage.put("id", Column("id", "TEXT", true, 1, null, 1))
        val _foreignKeysReadMessage: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesReadMessage: HashSet<Index> = HashSet<Index>(0)
        val _infoReadMessage: TableInfo = TableInfo("ReadMessage", _columnsReadMessage,
            _foreignKeysReadMessage, _indicesReadMessage)
        // Reads the columns, foreign keys and indices that actually exist in the opened file under
        // this table name.
        val _existingReadMessage: TableInfo = TableInfo.read(db, "ReadMessage")
        // On a mismatch the message includes the table and entity class, the expected TableInfo
        // and the found TableInfo, so the failure shows exactly which definition differs.
        if (!_infoReadMessage.equals(_existingReadMessage)) {
          return ValidationResult(false, """
              |ReadMessage(io.jaldafen.android.data.db.messages.ReadMessage).
              | Expected:
              |""".trimMargin() + _infoReadMessage + """
              |
              | Found:
              |""".trimMargin() + _existingReadMessage)
        }
        val _columnsSendingMessageToBroadcastReceiver: HashMap<String, Column> =
                HashMap<String, Column>(1)
        _columnsSendingMessageToBroadcastReceiver.put("id", Column("id", "TEXT", true, 1, null, 1))
        val _foreignKeysSendingMessageToBroadcastReceiver: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesSendingMessageToBroadcastReceiver: HashSet<Index> = HashSet<Index>(0)
        val _infoSendingMessageToBroadcastReceiver: TableInfo =
                TableInfo("SendingMessageToBroadcastReceiver", _columnsSendingMessageToBroadcastReceiver,
                _foreignKeysSendingMessageToBroadcastReceiver,
                _indicesSendingMessageToBroadcastReceiver)
        val _existingSendingMessageToBroadcastReceiver: TableInfo =
                TableInfo.read(db, "SendingMessageToBroadcastReceiver")
        if (!_infoSendingMessageToBroadcastReceiver.equals(_existingSendingMessageToBroadcastReceiver)) {
          return ValidationResult(false, """
              |SendingMessageToBroadcastReceiver(io.jaldafen.android.data.db.messages.SendingMessageToBroadcastReceiver).
              | Expected:
              |""".trimMargin() + _infoSendingMessageToBroadcastReceiver + """
              |
              | Found:
              |""".trimMargin() + _existingSendingMessageToBroadcastReceiver)
        }
        // The map capacity equals the column count, here three: id as the key, plus localUri and
        // url, both NOT NULL.
        val _columnsSavedFile: HashMap<String, Column> = HashMap<String, Column>(3)
        _columnsSavedFile.put("id", Column("id", "TEXT", true, 1, null, 1))
        // A primary-key position of 0 means the column is not part of the key; every table in this
        // schema uses the single-column key id.
        _columnsSavedFile.put("localUri", Column("localUri", "TEXT", true, 0, null, 1))
        _columnsSavedFile.put("url", Column("url", "TEXT", true, 0, null, 1))
        val _foreignKeysSavedFile: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesSavedFile: HashSet<Index> = HashSet<Index>(0)
        val _infoSavedFile: TableInfo = TableInfo("SavedFile", _columnsSavedFile,
            _foreignKeysSavedFile, _indicesSavedFile)
        val _existingSavedFile: TableInfo = TableInfo.read(db, "SavedFile")
        if (!_infoSavedFile.equals(_existingSavedFile)) {
          return ValidationResult(false, """
              |SavedFile(io.jaldafen.android.data.db.files.SavedFile).
              | Expected:
              |""".trimMargin() + _infoSavedFile + """
              |
              | Found:
              |""".trimMargin() + _existingSavedFile)
        }
        // ClosedMessage has no DAO field in this class, but its schema is still created,
        // validated, cleared and tracked like every other table.
        val _columnsClosedMessage: HashMap<String, Column> = HashMap<String,
            Column>(1)
        _columnsClosedMessage.put("id", Column("id", "TEXT", true, 1, null, 1))
        val _foreignKeysClosedMessage: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesClosedMessage: HashSet<Index> = HashSet<Index>(0)
        val _infoClosedMessage: TableInfo = TableInfo("ClosedMessage", _columnsClosedMessage,
            _foreignKeysClosedMessage, _indicesClosedMessage)
        val _existingClosedMessage: TableInfo = TableInfo.read(db, "ClosedMessage")
        if (!_infoClosedMessage.equals(_existingClosedMessage)) {
          return ValidationResult(false, """
              |ClosedMessage(io.jaldafen.android.data.db.messages.ClosedMessage).
              | Expected:
              |""".trimMargin() + _infoClosedMessage + """
              |
              | Found:
              |""".trimMargin() + _existingClosedMessage)
        }
        val _columnsExpirationMessage: HashMap<String, Column> = HashMap<String,
            Column>(1)
        _columnsExpirationMessage.put("id", Column("id", "TEXT", true, 1, null, 1))
        val _foreignKeysExpirationMessage: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesExpirationMessage: HashSet<Index> = HashSet<Index>(0)
        val _infoExpirationMessage: TableInfo = TableInfo("ExpirationMessage",
            _columnsExpirationMessage, _foreignKeysExpirationMessage, _indicesExpirationMessage)
        val _existingExpirationMessage: TableInfo = TableInfo.read(db, "ExpirationMessage")
        if (!_infoExpirationMessage.equals(_existingExpirationMessage)) {
          return ValidationResult(false, """
              |ExpirationMessage(io.jaldafen.android.data.db.messages.ExpirationMessage).
              | Expected:
              |""".trimMargin() + _infoExpirationMessage + """
              |
              | Found:
              |""".trimMargin() + _existingExpirationMessage)
        }
        // Sixteen columns, matching the CREATE statement; id is the only one with notNull=true, so
        // a NOT NULL added to any other column would make validation fail.
        val _columnsFailSendingMessage: HashMap<String, Column> = HashMap<String,
            Column>(16)
        _columnsFailSendingMessage.put("id", Column("id", "TEXT", true, 1, null, 1))
        _columnsFailSendingMessage.put("randomId", Column("randomId", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("conversationId", Column("conversationId", "TEXT", false, 0, null,
            1))
        _columnsFailSendingMessage.put("created", Column("created", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("body", Column("body", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("bodyJson", Column("bodyJson", "TEXT", false, 0, null, 1))
        // read, first and inSendingProcess are stored as INTEGER, while the remaining non-key
        // columns are TEXT.
        _columnsFailSendingMessage.put("read", Column("read", "INTEGER", false, 0, null, 1))
        _columnsFailSendingMessage.put("type", Column("type", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("sentVia", Column("sentVia", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("first", Column("first", "INTEGER", false, 0, null, 1))
        _columnsFailSendingMessage.put("direction", Column("direction", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("status", Column("status", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("replyType", Column("replyType", "TEXT", false, 0, null, 1))
        _columnsFailSendingMessage.put("messageFrom", Column("messageFrom", "TEXT", false, 0, null,
            1))
        _columnsFailSendingMessage.put("attachPath", Column("attachPath", "TEXT", false, 0, null,
            1))
        _columnsFailSendingMessage.put("inSendingProcess", Column("inSendingProcess", "INTEGER",
            false, 0, null, 1))
        val _foreignKeysFailSendingMessage: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesFailSendingMessage: HashSet<Index> = HashSet<Index>(0)
        val _infoFailSendingMessage: TableInfo = TableInfo("FailSendingMessage",
            _columnsFailSendingMessage, _foreignKeysFailSendingMessage, _indicesFailSendingMessage)
        val _existingFailSendingMessage: TableInfo = TableInfo.read(db, "FailSendingMessage")
        if (!_infoFailSendingMessage.equals(_existingFailSendingMessage)) {
          return ValidationResult(false, """
              |FailSendingMessage(io.jaldafen.android.data.db.messages.FailSendingMessage).
              | Expected:
              |""".trimMargin() + _infoFailSendingMessage + """
              |
              | Found:
              |""".trimMargin() + _existingFailSendingMessage)
        }
        // ShowedPush, like ReadMessage, SendingMessageToBroadcastReceiver, ClosedMessage and
        // ExpirationMessage, holds only a TEXT id key.
        val _columnsShowedPush: HashMap<String, Column> = HashMap<String,
            Column>(1)
        _columnsShowedPush.put("id", Column("id", "TEXT", true, 1, null, 1))
        val _foreignKeysShowedPush: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesShowedPush: HashSet<Index> = HashSet<Index>(0)
        val _infoShowedPush: TableInfo = TableInfo("ShowedPush", _columnsShowedPush,
            _foreignKeysShowedPush, _indicesShowedPush)
        val _existingShowedPush: TableInfo = TableInfo.read(db, "ShowedPush")
        if (!_infoShowedPush.equals(_existingShowedPush)) {
          return ValidationResult(false, """
              |ShowedPush(io.jaldafen.android.data.db.messages.ShowedPush).
              | Expected:
              |""".trimMargin() + _infoShowedPush + """
              |
              | Found:
              |""".trimMargin() + _existingShowedPush)
        }
        // All five PopUpDbEntity columns are NOT NULL; expirationTime is the only INTEGER among
        // them.
        val _columnsPopUpDbEntity: HashMap<String, Column> = HashMap<String,
            Column>(5)
        _columnsPopUpDbEntity.put("id", Column("id", "TEXT", true, 1, null, 1))
        _columnsPopUpDbEntity.put("state", Column("state", "TEXT", true, 0, null, 1))
        _columnsPopUpDbEntity.put("bodyJson", Column("bodyJson", "TEXT", true, 0, null, 1))
        _columnsPopUpDbEntity.put("expirationTime", Column("expirationTime", "INTEGER", true, 0, null,
            1))
        _columnsPopUpDbEntity.put("backgroundColor", Column("backgroundColor", "TEXT", true, 0, null,
            1))
        val _foreignKeysPopUpDbEntity: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesPopUpDbEntity: HashSet<Index> = HashSet<Index>(0)
        val _infoPopUpDbEntity: TableInfo = TableInfo("PopUpDbEntity", _columnsPopUpDbEntity,
            _foreignKeysPopUpDbEntity, _indicesPopUpDbEntity)
        val _existingPopUpDbEntity: TableInfo = TableInfo.read(db, "PopUpDbEntity")
        if (!_infoPopUpDbEntity.equals(_existingPopUpDbEntity)) {
          return ValidationResult(false, """
              |PopUpDbEntity(io.jaldafen.android.data.db.popup.PopUpDbEntity).
              | Expected:
              |""".trimMargin() + _infoPopUpDbEntity + """
              |
              | Found:
              |""".trimMargin() + _existingPopUpDbEntity)
        }
        // TriggerDbEntity expects four NOT NULL columns, with kind as INTEGER and url and
        // comparison as TEXT.
        val _columnsTriggerDbEntity: HashMap<String, Column> = HashMap<String,
            Column>(4)
        _columnsTriggerDbEntity.put("id", Column("id", "TEXT", true, 1, null, 1))
        _columnsTriggerDbEntity.put("kind", Column("kind", "INTEGER", true, 0, null, 1))
        _columnsTriggerDbEntity.put("url", Column("url", "TEXT", true, 0, null, 1))
        _columnsTriggerDbEntity.put("comparison", Column("comparison", "TEXT", true, 0, null, 1))
        val _foreignKeysTriggerDbEntity: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesTriggerDbEntity: HashSet<Index> = HashSet<Index>(0)
        val _infoTriggerDbEntity: TableInfo = TableInfo("TriggerDbEntity", _columnsTriggerDbEntity,
            _foreignKeysTriggerDbEntity, _indicesTriggerDbEntity)
        val _existingTriggerDbEntity: TableInfo = TableInfo.read(db, "TriggerDbEntity")
        if (!_infoTriggerDbEntity.equals(_existingTriggerDbEntity)) {
          return ValidationResult(false, """
              |TriggerDbEntity(io.jaldafen.android.data.db.triggers.TriggerDbEntity).
              | Expected:
              |""".trimMargin() + _infoTriggerDbEntity + """
              |
              | Found:
              |""".trimMargin() + _existingTriggerDbEntity)
        }
        // Reached only when all nine tables matched their expected definitions.
        return ValidationResult(true, null)
      }
    }
    // RoomOpenHelper receives the delegate plus two identity hashes; it compares them with the
    // hash stored in room_master_table when the file is opened.
    val _sqliteConfig: RoomOpenHelper = RoomOpenHelper(config, _openHelperDelegate,
        "48faa881d768ccb52d573bbe933bd81f", "499bd4816e974b9ee8d2b283c08d5fb8")
    // The name comes from the configuration; for SupportSQLiteOpenHelper a null name means an
    // in-memory database.
    val _configBuilder: SupportSQLiteOpenHelper.Configuration.Builder =
        SupportSQLiteOpenHelper.Configuration.builder(config.context)
    val _name = config.name
    val _context = config.context
    // The helper is built by whatever factory the configuration supplies, with RoomOpenHelper as
    // its callback so the delegate hooks above run during open.
    return config.sqliteOpenHelperFactory.create(_configBuilder.name(_name).callback(_sqliteConfig).build())
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares; MessageDao and
   * ShowedPushDao take theirs from BaseMessageDao and BaseShowedPushDao.
   */
  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>,
        List<Class<*>>>()
    _typeConvertersMap.put(ReadMessageDao::class.java, ReadMessageDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(SendingMessageToBroadcastReceiverDao::class.java,
        SendingMessageToBroadcastReceiverDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(SavedFileDao::class.java, SavedFileDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(MessageDao::class.java, BaseMessageDao.getRequiredConverters())
    _typeConvertersMap.put(ExpirationMessageDao::class.java,
        ExpirationMessageDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(FailSendingMessageDao::class.java,
        FailSendingMessageDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ShowedPushDao::class.java, BaseShowedPushDao.getRequiredConverters())
    _typeConvertersMap.put(PopUpDao::class.java, PopUpDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(TriggerDao::class.java, TriggerDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are needed, so an empty set is returned.
   */
  override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations are defined, so the supplied specs map is not consulted and an empty
   * list is returned.
   */
  override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<androidx.room.migration.Migration> {
    val _autoMigrations: List<androidx.room.migration.Migration> = ArrayList<androidx.room.migration.Migration>()
    return _autoMigrations
  }

  /**
   * Each DAO accessor returns the lazy instance, building it on the first call and reusing it
   * afterwards.
   */
  override fun expirationMessageDao(): ExpirationMessageDao = _expirationMessageDao.value

  override fun failSendingMessageDao(): FailSendingMessageDao = _failSendingMessageDao.value

  override fun popUpDao(): PopUpDao = _popUpDao.value

  override fun readMessageDao(): ReadMessageDao = _readMessageDao.value

  override fun savedFileDao(): SavedFileDao = _savedFileDao.value

  /**
   * Same lazy accessor as the others, for the SendingMessageToBroadcastReceiver DAO.
   */
  override
      fun sendingMessageToBroadcastReceiverDao(): SendingMessageToBroadcastReceiverDao =
      _sendingMessageToBroadcastReceiverDao.value

  override fun triggerDao(): TriggerDao = _triggerDao.value
}
