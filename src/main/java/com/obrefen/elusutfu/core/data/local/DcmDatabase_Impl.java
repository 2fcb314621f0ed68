/*
 * Builds and opens the SQLite file behind DcmDatabase. It creates the four cache and outbox tables
 * at version 1, checks on each open that the tables on disk have the expected columns, and hands
 * out one DAO implementation per table. Room's open helper calls the delegate's hooks in turn:
 * create or migrate, then validate, then open. onOpen stores the live connection in mDatabase and
 * starts the invalidation tracker that re-runs the DAOs' observing queries after writes. The DAO
 * getters and clearAllTables all work through this one instance, which is also the lock for lazy
 * DAO creation.
 */
package com.obrefen.elusutfu.core.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the form Room 2.6.1 generates for {@link DcmDatabase} (this build runs no
 * annotation processor). The identity hash is the MD5 of the CREATE TABLE statements below: change
 * it, and the version, whenever a table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DcmDatabase_Impl extends DcmDatabase {
  // Created lazily by adminDashboardDao() and then kept for the life of this database. It is
  // volatile so the unlocked first read in the getter sees a fully built object.
  private volatile AdminDashboardDao _adminDashboardDao;

  // Same lazy, volatile scheme as _adminDashboardDao, filled by memberProfileDao().
  private volatile MemberProfileDao _memberProfileDao;

  // Same lazy, volatile scheme, filled by announcementDao().
  private volatile AnnouncementDao _announcementDao;

  // Same lazy, volatile scheme, filled by syncOutboxDao().
  private volatile SyncOutboxDao _syncOutboxDao;

  // Wraps the delegate below in a RoomOpenHelper and builds the platform helper from the factory
  // in config, so each open of the file runs through these hooks.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 here matches the version on DcmDatabase's @Database annotation. RoomOpenHelper
    // compares it with the version stored in the file to choose between create, migrate and plain
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must agree with the TableInfo entries in
        // onValidateSchema, or the first open after a fresh create fails validation. For example,
        // totalMembers is INTEGER NOT NULL in both places.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_admin_dashboard` (`id` INTEGER NOT NULL, `churchName` TEXT NOT NULL, `totalIncome` REAL NOT NULL, `totalExpense` REAL NOT NULL, `netIncome` REAL NOT NULL, `budgetTotal` REAL NOT NULL, `budgetSpent` REAL NOT NULL, `budgetRemaining` REAL NOT NULL, `totalMembers` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `syncedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_member_profile` (`personId` TEXT NOT NULL, `username` TEXT, `title` TEXT, `names` TEXT, `surname` TEXT, `cell` TEXT, `email` TEXT, `gender` TEXT, `resAddress` TEXT, `role` TEXT, `joinDate` TEXT, `photoUrl` TEXT, `syncedAt` INTEGER NOT NULL, PRIMARY KEY(`personId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_announcements` (`id` INTEGER NOT NULL, `announcement` TEXT NOT NULL, `dueDate` TEXT, `endTime` TEXT, `venue` TEXT, `committeeName` TEXT, `daysRemaining` INTEGER, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite hand out ids that only grow and are never reused after a
        // delete, so ORDER BY id in the outbox query follows insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sync_outbox` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `endpoint` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `status` TEXT NOT NULL, `errorMessage` TEXT)");
        // room_master_table holds the identity hash. RoomOpenHelper reads it on later opens and
        // refuses a file whose stored hash differs from the one passed to its constructor below.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on one fixed id keeps a single row, so running create again overwrites
        // the hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '93f05c60f7f57fbdc0687c1276c3784f')");
      }

      // Runs when Room rebuilds the schema instead of migrating. It drops only the four entity
      // tables and leaves room_master_table, whose row createAllTables then overwrites.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `cached_admin_dashboard`");
        db.execSQL("DROP TABLE IF EXISTS `cached_member_profile`");
        db.execSQL("DROP TABLE IF EXISTS `cached_announcements`");
        db.execSQL("DROP TABLE IF EXISTS `sync_outbox`");
        // The field is read into a local once, so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file and writes nothing itself; it only forwards to
      // the registered callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and change tracking is set up on it before user callbacks run,
        // so any callback that queries already has tracking in place.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears Room's FTS sync triggers before a migration. None of these tables is FTS, so this
        // schema gives it nothing to remove.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing runs after a migration: version 1 has no migrations, and getAutoMigrations returns
      // none.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares each table on disk with the entity's columns, so a stale file fails loudly
      // instead of reading wrong columns.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected layout of cached_admin_dashboard. The boolean is NOT NULL, the following int is
        // the primary key position (1 for id, 0 for every other column), and the capacity 11 is
        // the column count.
        final HashMap<String, TableInfo.Column> _columnsCachedAdminDashboard = new HashMap<String, TableInfo.Column>(11);
        _columnsCachedAdminDashboard.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("churchName", new TableInfo.Column("churchName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("totalIncome", new TableInfo.Column("totalIncome", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("totalExpense", new TableInfo.Column("totalExpense", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("netIncome", new TableInfo.Column("netIncome", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("budgetTotal", new TableInfo.Column("budgetTotal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("budgetSpent", new TableInfo.Column("budgetSpent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("budgetRemaining", new TableInfo.Column("budgetRemaining", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("totalMembers", new TableInfo.Column("totalMembers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("payloadJson", new TableInfo.Column("payloadJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAdminDashboard.put("syncedAt", new TableInfo.Column("syncedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedAdminDashboard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedAdminDashboard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedAdminDashboard = new TableInfo("cached_admin_dashboard", _columnsCachedAdminDashboard, _foreignKeysCachedAdminDashboard, _indicesCachedAdminDashboard);
        // TableInfo.read builds the same structure from the file on disk. equals then fails on any
        // retyped, renamed, extra or missing column.
        final TableInfo _existingCachedAdminDashboard = TableInfo.read(db, "cached_admin_dashboard");
        if (!_infoCachedAdminDashboard.equals(_existingCachedAdminDashboard)) {
          // The first mismatch returns at once, so later tables go unchecked. The message shows
          // both layouts for the table that failed.
          return new RoomOpenHelper.ValidationResult(false, "cached_admin_dashboard(com.obrefen.elusutfu.core.data.local.CachedAdminDashboardEntity).\n"
                  + " Expected:\n" + _infoCachedAdminDashboard + "\n"
                  + " Found:\n" + _existingCachedAdminDashboard);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedMemberProfile = new HashMap<String, TableInfo.Column>(13);
        // personId is a TEXT primary key rather than a rowid alias, so REPLACE in
        // MemberProfileDao_Impl matches rows by this string.
        _columnsCachedMemberProfile.put("personId", new TableInfo.Column("personId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("names", new TableInfo.Column("names", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("surname", new TableInfo.Column("surname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("cell", new TableInfo.Column("cell", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("resAddress", new TableInfo.Column("resAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("joinDate", new TableInfo.Column("joinDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedMemberProfile.put("syncedAt", new TableInfo.Column("syncedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedMemberProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedMemberProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedMemberProfile = new TableInfo("cached_member_profile", _columnsCachedMemberProfile, _foreignKeysCachedMemberProfile, _indicesCachedMemberProfile);
        final TableInfo _existingCachedMemberProfile = TableInfo.read(db, "cached_member_profile");
        if (!_infoCachedMemberProfile.equals(_existingCachedMemberProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_member_profile(com.obrefen.elusutfu.core.data.local.CachedMemberProfileEntity).\n"
                  + " Expected:\n" + _infoCachedMemberProfile + "\n"
                  + " Found:\n" + _existingCachedMemberProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedAnnouncement = new HashMap<String, TableInfo.Column>(7);
        _columnsCachedAnnouncement.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAnnouncement.put("announcement", new TableInfo.Column("announcement", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAnnouncement.put("dueDate", new TableInfo.Column("dueDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAnnouncement.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAnnouncement.put("venue", new TableInfo.Column("venue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAnnouncement.put("committeeName", new TableInfo.Column("committeeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedAnnouncement.put("daysRemaining", new TableInfo.Column("daysRemaining", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedAnnouncement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedAnnouncement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedAnnouncement = new TableInfo("cached_announcements", _columnsCachedAnnouncement, _foreignKeysCachedAnnouncement, _indicesCachedAnnouncement);
        final TableInfo _existingCachedAnnouncement = TableInfo.read(db, "cached_announcements");
        if (!_infoCachedAnnouncement.equals(_existingCachedAnnouncement)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_announcements(com.obrefen.elusutfu.core.data.local.CachedAnnouncementEntity).\n"
                  + " Expected:\n" + _infoCachedAnnouncement + "\n"
                  + " Found:\n" + _existingCachedAnnouncement);
        }
        final HashMap<String, TableInfo.Column> _columnsSyncOutbox = new HashMap<String, TableInfo.Column>(6);
        // Listed as an INTEGER primary key. AUTOINCREMENT is not part of TableInfo.Column, so that
        // keyword is not compared.
        _columnsSyncOutbox.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncOutbox.put("endpoint", new TableInfo.Column("endpoint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncOutbox.put("payloadJson", new TableInfo.Column("payloadJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncOutbox.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncOutbox.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncOutbox.put("errorMessage", new TableInfo.Column("errorMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncOutbox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncOutbox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncOutbox = new TableInfo("sync_outbox", _columnsSyncOutbox, _foreignKeysSyncOutbox, _indicesSyncOutbox);
        final TableInfo _existingSyncOutbox = TableInfo.read(db, "sync_outbox");
        if (!_infoSyncOutbox.equals(_existingSyncOutbox)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_outbox(com.obrefen.elusutfu.core.data.local.SyncOutboxEntity).\n"
                  + " Expected:\n" + _infoSyncOutbox + "\n"
                  + " Found:\n" + _existingSyncOutbox);
        }
        // All four tables matched, so the open goes on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "93f05c60f7f57fbdc0687c1276c3784f", "93f05c60f7f57fbdc0687c1276c3784f");
    // The database name and context come from config, and the RoomOpenHelper built above becomes
    // the callback for every open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the table names the DAOs' flows watch, such as cached_member_profile
    // in observeProfile. A write to a listed table notifies the observers of that table. There are
    // no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cached_admin_dashboard","cached_member_profile","cached_announcements","sync_outbox");
  }

  @Override
  public void clearAllTables() {
    // Fails fast if called on the main thread, because deleting every row and then running VACUUM
    // can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failure part-way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cached_admin_dashboard`");
      _db.execSQL("DELETE FROM `cached_member_profile`");
      _db.execSQL("DELETE FROM `cached_announcements`");
      _db.execSQL("DELETE FROM `sync_outbox`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends, whether it succeeded or not.
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an outer
      // transaction and endTransaction only closed a nested level.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares.
    // MemberProfileDao_Impl and SyncOutboxDao_Impl both return empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdminDashboardDao.class, AdminDashboardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MemberProfileDao.class, MemberProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AnnouncementDao.class, AnnouncementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncOutboxDao.class, SyncOutboxDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs at version 1, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // There are no auto-migrations, so Room has only explicit or destructive paths for a version
    // change.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AdminDashboardDao adminDashboardDao() {
    // Double-checked locking: once the DAO is set, the volatile read skips the lock. The second
    // check under synchronized(this) makes two racing threads still build only one
    // AdminDashboardDao_Impl.
    if (_adminDashboardDao != null) {
      return _adminDashboardDao;
    } else {
      synchronized(this) {
        if(_adminDashboardDao == null) {
          _adminDashboardDao = new AdminDashboardDao_Impl(this);
        }
        return _adminDashboardDao;
      }
    }
  }

  @Override
  public MemberProfileDao memberProfileDao() {
    // Same scheme. The lock is this database instance, shared with the other three getters.
    if (_memberProfileDao != null) {
      return _memberProfileDao;
    } else {
      synchronized(this) {
        if(_memberProfileDao == null) {
          _memberProfileDao = new MemberProfileDao_Impl(this);
        }
        return _memberProfileDao;
      }
    }
  }

  @Override
  public AnnouncementDao announcementDao() {
    // Same double-checked scheme for the announcement DAO.
    if (_announcementDao != null) {
      return _announcementDao;
    } else {
      synchronized(this) {
        if(_announcementDao == null) {
          _announcementDao = new AnnouncementDao_Impl(this);
        }
        return _announcementDao;
      }
    }
  }

  @Override
  public SyncOutboxDao syncOutboxDao() {
    // Same double-checked scheme, so every caller shares one SyncOutboxDao_Impl and its compiled
    // statements.
    if (_syncOutboxDao != null) {
      return _syncOutboxDao;
    } else {
      synchronized(this) {
        if(_syncOutboxDao == null) {
          _syncOutboxDao = new SyncOutboxDao_Impl(this);
        }
        return _syncOutboxDao;
      }
    }
  }
}
