/*
 * Opens one greenDAO session over a SQLiteDatabase and builds the Notice and SearchKey DAOs for
 * it. Each DAO's config is copied from a shared map before its identity cache is set up.
 */
package com.example.dao;

import android.database.sqlite.SQLiteDatabase;

import com.example.model.Notice;
import com.example.model.SearchKey;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig noticeDaoConfig;
	private final DaoConfig searchKeyDaoConfig;

	private final NoticeDao noticeDao;
	private final SearchKeyDao searchKeyDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		// The clone keeps this session's identity scope out of the shared map; a missing NoticeDao
		// entry makes get return null and the clone throw.
		noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
		noticeDaoConfig.initIdentityScope(type);

		searchKeyDaoConfig = daoConfigMap.get(SearchKeyDao.class).clone();
		searchKeyDaoConfig.initIdentityScope(type);

		noticeDao = new NoticeDao(noticeDaoConfig, this);
		searchKeyDao = new SearchKeyDao(searchKeyDaoConfig, this);

		// Registration lets the base session route calls by entity class to the right DAO.
		registerDao(Notice.class, noticeDao);
		registerDao(SearchKey.class, searchKeyDao);
	}
    
	/**
	 * Empties both identity caches only; stored rows are untouched.
	 */
	public void clear() {
		noticeDaoConfig.getIdentityScope().clear();
		searchKeyDaoConfig.getIdentityScope().clear();
	}

	public NoticeDao getNoticeDao() {
		return noticeDao;
	}

	public SearchKeyDao getSearchKeyDao() {
		return searchKeyDao;
	}

}
