/*
 * Maps SearchKey objects to the six-column SEARCH_KEY table. Properties ordinals, DDL column
 * order, bind indexes 1 to 6 and cursor offsets 0 to 5 all follow one sequence, from _id through
 * DEL_FLAG. The base DAO calls bindValues for inserts and updates and readEntity for query
 * results. updateKeyAfterInsert stores the new rowid in the entity. IS_LOCAL and DEL_FLAG are
 * stored as INTEGER and carried as nullable Integer, so an unset flag stays null rather than
 * becoming 0.
 */
package com.example.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.model.SearchKey;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_KEY".
 */
public class SearchKeyDao extends AbstractDao<SearchKey, Long> {

	public static final String TABLENAME = "SEARCH_KEY";

	/**
	 * Properties of entity SearchKey, for QueryBuilder and for column names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
		public final static Property Create_time = new Property(2, String.class, "create_time", false, "CREATE_TIME");
		public final static Property Modify_time = new Property(3, String.class, "modify_time", false, "MODIFY_TIME");
		/**
		 * Integer flag; MainActivity sets it to 0 on keywords received from the server and queries
		 * stored rows by that value.
		 */
		public final static Property IsLocal = new Property(4, Integer.class, "isLocal", false, "IS_LOCAL");
		public final static Property Del_flag = new Property(5, Integer.class, "del_flag", false, "DEL_FLAG");
	}

	public SearchKeyDao(DaoConfig config) {
		super(config);
	}

	public SearchKeyDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Decides whether creating an existing table is an error; DaoMaster passes false from
		// onCreate.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_KEY\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"KEYWORD\" TEXT," + // 1: keyword
				"\"CREATE_TIME\" TEXT," + // 2: create_time
				"\"MODIFY_TIME\" TEXT," + // 3: modify_time
				"\"IS_LOCAL\" INTEGER," + // 4: isLocal
				"\"DEL_FLAG\" INTEGER);"); // 5: del_flag
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_KEY\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SearchKey entity) {
		// Needed because the statement is reused: without it, a null field would keep the previous
		// entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String keyword = entity.getKeyword();
		if (keyword != null) {
			stmt.bindString(2, keyword);
		}

		String create_time = entity.getCreate_time();
		if (create_time != null) {
			stmt.bindString(3, create_time);
		}

		String modify_time = entity.getModify_time();
		if (modify_time != null) {
			stmt.bindString(4, modify_time);
		}

		Integer isLocal = entity.getIsLocal();
		if (isLocal != null) {
			// bindLong widens the Integer, and readEntity reads it back with getInt, so stored
			// values must fit in 32 bits.
			stmt.bindLong(5, isLocal);
		}

		Integer del_flag = entity.getDel_flag();
		if (del_flag != null) {
			stmt.bindLong(6, del_flag);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column at offset+0, without building an entity.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public SearchKey readEntity(Cursor cursor, int offset) {
		SearchKey entity = new SearchKey( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // keyword
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // create_time
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // modify_time
				cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isLocal
				cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // del_flag
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, SearchKey entity, int offset) {
		// Fills an existing object in place and sets to null each field whose column is NULL.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCreate_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setModify_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setIsLocal(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
		entity.setDel_flag(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
	}

	@Override
	protected Long updateKeyAfterInsert(SearchKey entity, long rowId) {
		// rowId is the new _id because _id is INTEGER PRIMARY KEY; returning it lets the base DAO
		// file the entity under that key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(SearchKey entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
