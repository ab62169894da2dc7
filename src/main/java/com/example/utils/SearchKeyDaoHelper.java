/*
 * Singleton helper over the SearchKeyDao from the "database_name.db" session, following the same
 * null-guarded pattern as the notice helper. It adds two filtered queries on IsLocal, newest
 * first. Those two queries call the DAO without the null guard.
 */
package com.example.utils;

import android.content.Context;

import com.example.dao.SearchKeyDao;
import com.example.model.SearchKey;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class SearchKeyDaoHelper implements DaoHelperInterface {

	private static SearchKeyDaoHelper instance = null;
	private SearchKeyDao searchKeyDao = null;

	public SearchKeyDaoHelper(Context context) {
		try {
			// On failure the exception is printed and searchKeyDao stays null.
			searchKeyDao = DbUtils.getDaoSession(context,
					"database_name.db").getSearchKeyDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SearchKeyDaoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SearchKeyDaoHelper(context);
		}
		return instance;
	}

	@Override
	public <T> void addData(T data) {
		if (searchKeyDao != null && data != null) {
			// Insert-or-replace, so a key already present is overwritten rather than rejected.
			searchKeyDao.insertOrReplace((SearchKey) data);
		}
	}

	@Override
	public <T> void updateData(T data) {
		if (searchKeyDao != null && data != null) {
			searchKeyDao.update((SearchKey) data);
		}
	}

	@Override
	public void deleteData(Long id) {
		if (searchKeyDao != null && id != null) {
			searchKeyDao.deleteByKey(id);
		}
	}

	@Override
	public SearchKey getDataById(Long id) {
		if (searchKeyDao != null && id != null) {
			return searchKeyDao.load(id);
		}
		return null;
	}
	
	/**
	 * Matches IsLocal exactly, keeps rows of any Del_flag, and orders by create_time descending.
	 */
	public List<SearchKey> getLocalDataByIsLocal(int is_local) {
		return searchKeyDao.queryBuilder()
				.where(SearchKeyDao.Properties.IsLocal.eq(is_local)).orderDesc(SearchKeyDao.Properties.Create_time).list();
	}
	
	/**
	 * The two where clauses are ANDed, so rows must match IsLocal and have Del_flag other than 1.
	 */
	public List<SearchKey> getNetDataByIsLocal(int is_local) {
		return searchKeyDao.queryBuilder()
				.where(SearchKeyDao.Properties.IsLocal.eq(is_local))
				.where(SearchKeyDao.Properties.Del_flag.notEq(1)).orderDesc(SearchKeyDao.Properties.Create_time).list();
	}

	@Override
	public List<SearchKey> getAllData() {
		if (searchKeyDao != null) {
			return searchKeyDao.loadAll();
		}
		return null;
	}

	@Override
	public boolean hasKey(Long id) {
		// Always false, whatever the id.
		return false;
	}

	@Override
	public long getTotalCount() {
		if (searchKeyDao == null) {
			return 0;
		}
		QueryBuilder<SearchKey> qb = searchKeyDao.queryBuilder();
		return qb.buildCount().count();
	}

	@Override
	public void deleteAll() {
		if (searchKeyDao != null) {
			searchKeyDao.deleteAll();
		}

	}

}
