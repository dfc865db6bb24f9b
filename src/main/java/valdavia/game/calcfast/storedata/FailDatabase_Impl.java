/*
 * Concrete database behind FailDatabase: it creates and checks the FailEntity schema when the
 * SQLite file opens, tracks changes to that table and hands out one shared FailDao. The helper
 * built here runs createAllTables on a new file and validateMigration after an upgrade. onOpen
 * runs on every open and starts the invalidation tracking that topFails relies on.
 */
package valdavia.game.calcfast.storedata;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class FailDatabase_Impl extends FailDatabase {
  private volatile FailDao _failDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // calculation is TEXT NOT NULL and the primary key, so each question text has at most one
        // row; the master table stores the schema hash that a later open compares against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FailEntity` (`calculation` TEXT NOT NULL, `nrFails` INTEGER NOT NULL, PRIMARY KEY(`calculation`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b299bb4ea82a786090f697f41ab94afb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `FailEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes creation on to the callbacks registered on the builder, in the order they were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection and starts change tracking before the user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape: calculation TEXT NOT NULL at primary key position 1, nrFails INTEGER NOT
        // NULL outside the key, with no foreign keys or indices. Any difference from the table
        // read from disk throws, so a schema change needs a matching migration.
        final HashMap<String, TableInfo.Column> _columnsFailEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsFailEntity.put("calculation", new TableInfo.Column("calculation", "TEXT", true, 1));
        _columnsFailEntity.put("nrFails", new TableInfo.Column("nrFails", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFailEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFailEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFailEntity = new TableInfo("FailEntity", _columnsFailEntity, _foreignKeysFailEntity, _indicesFailEntity);
        final TableInfo _existingFailEntity = TableInfo.read(_db, "FailEntity");
        if (! _infoFailEntity.equals(_existingFailEntity)) {
          throw new IllegalStateException("Migration didn't properly handle FailEntity(valdavia.game.calcfast.storedata.FailEntity).\n"
                  + " Expected:\n" + _infoFailEntity + "\n"
                  + " Found:\n" + _existingFailEntity);
        }
      }
    }, "b299bb4ea82a786090f697f41ab94afb");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks only FailEntity; the observer in topFails listens to this table.
    return new InvalidationTracker(this, "FailEntity");
  }

  @Override
  public FailDao failDao() {
    // Volatile field with double-checked locking: the DAO is created once, and later calls skip
    // the lock.
    if (_failDao != null) {
      return _failDao;
    } else {
      synchronized(this) {
        if(_failDao == null) {
          _failDao = new FailDao_Impl(this);
        }
        return _failDao;
      }
    }
  }
}
