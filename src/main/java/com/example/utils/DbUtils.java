/*
 * Opens one database and one DaoSession per process on the first call and returns that same
 * session on every later call. synchronized stops two simultaneous first calls from opening it
 * twice. Any dbName passed after the first call is ignored.
 */
package com.example.utils;

import android.content.Context;

import com.example.dao.DaoMaster;
import com.example.dao.DaoSession;

/**
 * 数据库: 每个进程一个 DaoSession, 第一次调用时按 dbName 打开 (以后的 dbName 不再起作用)
 */
public class DbUtils {
	private static DaoSession daoSession = null;

	private DbUtils() {
	}

	public static synchronized DaoSession getDaoSession(Context context, String dbName) {
		if (daoSession == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
					context.getApplicationContext(), dbName, null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}
}
