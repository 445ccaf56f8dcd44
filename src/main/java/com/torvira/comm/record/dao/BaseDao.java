/*
 * Opens the shared record database when constructed and gives subclasses thin wrappers for raw
 * queries, insert, update and delete, plus public transaction control. A transaction runs
 * beginTransaction, then the writes, then commit or rollback. dispose closes the database and the
 * helper, after which the object must not be used.
 */
package com.torvira.comm.record.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库访问基类：建库建表，提供查询、增删改和事务。用完调用 dispose 关闭
 */
public class BaseDao {
	private static final String DB_NAME = "torvira_record.db";
	private static final int DB_VERSION = 1;

	private DBHelper mHelper;
	protected SQLiteDatabase mDb;

	public BaseDao(Context context) {
		mHelper = new DBHelper(context);
		// The first open on a device runs onCreate, which builds the three tables.
		mDb = mHelper.getWritableDatabase();
	}

	/**
	 * 原始SQL查询
	 */
	protected Cursor query(String sql, String[] args) {
		return mDb.rawQuery(sql, args);
	}

	/**
	 * 插入一行，失败时抛出 SQLException
	 * @return 新行的 rowid
	 */
	protected long insert(String table, String nullColumnHack, ContentValues values) throws SQLException {
		// insertOrThrow raises the SQLException instead of returning -1, for example on a
		// duplicate recName in record_info.
		return mDb.insertOrThrow(table, nullColumnHack, values);
	}

	/**
	 * @return 更新的行数
	 */
	protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}

	/**
	 * @return 删除的行数
	 */
	protected int delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		mDb.beginTransaction();
	}

	/**
	 * 提交事务
	 */
	public void commit() {
		// Marking success before ending is what makes endTransaction commit. Calling this with no
		// open transaction throws IllegalStateException.
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
	}

	/**
	 * 回滚事务
	 */
	public void rollback() {
		// Ending without the success mark discards the writes. The inTransaction check makes a
		// call with no open transaction do nothing.
		if (mDb.inTransaction())
			mDb.endTransaction();
	}

	/**
	 * 关闭数据库
	 */
	public void dispose() {
		if (mDb != null && mDb.isOpen())
			mDb.close();
		mHelper.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 购买及其他记录，gid 为 "cid;type;goodsid"
			db.execSQL("CREATE TABLE IF NOT EXISTS goodRecord (puid TEXT, gid TEXT, recordType INTEGER, orderId TEXT, boughtDate TEXT)");
			// 商品信息，id 同 gid
			db.execSQL("CREATE TABLE IF NOT EXISTS goods_info (id TEXT, name TEXT, synopsis TEXT, picpath TEXT, type INTEGER, cid INTEGER, isnew INTEGER, goodsid INTEGER)");
			// 记录类型名
			db.execSQL("CREATE TABLE IF NOT EXISTS record_info (id INTEGER PRIMARY KEY AUTOINCREMENT, recName TEXT UNIQUE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
