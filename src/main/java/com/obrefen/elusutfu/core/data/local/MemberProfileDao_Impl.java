/*
 * Implements MemberProfileDao by hand. upsert binds a CachedMemberProfileEntity into an INSERT OR
 * REPLACE and runs it in a write transaction. observeProfile returns a flow that re-reads the
 * single row for one personId whenever cached_member_profile changes. Both go through the
 * RoomDatabase given to the constructor, which supplies transactions, the query executor and the
 * invalidation tracker that re-triggers the flow. bindText has package access, so
 * SyncOutboxDao_Impl reuses it for its own nullable column.
 */
package com.obrefen.elusutfu.core.data.local;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/** Written by hand in the form Room 2.6.1 generates (see AdminDashboardDao_Impl). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MemberProfileDao_Impl implements MemberProfileDao {
  // The database that owns this DAO. DcmDatabase_Impl passes itself and keeps one instance of this
  // class.
  private final RoomDatabase __db;

  // Compiles the INSERT once and rebinds it for each entity written.
  private final EntityInsertionAdapter<CachedMemberProfileEntity> __insertionAdapterOfCachedMemberProfileEntity;

  public MemberProfileDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedMemberProfileEntity = new EntityInsertionAdapter<CachedMemberProfileEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the bind indexes below: personId is 1 and syncedAt is 13. A
        // new column needs a new placeholder and its own index.
        return "INSERT OR REPLACE INTO `cached_member_profile` (`personId`,`username`,`title`,`names`,`surname`,`cell`,`email`,`gender`,`resAddress`,`role`,`joinDate`,`photoUrl`,`syncedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedMemberProfileEntity entity) {
        // personId is NOT NULL, so it is bound with bindString directly. The eleven nullable text
        // columns that follow go through bindText.
        statement.bindString(1, entity.getPersonId());
        bindText(statement, 2, entity.getUsername());
        bindText(statement, 3, entity.getTitle());
        bindText(statement, 4, entity.getNames());
        bindText(statement, 5, entity.getSurname());
        bindText(statement, 6, entity.getCell());
        bindText(statement, 7, entity.getEmail());
        bindText(statement, 8, entity.getGender());
        bindText(statement, 9, entity.getResAddress());
        bindText(statement, 10, entity.getRole());
        bindText(statement, 11, entity.getJoinDate());
        bindText(statement, 12, entity.getPhotoUrl());
        // syncedAt is a non-null long and is stored in the INTEGER column.
        statement.bindLong(13, entity.getSyncedAt());
      }
    };
  }

  // Nullable columns bind SQL NULL; bindString rejects a null value.
  static void bindText(@NonNull final SupportSQLiteStatement statement, final int index,
      @Nullable final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // CoroutinesRoom.execute runs the write on Room's executor, not the caller's thread. The
  // transaction commits before the suspend call resumes, and an exception skips
  // setTransactionSuccessful, so the insert rolls back.
  @Override
  public Object upsert(final CachedMemberProfileEntity profile,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCachedMemberProfileEntity.insert(profile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The statement is acquired and bound once here, not on each emission, because the flow re-runs
  // the same Callable every time the tracker reports a change to cached_member_profile.
  @Override
  public Flow<CachedMemberProfileEntity> observeProfile(final String personId) {
    final String _sql = "SELECT * FROM cached_member_profile WHERE personId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, personId);
    // false means the read runs outside a transaction. The table array tells the tracker which
    // writes re-run the query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_member_profile"}, new Callable<CachedMemberProfileEntity>() {
      @Override
      @Nullable
      public CachedMemberProfileEntity call() throws Exception {
        // Each run opens a fresh cursor on the same bound statement and closes it in the finally
        // block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so their order in the table does not matter. A missing
          // column throws.
          final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfNames = CursorUtil.getColumnIndexOrThrow(_cursor, "names");
          final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
          final int _cursorIndexOfCell = CursorUtil.getColumnIndexOrThrow(_cursor, "cell");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfResAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "resAddress");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfJoinDate = CursorUtil.getColumnIndexOrThrow(_cursor, "joinDate");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedAt");
          final CachedMemberProfileEntity _result;
          // personId is the primary key, so at most one row matches and only the first one is
          // read.
          if (_cursor.moveToFirst()) {
            _result = new CachedMemberProfileEntity(
                _cursor.getString(_cursorIndexOfPersonId),
                _cursor.isNull(_cursorIndexOfUsername) ? null : _cursor.getString(_cursorIndexOfUsername),
                _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle),
                _cursor.isNull(_cursorIndexOfNames) ? null : _cursor.getString(_cursorIndexOfNames),
                _cursor.isNull(_cursorIndexOfSurname) ? null : _cursor.getString(_cursorIndexOfSurname),
                _cursor.isNull(_cursorIndexOfCell) ? null : _cursor.getString(_cursorIndexOfCell),
                _cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail),
                _cursor.isNull(_cursorIndexOfGender) ? null : _cursor.getString(_cursorIndexOfGender),
                _cursor.isNull(_cursorIndexOfResAddress) ? null : _cursor.getString(_cursorIndexOfResAddress),
                _cursor.isNull(_cursorIndexOfRole) ? null : _cursor.getString(_cursorIndexOfRole),
                _cursor.isNull(_cursorIndexOfJoinDate) ? null : _cursor.getString(_cursorIndexOfJoinDate),
                _cursor.isNull(_cursorIndexOfPhotoUrl) ? null : _cursor.getString(_cursorIndexOfPhotoUrl),
                _cursor.getLong(_cursorIndexOfSyncedAt));
          } else {
            // An empty result becomes null, not an error. A later upsert for the same personId
            // makes the flow emit the stored row.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement must outlive each single query because the Callable may run many times. It
      // is released only when the Callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: every column maps to a plain String or long.
    return Collections.emptyList();
  }
}
