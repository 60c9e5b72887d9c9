/*
 * Maps DownloadRecord objects to rows of DOWNLOAD_RECORD for greenDAO, keyed by the video-id
 * string rather than a row id. The Properties ordinals, the column order in createTable, the bind
 * indices in bindValues and the cursor offsets in readEntity must all line up: the property with
 * ordinal n is bound at index n + 1 and read at offset + n. RecordDao builds the DAO with a cloned
 * config, and DaoSession calls the static table methods when the database is created or upgraded.
 */
package com.pridevo.floattube.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_RECORD": the downloads, one row per video id.
 */
public class DownloadVideoDao extends AbstractDao<DownloadRecord, String> {

    public static final String TABLENAME = "DOWNLOAD_RECORD";

    /**
     * Properties of entity DownloadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set. The String key type matches the TEXT PRIMARY
         * KEY column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ChannelName = new Property(2, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Duration = new Property(4, String.class, "duration", false, "DURATION");
        public final static Property ViewCount = new Property(5, long.class, "viewCount", false, "VIEW_COUNT");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property Progress = new Property(7, int.class, "progress", false, "PROGRESS");
        public final static Property FilePath = new Property(8, String.class, "filePath", false, "FILE_PATH");
        public final static Property DownloadId = new Property(9, int.class, "downloadId", false, "DOWNLOAD_ID");
        /**
         * The constant is named SortKey, but it refers to the createdTime field and the
         * CREATED_TIME column.
         */
        public final static Property SortKey = new Property(10, long.class, "createdTime", false, "CREATED_TIME");
    }


    public DownloadVideoDao(DaoConfig config) {
        super(config);
    }

    public DownloadVideoDao(DaoConfig config, RecordDao daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table. DaoSession's
        // onCreate passes false, so there a leftover table makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primitive fields (viewCount, status, progress, downloadId, createdTime) get NOT NULL
        // columns because a Java int or long is never null. The String fields stay nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_RECORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CHANNEL_NAME\" TEXT," + // 2: channelName
                "\"THUMBNAIL\" TEXT," + // 3: thumbnail
                "\"DURATION\" TEXT," + // 4: duration
                "\"VIEW_COUNT\" INTEGER NOT NULL ," + // 5: viewCount
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"PROGRESS\" INTEGER NOT NULL ," + // 7: progress
                "\"FILE_PATH\" TEXT," + // 8: filePath
                "\"DOWNLOAD_ID\" INTEGER NOT NULL ," + // 9: downloadId
                "\"CREATED_TIME\" INTEGER NOT NULL );"); // 10: createdTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadRecord entity) {
        // Clearing first leaves every parameter that is not bound below as NULL. A null String
        // field is therefore stored as NULL, never as a value left over from an earlier bind.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, so the id (ordinal 0) goes to index 1. A null id leaves
            // the primary key NULL, and the NOT NULL column then makes the statement fail.
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(3, channelName);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(5, duration);
        }
        stmt.bindLong(6, entity.getViewCount());
        // Status has ordinal 6, so it is bound at index 7; the int widens to long for bindLong.
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getProgress());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(9, filePath);
        }
        stmt.bindLong(10, entity.getDownloadId());
        // createdTime (ordinal 10) fills the last of the 11 parameters.
        stmt.bindLong(11, entity.getCreatedTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadRecord entity) {
        // Makes the same bindings as the overload above, for the platform SQLiteStatement; the two
        // must change together.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(3, channelName);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(5, duration);
        }
        stmt.bindLong(6, entity.getViewCount());
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getProgress());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(9, filePath);
        }
        stmt.bindLong(10, entity.getDownloadId());
        stmt.bindLong(11, entity.getCreatedTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which begin at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DownloadRecord readEntity(Cursor cursor, int offset) {
        DownloadRecord entity = new DownloadRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadRecord entity, int offset) {
        // Each text column is checked with isNull, so a NULL cell becomes a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Numeric columns are read without a null check, which the NOT NULL schema allows.
        entity.setViewCount(cursor.getLong(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setProgress(cursor.getInt(offset + 7));
        entity.setFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The DOWNLOAD_ID column is written back through setTaskId, the setter for downloadId.
        entity.setTaskId(cursor.getInt(offset + 9));
        entity.setCreatedTime(cursor.getLong(offset + 10));
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadRecord entity, long rowId) {
        // The key is the video id the caller set, not the SQLite row id, so rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(DownloadRecord entity) {
        // A null entity has no key and gives null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadRecord entity) {
        // An entity counts as keyed only once its video id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because DownloadRecord has a setter for every column, which the three-argument
        // readEntity uses to refill an existing record.
        return true;
    }

}
