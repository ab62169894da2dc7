/*
 * Maps Notice objects to rows of the NOTICE table for the base DAO. Properties fixes each field's
 * column index and name, and createTable writes the columns in that same order. bindValues fills
 * statement parameters 1 to 3 from the entity, and readKey and readEntity read the cursor back at
 * offset+0 to offset+2. These orderings must stay in step: adding a column means changing
 * Properties, the DDL, the bind indexes and both readers together.
 */
package com.example.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.model.Notice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTICE".
 */
public class NoticeDao extends AbstractDao<Notice, Long> {

	public static final String TABLENAME = "NOTICE";

	/**
	 * Properties of entity Notice, for QueryBuilder and for column names.
	 */
	public static class Properties {
		/**
		 * The only primary key, in column _id; as an INTEGER PRIMARY KEY it aliases the SQLite
		 * rowid and is assigned on insert when left null.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
		public final static Property Create_time = new Property(2, String.class, "create_time", false, "CREATE_TIME");
	}

	public NoticeDao(DaoConfig config) {
		super(config);
	}

	public NoticeDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Empty when ifNotExists is false, giving a plain CREATE TABLE that fails if the table
		// already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"NOTICE\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"CONTENT\" TEXT," + // 1: content
				"\"CREATE_TIME\" TEXT);"); // 2: create_time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Notice entity) {
		// The statement is reused, so clearing first makes a null field bind as NULL instead of
		// keeping the previous entity's value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// SQLite parameters are 1-based: index 1 is _id, one above its Property ordinal 0.
			stmt.bindLong(1, id);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(2, content);
		}

		String create_time = entity.getCreate_time();
		if (create_time != null) {
			stmt.bindString(3, create_time);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns begin in the cursor, which lets a query place
		// other columns before them.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Notice readEntity(Cursor cursor, int offset) {
		Notice entity = new Notice( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // create_time
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Notice entity, int offset) {
		// Overwrites every field, nulls included, so a reloaded entity matches the row exactly.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCreate_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
	}

	@Override
	protected Long updateKeyAfterInsert(Notice entity, long rowId) {
		// Because _id is INTEGER PRIMARY KEY, the insert's rowid is the key and is written back
		// into the entity.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Notice entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		// true lets the base DAO update and refresh existing Notice rows.
		return true;
	}

}
