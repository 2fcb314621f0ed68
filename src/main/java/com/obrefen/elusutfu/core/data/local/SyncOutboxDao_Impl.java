/*
 * Implements the outbox DAO by hand. insert adds a row and returns its generated id, withStatus
 * lists the rows with one status in id order, and setStatus and delete change one row by id. Every
 * call runs through CoroutinesRoom.execute on the shared RoomDatabase. The writes wrap their
 * statement in a transaction, while the read runs without one and can be cancelled. The UPDATE and
 * DELETE are compiled once in the constructor and borrowed for each call, and the nullable error
 * message is bound through MemberProfileDao_Impl.bindText.
 */
package com.obrefen.elusutfu.core.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Written by hand in the form Room 2.6.1 generates (see AdminDashboardDao_Impl). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncOutboxDao_Impl implements SyncOutboxDao {
  private final RoomDatabase __db;

  // Binds each entity into the INSERT below. insertAndReturnId hands back the new row id.
  private final EntityInsertionAdapter<SyncOutboxEntity> __insertionAdapterOfSyncOutboxEntity;

  // One compiled UPDATE shared across calls. acquire lends it out for a single call, and release
  // returns it for the next one.
  private final SharedSQLiteStatement __preparedStmtOfSetStatus;

  // Same shared-statement scheme for the DELETE by id.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SyncOutboxDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncOutboxEntity = new EntityInsertionAdapter<SyncOutboxEntity>(__db) {
      // Plain INSERT (ABORT): id 0 binds NULL below, so SQLite assigns the next key.
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `sync_outbox` (`id`,`endpoint`,`payloadJson`,`createdAt`,`status`,`errorMessage`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SyncOutboxEntity entity) {
        // A nonzero id is inserted as given. If a row with that id already exists, OR ABORT fails
        // the insert with a constraint error instead of replacing the row.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getEndpoint());
        statement.bindString(3, entity.getPayloadJson());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindString(5, entity.getStatus());
        // errorMessage may be null, which stores SQL NULL. The other text columns are NOT NULL and
        // use bindString.
        MemberProfileDao_Impl.bindText(statement, 6, entity.getErrorMessage());
      }
    };
    this.__preparedStmtOfSetStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE sync_outbox SET status = ?, errorMessage = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM sync_outbox WHERE id = ?";
      }
    };
  }

  // Returns the rowid, which for this INTEGER PRIMARY KEY column is the id itself. For example,
  // the third entry in a fresh table returns 3. The insert runs in a transaction, so it is
  // committed before the caller resumes.
  @Override
  public Object insert(final SyncOutboxEntity entry, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfSyncOutboxEntity.insertAndReturnId(entry);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object withStatus(final String status,
      final Continuation<? super List<SyncOutboxEntity>> continuation) {
    final String _sql = "SELECT * FROM sync_outbox WHERE status = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // status is the only parameter. A status that no row has gives an empty list, not null.
    _statement.bindString(1, status);
    // The signal lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyncOutboxEntity>>() {
      @Override
      @NonNull
      public List<SyncOutboxEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
          final int _cursorIndexOfPayloadJson = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadJson");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMessage");
          // The list is sized from the row count, and rows arrive in ascending id. With
          // AUTOINCREMENT that is insertion order: ids 4, 9, 12 come back in that order.
          final List<SyncOutboxEntity> _result = new ArrayList<SyncOutboxEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new SyncOutboxEntity(
                _cursor.getLong(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfEndpoint),
                _cursor.getString(_cursorIndexOfPayloadJson),
                _cursor.getLong(_cursorIndexOfCreatedAt),
                _cursor.getString(_cursorIndexOfStatus),
                _cursor.isNull(_cursorIndexOfErrorMessage) ? null : _cursor.getString(_cursorIndexOfErrorMessage)));
          }
          return _result;
        } finally {
          // A one-shot query: the cursor and the statement are released after the single run.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object setStatus(final long id, final String status, final String errorMessage,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired and bound before the transaction and released in the
        // outer finally, so it goes back even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetStatus.acquire();
        _stmt.bindString(1, status);
        // A null errorMessage stores SQL NULL, which clears an earlier error on the row.
        MemberProfileDao_Impl.bindText(_stmt, 2, errorMessage);
        _stmt.bindLong(3, id);
        try {
          __db.beginTransaction();
          try {
            // An id with no row updates nothing and raises no error; the affected-row count is
            // discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final long id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same acquire, bind, transaction and release order as setStatus. Deleting an id that no
        // longer exists changes nothing and does not fail.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindLong(1, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converters: ids and times are longs and everything else is a string.
    return Collections.emptyList();
  }
}
