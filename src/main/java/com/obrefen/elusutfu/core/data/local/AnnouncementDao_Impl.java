/*
 * Implements AnnouncementDao over Room's runtime classes. The insert and delete statements are
 * built once in the constructor and reused. clear and insertAll each run in a Room coroutine call
 * with their own transaction. observeAll wraps a cursor read in a Flow that Room re-runs whenever
 * cached_announcements changes. The insert's column order and the read's constructor argument
 * order must both match CachedAnnouncementEntity.
 */
package com.obrefen.elusutfu.core.data.local;

import android.database.Cursor;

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

import kotlinx.coroutines.flow.Flow;

/** Written by hand in the form Room 2.6.1 generates (see AdminDashboardDao_Impl). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnouncementDao_Impl implements AnnouncementDao {
  private final RoomDatabase __db;

  // Binds one entity per insert and reuses the compiled statement across the whole list.
  private final EntityInsertionAdapter<CachedAnnouncementEntity> __insertionAdapterOfCachedAnnouncementEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AnnouncementDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedAnnouncementEntity = new EntityInsertionAdapter<CachedAnnouncementEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `cached_announcements` (`id`,`announcement`,`dueDate`,`endTime`,`venue`,`committeeName`,`daysRemaining`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedAnnouncementEntity entity) {
        // Bind indices start at 1 and follow the column list above: id is 1, announcement 2,
        // through daysRemaining 7.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getAnnouncement());
        MemberProfileDao_Impl.bindText(statement, 3, entity.getDueDate());
        MemberProfileDao_Impl.bindText(statement, 4, entity.getEndTime());
        MemberProfileDao_Impl.bindText(statement, 5, entity.getVenue());
        MemberProfileDao_Impl.bindText(statement, 6, entity.getCommitteeName());
        // daysRemaining is a nullable Integer; bindLong needs a value, so null is bound as SQL
        // NULL explicitly.
        if (entity.getDaysRemaining() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getDaysRemaining());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM cached_announcements";
      }
    };
  }

  @Override
  public Object clear(final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable on its transaction dispatcher while the caller
    // suspends.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          // Without setTransactionSuccessful before endTransaction, the delete would be rolled
          // back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally so the shared statement is returned even when the delete
          // throws.
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<CachedAnnouncementEntity> announcements,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows go in one transaction: if any insert throws, setTransactionSuccessful is
          // skipped and none of the list is kept; an empty list commits nothing.
          __insertionAdapterOfCachedAnnouncementEntity.insert(announcements);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<CachedAnnouncementEntity>> observeAll() {
    // Must match the query on AnnouncementDao. SQLite sorts a NULL dueDate first, and equal dates
    // fall back to id, so ids 7 and 3 with the same dueDate come out 3 then 7.
    final String _sql = "SELECT * FROM cached_announcements ORDER BY dueDate, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the read is not wrapped in a transaction; the table array is what Room watches
    // in order to re-run the query and emit a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_announcements"}, new Callable<List<CachedAnnouncementEntity>>() {
      @Override
      @NonNull
      public List<CachedAnnouncementEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a renamed column throws here instead of reading the
          // wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAnnouncement = CursorUtil.getColumnIndexOrThrow(_cursor, "announcement");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfVenue = CursorUtil.getColumnIndexOrThrow(_cursor, "venue");
          final int _cursorIndexOfCommitteeName = CursorUtil.getColumnIndexOrThrow(_cursor, "committeeName");
          final int _cursorIndexOfDaysRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "daysRemaining");
          final List<CachedAnnouncementEntity> _result = new ArrayList<CachedAnnouncementEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Arguments follow the entity's constructor order; the nullable columns are checked
            // with isNull first, since getInt cannot tell NULL from 0.
            _result.add(new CachedAnnouncementEntity(
                _cursor.getInt(_cursorIndexOfId),
                _cursor.getString(_cursorIndexOfAnnouncement),
                _cursor.isNull(_cursorIndexOfDueDate) ? null : _cursor.getString(_cursorIndexOfDueDate),
                _cursor.isNull(_cursorIndexOfEndTime) ? null : _cursor.getString(_cursorIndexOfEndTime),
                _cursor.isNull(_cursorIndexOfVenue) ? null : _cursor.getString(_cursorIndexOfVenue),
                _cursor.isNull(_cursorIndexOfCommitteeName) ? null : _cursor.getString(_cursorIndexOfCommitteeName),
                _cursor.isNull(_cursorIndexOfDaysRemaining) ? null : _cursor.getInt(_cursorIndexOfDaysRemaining)));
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
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column is a String or a number, so no type converters are needed.
    return Collections.emptyList();
  }
}
