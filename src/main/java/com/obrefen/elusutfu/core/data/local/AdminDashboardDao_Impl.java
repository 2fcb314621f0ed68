/*
 * Stores and watches one cached admin dashboard row in a Room database, with both paths sharing
 * the same `__db`. Writes go through an insertion adapter whose INSERT OR REPLACE statement binds
 * eleven entity fields by position. Each write runs inside an explicit transaction on a coroutine.
 * Reads return a Flow that reruns the id = 1 query whenever `cached_admin_dashboard` changes. The
 * Flow maps the first row back to an entity, or emits null when the table has no such row.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdminDashboardDao_Impl implements AdminDashboardDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedAdminDashboardEntity> __insertionAdapterOfCachedAdminDashboardEntity;

  public AdminDashboardDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once in the constructor, and every `upsert` call reuses its compiled
    // statement.
    this.__insertionAdapterOfCachedAdminDashboardEntity = new EntityInsertionAdapter<CachedAdminDashboardEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row instead of failing on
        // the key conflict. The column list order must match bind indices 1 to 11 below.
        return "INSERT OR REPLACE INTO `cached_admin_dashboard` (`id`,`churchName`,`totalIncome`,`totalExpense`,`netIncome`,`budgetTotal`,`budgetSpent`,`budgetRemaining`,`totalMembers`,`payloadJson`,`syncedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedAdminDashboardEntity entity) {
        // Bind indices are 1-based and follow the column list above. Reordering one without the
        // other silently writes values into the wrong columns, such as a double into
        // `totalExpense` that was meant for `netIncome`.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getChurchName());
        statement.bindDouble(3, entity.getTotalIncome());
        statement.bindDouble(4, entity.getTotalExpense());
        statement.bindDouble(5, entity.getNetIncome());
        statement.bindDouble(6, entity.getBudgetTotal());
        statement.bindDouble(7, entity.getBudgetSpent());
        statement.bindDouble(8, entity.getBudgetRemaining());
        statement.bindLong(9, entity.getTotalMembers());
        statement.bindString(10, entity.getPayloadJson());
        statement.bindLong(11, entity.getSyncedAt());
      }
    };
  }

  @Override
  public Object upsert(final CachedAdminDashboardEntity dashboard,
      final Continuation<? super Unit> continuation) {
    // The `true` argument tells Room this callable is transactional. `continuation` lets the call
    // suspend, and the result is returned to the coroutine caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // `endTransaction` in the finally block commits only if `setTransactionSuccessful` was
        // reached. If `insert` throws, the write is rolled back and the exception propagates to
        // the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCachedAdminDashboardEntity.insert(dashboard);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<CachedAdminDashboardEntity> observeDashboard() {
    // The id is fixed at 1, so this Flow only ever sees that row, whatever ids `upsert` has
    // written.
    final String _sql = "SELECT * FROM cached_admin_dashboard WHERE id = 1";
    // The count 0 means the query has no `?` placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array is what Room's invalidation tracking watches. Any committed change to
    // `cached_admin_dashboard` reruns `call()` and emits a fresh value.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"cached_admin_dashboard"}, new Callable<CachedAdminDashboardEntity>() {
      @Override
      @Nullable
      public CachedAdminDashboardEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order of `SELECT *` does not matter. A missing
          // column throws instead of reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChurchName = CursorUtil.getColumnIndexOrThrow(_cursor, "churchName");
          final int _cursorIndexOfTotalIncome = CursorUtil.getColumnIndexOrThrow(_cursor, "totalIncome");
          final int _cursorIndexOfTotalExpense = CursorUtil.getColumnIndexOrThrow(_cursor, "totalExpense");
          final int _cursorIndexOfNetIncome = CursorUtil.getColumnIndexOrThrow(_cursor, "netIncome");
          final int _cursorIndexOfBudgetTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "budgetTotal");
          final int _cursorIndexOfBudgetSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "budgetSpent");
          final int _cursorIndexOfBudgetRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "budgetRemaining");
          final int _cursorIndexOfTotalMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMembers");
          final int _cursorIndexOfPayloadJson = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadJson");
          final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedAt");
          final CachedAdminDashboardEntity _result;
          // On an empty table, `moveToFirst` returns false and the Flow emits null rather than
          // throwing. Only the first row is read.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpChurchName;
            _tmpChurchName = _cursor.getString(_cursorIndexOfChurchName);
            final double _tmpTotalIncome;
            _tmpTotalIncome = _cursor.getDouble(_cursorIndexOfTotalIncome);
            final double _tmpTotalExpense;
            _tmpTotalExpense = _cursor.getDouble(_cursorIndexOfTotalExpense);
            final double _tmpNetIncome;
            _tmpNetIncome = _cursor.getDouble(_cursorIndexOfNetIncome);
            final double _tmpBudgetTotal;
            _tmpBudgetTotal = _cursor.getDouble(_cursorIndexOfBudgetTotal);
            final double _tmpBudgetSpent;
            _tmpBudgetSpent = _cursor.getDouble(_cursorIndexOfBudgetSpent);
            final double _tmpBudgetRemaining;
            _tmpBudgetRemaining = _cursor.getDouble(_cursorIndexOfBudgetRemaining);
            final int _tmpTotalMembers;
            _tmpTotalMembers = _cursor.getInt(_cursorIndexOfTotalMembers);
            final String _tmpPayloadJson;
            _tmpPayloadJson = _cursor.getString(_cursorIndexOfPayloadJson);
            final long _tmpSyncedAt;
            _tmpSyncedAt = _cursor.getLong(_cursorIndexOfSyncedAt);
            _result = new CachedAdminDashboardEntity(_tmpId,_tmpChurchName,_tmpTotalIncome,_tmpTotalExpense,_tmpNetIncome,_tmpBudgetTotal,_tmpBudgetSpent,_tmpBudgetRemaining,_tmpTotalMembers,_tmpPayloadJson,_tmpSyncedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Each rerun opens a new cursor, so closing it here on every path, including exceptions,
          // keeps cursors from piling up.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired statement is shared by every rerun of this callable, so it is released only
        // when the callable itself is finalized.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The entity uses no custom type converters, so Room is given an empty list.
    return Collections.emptyList();
  }
}
