package com.map.distance.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO of every entity of the schema, written as greenDAO's generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig measureStoreDaoConfig;

    private final MeasureStoreDao measureStoreDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        measureStoreDaoConfig = daoConfigMap.get(MeasureStoreDao.class).clone();
        measureStoreDaoConfig.initIdentityScope(type);

        measureStoreDao = new MeasureStoreDao(measureStoreDaoConfig, this);

        registerDao(MeasureStore.class, measureStoreDao);
    }

    public MeasureStoreDao getMeasureStoreDao() {
        return measureStoreDao;
    }
}
