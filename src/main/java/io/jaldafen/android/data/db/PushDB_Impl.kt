/*
 * Implements the Room database for a single table, ShowedPush, whose rows hold only a non-null
 * text primary key id. createOpenHelper gives RoomOpenHelper a schema version 2 delegate that
 * creates, drops and validates that table, then passes it to the configured SQLite open helper
 * factory. When the database opens, onOpen stores it and starts the invalidation tracker, which
 * watches ShowedPush alone. The DAO is built on the first showedPushDao call and reused after
 * that, and clearAllTables empties the table from a background thread.
 */
package io.jaldafen.android.data.db

import androidx.room.RoomOpenHelper
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper.Delegate
import androidx.room.RoomOpenHelper.ValidationResult
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import io.jaldafen.android.data.db.messages.ShowedPushDao
import io.jaldafen.android.data.db.messages.ShowedPushDaoImpl

class PushDB_Impl : PushDB() {
  /**
   * The lazy delegate builds one ShowedPushDaoImpl on first access and returns that same instance
   * on later calls.
   */
  private val _showedPushDao: ShowedPushDao by lazy {
    ShowedPushDaoImpl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config,
        object : Delegate(2) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `ShowedPush` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 stores the identity hash; on later opens RoomOpenHelper checks it against the
        // first hash string passed after this delegate, so the two must stay identical.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'da5c59bfcb9f97692583faf45ae9db9e')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // The table is dropped before the callbacks are told, so onDestructiveMigration sees the
        // database with the old table already gone.
        db.execSQL("DROP TABLE IF EXISTS `ShowedPush`")
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_item in _callbacks) {
            _item.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_item in _callbacks) {
            _item.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The connection is stored before the invalidation tracker and the callbacks run, so both
        // can reach it through the base class.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_item in _callbacks) {
            _item.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected shape (column id of type TEXT, not null, primary key position 1, no
      // foreign keys or indices) and compares it with what TableInfo.read finds in the file; a
      // mismatch fails the open and reports both shapes.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): ValidationResult {
        val _columnsShowedPush: HashMap<String, TableInfo.Column> = HashMap(1)
        _columnsShowedPush.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysShowedPush: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesShowedPush: HashSet<TableInfo.Index> = HashSet(0)
        val _infoShowedPush: TableInfo = TableInfo("ShowedPush", _columnsShowedPush, _foreignKeysShowedPush, _indicesShowedPush)
        val _existingShowedPush: TableInfo = TableInfo.read(db, "ShowedPush")
        if (!_infoShowedPush.equals(_existingShowedPush)) {
          return ValidationResult(false, "ShowedPush(io.jaldafen.android.data.db.messages.ShowedPush).\n"
                  + " Expected:\n" + _infoShowedPush + "\n"
                  + " Found:\n" + _existingShowedPush)
        }
        return ValidationResult(true, null)
      }
    }, "da5c59bfcb9f97692583faf45ae9db9e", "8d342da188d826927a9a4de67bc2cecd")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build()
    // The factory from the configuration decides which concrete helper backs this database.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: java.util.HashMap<String, String> = HashMap(0)
    val _viewTables: java.util.HashMap<String, Set<String>> = HashMap(0)
    // No shadow tables or views are passed, so only changes to ShowedPush notify observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ShowedPush")
  }

  public override fun clearAllTables() {
    // Throws when called on the main thread, because deleting rows and vacuuming block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `ShowedPush`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // A full WAL checkpoint runs after the transaction ends; VACUUM runs only outside any
      // enclosing transaction, because SQLite refuses to VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<out Any?>, List<Class<out Any?>>> {
    val _typeConvertersMap: HashMap<Class<out Any?>, List<Class<out Any?>>> = HashMap()
    _typeConvertersMap.put(ShowedPushDao::class.java, ShowedPushDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    // Both sets are empty, so version changes depend on manual migrations or destructive fallback.
    return _autoSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  public override fun showedPushDao(): ShowedPushDao = _showedPushDao
}
