/*
 * Holds one VideoItemDao and one DownloadVideoDao bound to a single database. Each DAO is built
 * from its own copy of the master's config, so the identity scope chosen at creation belongs to
 * this session alone. DaoSession.newSession creates the session, and callers fetch the DAO they
 * need through the getters.
 */
package com.pridevo.floattube.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A session of the database (greenDAO's DaoSession, in the app's naming): holds one DAO per
 * entity, each with its own identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class RecordDao extends AbstractDaoSession {

    private final DaoConfig videoItemDaoConfig;
    private final DaoConfig downloadVideoDaoConfig;

    private final VideoItemDao videoItemDao;
    private final DownloadVideoDao downloadVideoDao;

    public RecordDao(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config unchanged; initIdentityScope then gives this
        // copy its own cache of the requested type.
        videoItemDaoConfig = daoConfigMap.get(VideoItemDao.class).clone();
        videoItemDaoConfig.initIdentityScope(type);

        downloadVideoDaoConfig = daoConfigMap.get(DownloadVideoDao.class).clone();
        downloadVideoDaoConfig.initIdentityScope(type);

        videoItemDao = new VideoItemDao(videoItemDaoConfig, this);
        downloadVideoDao = new DownloadVideoDao(downloadVideoDaoConfig, this);

        // Registering each DAO by its entity class lets the base session's generic methods find
        // the matching DAO for an entity.
        registerDao(VideoItem.class, videoItemDao);
        registerDao(DownloadRecord.class, downloadVideoDao);
    }

    public VideoItemDao getVideoItemDao() {
        return videoItemDao;
    }

    public DownloadVideoDao getDownloadVideoDao() {
        return downloadVideoDao;
    }

}
