/*
 * Ties the VideoItem history table and the DownloadRecord downloads table to one SQLite database
 * at schema version 1. On a fresh file the open helper calls createAllTables; on any version
 * change it drops both tables and creates them again. The constructor registers both DAO classes,
 * so newSession can pass their configs to a RecordDao, and callers reach the DAOs through that
 * session.
 */
package com.pridevo.floattube.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs (greenDAO's DaoMaster, in the app's naming).
 */
public class DaoSession extends AbstractDaoMaster {
    /**
     * Passed to the open helper. Raising it makes the next open run onUpgrade, which wipes every
     * stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        VideoItemDao.createTable(db, ifNotExists);
        DownloadVideoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        VideoItemDao.dropTable(db, ifExists);
        DownloadVideoDao.dropTable(db, ifExists);
    }

    public DaoSession(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoSession(Database db) {
        super(db, SCHEMA_VERSION);
        // Both DAO classes must be registered here, because RecordDao reads each one's config from
        // daoConfigMap and fails on a missing entry.
        registerDaoClass(VideoItemDao.class);
        registerDaoClass(DownloadVideoDao.class);
    }

    public RecordDao newSession() {
        // With Session scope, a key loaded twice within one RecordDao gives back the same cached
        // object.
        return new RecordDao(db, IdentityScopeType.Session, daoConfigMap);
    }

    public RecordDao newSession(IdentityScopeType type) {
        return new RecordDao(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on a new database. An upgrade drops all tables and creates them again.
     */
    public static class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DatabaseOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when a table is absent; onCreate then rebuilds
            // both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
