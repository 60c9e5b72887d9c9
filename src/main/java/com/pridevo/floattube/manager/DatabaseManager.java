package com.pridevo.floattube.manager;

import android.content.Context;

import com.pridevo.floattube.entity.DaoSession;
import com.pridevo.floattube.entity.RecordDao;

/**
 * Keeps one database helper, one session and one record DAO for the whole process. They are built
 * on the first getInstance call.
 */
public class DatabaseManager {
    private static DatabaseManager instance = null;
    private DaoSession.DatabaseOpenHelper helper;
    private DaoSession daoSession;
    private RecordDao recordDao;

    /**
     * Uses the application context, so the singleton never holds the activity or service that
     * first asked for it. The database is opened right here, not on first use.
     */
    private DatabaseManager(Context context) {
        helper = new DaoSession.DatabaseOpenHelper(
                context.getApplicationContext(), "app-name-db", null);
        daoSession = new DaoSession(helper.getWritableDatabase());
        recordDao = daoSession.newSession();
    }

    /**
     * After the first call, the context argument is ignored and the existing instance is returned.
     * Synchronized, so threads that ask at once share one manager (a dropped one's finalize()
     * would close the database in use).
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (null == instance) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Every exception during teardown is swallowed, so finalize never throws past this point.
        try {
            if (null != instance) {
                instance.getDaoSession().getDatabase().close();
            }
            instance = null;
            daoSession = null;
            helper.close();
            helper = null;
        } catch (Exception e) {
            return;
        }
    }
}
