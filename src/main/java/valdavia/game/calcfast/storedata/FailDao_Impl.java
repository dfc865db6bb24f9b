/*
 * Runs the FailDao operations as fixed SQL against the FailEntity table of the given RoomDatabase.
 * The constructor builds the reusable insert, update and delete statements once. Each write then
 * runs in its own transaction. getFail runs a one-off query and maps at most one row. topFails
 * returns LiveData that runs its query again whenever the table is reported changed.
 */
package valdavia.game.calcfast.storedata;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

@SuppressWarnings("unchecked")
public class FailDao_Impl implements FailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFailEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFailEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFails;

  public FailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFailEntity = new EntityInsertionAdapter<FailEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting a calculation text that already exists breaks the primary key and
        // throws, so callers insert only after getFail returns null.
        return "INSERT OR ABORT INTO `FailEntity`(`calculation`,`nrFails`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FailEntity value) {
        // Parameter 1 is the calculation text and 2 the fail count, in the column order of the
        // query.
        if (value.getCalculation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCalculation());
        }
        stmt.bindLong(2, value.getNrFails());
      }
    };
    this.__updateAdapterOfFailEntity = new EntityDeletionOrUpdateAdapter<FailEntity>(__db) {
      @Override
      public String createQuery() {
        // The key is bound both as the new value and in the WHERE clause, so the row is found by
        // its text and in effect only nrFails changes.
        return "UPDATE OR ABORT `FailEntity` SET `calculation` = ?,`nrFails` = ? WHERE `calculation` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FailEntity value) {
        if (value.getCalculation() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCalculation());
        }
        stmt.bindLong(2, value.getNrFails());
        if (value.getCalculation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCalculation());
        }
      }
    };
    this.__preparedStmtOfDeleteFails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM failentity";
        return _query;
      }
    };
  }

  @Override
  public void insertFail(FailEntity fail) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFailEntity.insert(fail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFail(FailEntity fail) {
    __db.beginTransaction();
    try {
      // Updates the row whose key matches; if none matches, nothing changes and no error is
      // raised.
      __updateAdapterOfFailEntity.handle(fail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFails() {
    // The shared statement is acquired before the transaction and released in finally, so the next
    // call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFails.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFails.release(_stmt);
    }
  }

  @Override
  public FailEntity getFail(String calculation) {
    final String _sql = "SELECT * FROM failentity WHERE calculation = ?";
    // Acquires a pooled query with one argument slot; it is released in finally together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (calculation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, calculation);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCalculation = _cursor.getColumnIndexOrThrow("calculation");
      final int _cursorIndexOfNrFails = _cursor.getColumnIndexOrThrow("nrFails");
      final FailEntity _result;
      // Only the first row is read, and the unique key allows no more. No row yields null, which
      // FailRepository takes as no fails yet.
      if(_cursor.moveToFirst()) {
        _result = new FailEntity();
        final String _tmpCalculation;
        _tmpCalculation = _cursor.getString(_cursorIndexOfCalculation);
        _result.setCalculation(_tmpCalculation);
        final int _tmpNrFails;
        _tmpNrFails = _cursor.getInt(_cursorIndexOfNrFails);
        _result.setNrFails(_tmpNrFails);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<String[]> topFails() {
    final String _sql = "SELECT calculation FROM failentity ORDER BY nrFails DESC LIMIT 3";
    // The statement lives as long as the LiveData and is released only in finalize, because
    // compute may run many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<String[]>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected String[] compute() {
        // The observer is registered once, on the first compute. The tracker holds it weakly, so
        // this field keeps it alive with the LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("failentity") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the table marks the value stale, so compute runs again and observers
              // get the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // The array is sized from the cursor count: at most 3 because of LIMIT 3, and empty when
          // the table is empty.
          final String[] _result = new String[_cursor.getCount()];
          int _index = 0;
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result[_index] = _item;
            _index ++;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
