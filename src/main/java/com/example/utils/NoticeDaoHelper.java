/*
 * Singleton helper over the NoticeDao taken from the "database_name.db" session. Every method
 * first checks that the DAO was obtained and otherwise does nothing or returns null, 0 or false.
 * Two paging queries return notices newest first, ten at a time.
 */
package com.example.utils;

import android.content.Context;

import com.example.dao.NoticeDao;
import com.example.model.Notice;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NoticeDaoHelper implements DaoHelperInterface {

	private static NoticeDaoHelper instance = null;
	private NoticeDao noticeDao = null;

	/**
	 * Any exception from DbUtils is printed and swallowed, leaving noticeDao null for the life of
	 * this object.
	 */
	public NoticeDaoHelper(Context context) {
		try {
			noticeDao = DbUtils.getDaoSession(context,
					"database_name.db").getNoticeDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored once the instance
	 * exists.
	 */
	public static NoticeDaoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeDaoHelper(context);
		}
		return instance;
	}

	@Override
	public <T> void addData(T data) {
		if (noticeDao != null && data != null) {
			// Insert-or-replace, so adding a notice whose key already exists overwrites that row.
			noticeDao.insertOrReplace((Notice) data);
		}
	}

	@Override
	public <T> void updateData(T data) {
		if (noticeDao != null && data != null) {
			noticeDao.update((Notice) data);
		}
	}

	@Override
	public void deleteData(Long id) {
		if (noticeDao != null && id != null) {
			noticeDao.deleteByKey(id);
		}
	}

	@Override
	public Notice getDataById(Long id) {
		if (noticeDao != null && id != null) {
			return noticeDao.load(id);
		}
		return null;
	}

	@Override
	public List<Notice> getAllData() {
		if (noticeDao != null) {
			return noticeDao.loadAll();
		} else {
			return null;
		}
	}

	/**
	 * Loads every notice sorted by create_time descending, then keeps the first 10; with 25 rows
	 * the newest 10 come back as a subList view of the full list.
	 */
	public List<Notice> getTenData() {
		if (noticeDao != null) {
			List<Notice> mNotices = noticeDao.queryBuilder()
					.orderDesc(NoticeDao.Properties.Create_time).list();
			if (mNotices.size()>10) {
				return mNotices.subList(0, 10);
			}else {
				return mNotices;
			}
		} else {
			return null;
		}
	}

	/**
	 * The strict less-than makes this a page cursor: pass the oldest create_time from the previous
	 * page to get the next ten. The comparison is on Strings, so the order is lexical.
	 */
	public List<Notice> getTenDataByCreateTime(String create_time) {
		if (noticeDao != null) {
			List<Notice> mNotices = noticeDao.queryBuilder()
					.where(NoticeDao.Properties.Create_time.lt(create_time))
					.orderDesc(NoticeDao.Properties.Create_time).list();
			if (mNotices.size()>10) {
				return mNotices.subList(0, 10);
			}else {
				return mNotices;
			}
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Long id) {
		// Returns false for every id without querying.
		return false;
	}

	@Override
	public long getTotalCount() {
		if (noticeDao == null) {
			return 0;
		}
		QueryBuilder<Notice> qb = noticeDao.queryBuilder();
		// Runs a COUNT query instead of loading the rows.
		return qb.buildCount().count();
	}

	@Override
	public void deleteAll() {
		if (noticeDao != null) {
			noticeDao.deleteAll();
		}

	}

}
