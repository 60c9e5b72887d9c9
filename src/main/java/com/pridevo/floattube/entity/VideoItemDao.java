/*
 * Maps VideoItem objects to rows of VIDEO_ITEM for greenDAO, keyed by the video-id string. Only
 * ten fields are columns. likeCount, dislikeCount, localPath, name and resolution are never
 * written or read, so an item loaded from history has them at zero or null. The Properties
 * ordinals, the column order, the bind indices and the cursor offsets must agree: ordinal n binds
 * at index n + 1 and reads at offset + n.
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
 * DAO for table "VIDEO_ITEM": the watch history, one row per video id.
 */
public class VideoItemDao extends AbstractDao<VideoItem, String> {

    public static final String TABLENAME = "VIDEO_ITEM";

    /**
     * Properties of entity VideoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, so there is one row per video id. A second
         * plain insert of the same id conflicts with the existing row.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ChannelTitle = new Property(2, String.class, "channelTitle", false, "CHANNEL_TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property ThumbnailUrl = new Property(4, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property HighThumbnailUrl = new Property(5, String.class, "highThumbnailUrl", false, "HIGH_THUMBNAIL_URL");
        public final static Property Duration = new Property(6, String.class, "duration", false, "DURATION");
        public final static Property PublishedAt = new Property(7, String.class, "publishedAt", false, "PUBLISHED_AT");
        public final static Property ViewCount = new Property(8, long.class, "viewCount", false, "VIEW_COUNT");
        /**
         * The constant is named WatchedAt, but it refers to lastWatchedTime and the
         * LAST_WATCHED_TIME column.
         */
        public final static Property WatchedAt = new Property(9, long.class, "lastWatchedTime", false, "LAST_WATCHED_TIME");
    }


    public VideoItemDao(DaoConfig config) {
        super(config);
    }

    public VideoItemDao(DaoConfig config, RecordDao daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call do nothing on an existing table. DaoSession's onCreate
        // passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // viewCount and lastWatchedTime are primitive longs, so they get NOT NULL INTEGER columns;
        // every text column is nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CHANNEL_TITLE\" TEXT," + // 2: channelTitle
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"THUMBNAIL_URL\" TEXT," + // 4: thumbnailUrl
                "\"HIGH_THUMBNAIL_URL\" TEXT," + // 5: highThumbnailUrl
                "\"DURATION\" TEXT," + // 6: duration
                "\"PUBLISHED_AT\" TEXT," + // 7: publishedAt
                "\"VIEW_COUNT\" INTEGER NOT NULL ," + // 8: viewCount
                "\"LAST_WATCHED_TIME\" INTEGER NOT NULL );"); // 9: lastWatchedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoItem entity) {
        // Clearing first makes every parameter not bound below NULL, so a null field never carries
        // a value from an earlier bind.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Indices are 1-based, so the id (ordinal 0) binds at 1. A null id reaches the NOT
            // NULL primary key as NULL, and the statement fails.
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        // The channel title is read through getChannelName, although the column is CHANNEL_TITLE.
        String channelTitle = entity.getChannelName();
        if (channelTitle != null) {
            stmt.bindString(3, channelTitle);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }

        // The high thumbnail URL comes from getLargeThumbnailUrl and goes to HIGH_THUMBNAIL_URL at
        // index 6.
        String highThumbnailUrl = entity.getLargeThumbnailUrl();
        if (highThumbnailUrl != null) {
            stmt.bindString(6, highThumbnailUrl);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(7, duration);
        }

        // publishedAt comes from getPublishDate and binds at index 8 (ordinal 7).
        String publishedAt = entity.getPublishDate();
        if (publishedAt != null) {
            stmt.bindString(8, publishedAt);
        }
        stmt.bindLong(9, entity.getViewCount());
        // lastWatchedTime (ordinal 9) is the tenth and last parameter.
        stmt.bindLong(10, entity.getLastWatchedTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoItem entity) {
        // Mirrors the overload above for the platform SQLiteStatement; the two must stay in step.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String channelTitle = entity.getChannelName();
        if (channelTitle != null) {
            stmt.bindString(3, channelTitle);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }

        String highThumbnailUrl = entity.getLargeThumbnailUrl();
        if (highThumbnailUrl != null) {
            stmt.bindString(6, highThumbnailUrl);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(7, duration);
        }

        String publishedAt = entity.getPublishDate();
        if (publishedAt != null) {
            stmt.bindString(8, publishedAt);
        }
        stmt.bindLong(9, entity.getViewCount());
        stmt.bindLong(10, entity.getLastWatchedTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, which start at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public VideoItem readEntity(Cursor cursor, int offset) {
        // A new item starts with all non-column fields at their defaults, because the
        // three-argument overload fills only the columns.
        VideoItem entity = new VideoItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoItem entity, int offset) {
        // Each text column is checked for NULL, so a NULL cell maps to a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnailUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHighThumbnailUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublishedAt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Numeric columns are read directly, since the schema keeps them NOT NULL.
        entity.setViewCount(cursor.getLong(offset + 8));
        entity.setLastWatchedTime(cursor.getLong(offset + 9));
     }

    @Override
    protected final String updateKeyAfterInsert(VideoItem entity, long rowId) {
        // The key is the video id the caller set; the SQLite rowId is not used.
        return entity.getId();
    }

    @Override
    public String getKey(VideoItem entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoItem entity) {
        // An item counts as keyed only when its video id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because VideoItem has a setter for every column, which the three-argument
        // readEntity uses to refill an existing item.
        return true;
    }

}
