/*
 * Stores ownership records in goodRecord and goods descriptions in goods_info, and joins them to
 * list the goods a user holds. Type 0 rows are bought items; other record kinds are named in
 * record_info, and that row's id becomes the record's recordType. Listing queries share one
 * pattern: match the user or the shared owner puid 0, keep type 0, then page with LIMIT
 * offset,count. addHasBought inserts or updates a record, while addGoodsInfo inserts a goods row
 * only when its key is new.
 */
package com.torvira.comm.record.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.torvira.api.bean.DataInfo;
import com.torvira.comm.record.bean.GoodsInfo;
import com.torvira.comm.record.bean.HasBoughtRecord;

import java.util.ArrayList;
import java.util.List;

public class HasBoughtDao extends BaseDao {
	private final static String TABLE_NAME = "goodRecord";
	private final static String TABLE_GOODS = "goods_info";
	private final static String FIELDS = "puid, gid,recordType,orderId,boughtDate";
	private final static int TYPE_BOUGHT = 0;
	/**
	 * Passed in as a record's type to make addHasBought look up or create a named type in
	 * record_info instead of storing 1.
	 */
	private final static int TYPE_OTHER = 1;

	public HasBoughtDao(Context context) {
		super(context);
	}

	/**
	 * 根据用户ID获取拥有列表 List<HasBoughtRecord>
	 * 
	 * @param puid
	 * @return
	 */
	public List<HasBoughtRecord> getHasBoughtListByPuid(String puid,
			int startIndex, int pageSize) {
		Cursor c = getCursor(puid, startIndex, pageSize);
		List<HasBoughtRecord> hasBoughtList = null;
		try {
			if (c != null) {
				hasBoughtList = new ArrayList<HasBoughtRecord>();
				while (c.moveToNext()) {
					HasBoughtRecord sourceInfo = fetchDataFromCursor(c);
					hasBoughtList.add(sourceInfo);
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		// Null means no cursor was obtained and an empty list means no rows matched; rows read
		// before an exception stay in the list.
		return hasBoughtList;
	}

	private Cursor getCursor(String uid, int startIndex, int pageSize) {
		// SQLite treats a negative LIMIT count as no limit, so page size 0 returns every row from
		// startIndex on, e.g. startIndex 20 and pageSize 0 give LIMIT 20,-1.
		if (pageSize == 0) {
			pageSize = -1;
		}
		String sql = "select " + FIELDS + " from " + TABLE_NAME;
		String[] args = null;
		// puid "0" is the shared owner: any other user sees their own rows plus the shared ones,
		// while user "0" sees only the shared rows. A null uid throws here.
		if (!uid.equals("0")) {
			sql += " where (puid =? or puid=0) and recordType="
					+ TYPE_BOUGHT;
			args = new String[] { uid };
		} else {
			sql += " where puid=0 " + " and recordType=" + TYPE_BOUGHT;
		}
		sql += " LIMIT " + startIndex + "," + pageSize;
		return query(sql, args);
	}

	private HasBoughtRecord fetchDataFromCursor(Cursor c) {
		HasBoughtRecord hasRecord = new HasBoughtRecord();
		hasRecord.setPuid(c.getString(0));
		hasRecord.setGid(c.getString(1));
		hasRecord.setRecordType(c.getInt(2));
		// Indexes follow FIELDS order, where orderId is column 3 and boughtDate column 4.
		hasRecord.setBoughtDate(c.getString(4));
		hasRecord.setOrderId(c.getString(3));
		return hasRecord;
	}

	/**
	 * 根据puid 和recordType，获取商品列表
	 * 
	 * @param puid
	 * @param startIndex
	 * @param pageSize
	 * @return List<DataInfo>
	 */
	public List<DataInfo> getGoodsInfoListByPuid(String puid, int startIndex,
			int pageSize, boolean isNeedDistinct) {
		Cursor c = null;
		List<DataInfo> goodsInfoList = null;
		// The DISTINCT query shows a goods row once when several records match it, e.g. under both
		// the user and puid 0, but only if their bought dates are also equal.
		if (isNeedDistinct) {
			c = getGoodsInfoCursorNoRepeat(puid, startIndex, pageSize);
		} else {
			c = getGoodsInfoCursor(puid, startIndex, pageSize);
		}
		try {
			if (c != null) {
				goodsInfoList = new ArrayList<DataInfo>();
				while (c.moveToNext()) {
					DataInfo goodsInfo = fetchGoodsDataFromCursor(c);
					goodsInfoList.add(goodsInfo);
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return goodsInfoList;
	}

	private Cursor getGoodsInfoCursor(String uid, int startIndex, int pageSize) {
		if (pageSize == 0) {
			pageSize = -1;
		}

		String sql = "SELECT g.[name],g.synopsis,g.picpath,g.type,g.cid,g.isnew,g.goodsid,r.boughtDate"
				+ " from "
				+ TABLE_GOODS
				+ " as g LEFT JOIN "
				+ TABLE_NAME
				+ " as r ON g.id=r.gid";

		String[] args = null;
		// The where clause tests record columns, so goods rows with no matching record drop out
		// even though the join is LEFT.
		if (!uid.equals("0")) {
			sql += " where (puid =? or puid=0) and recordType="
					+ TYPE_BOUGHT;
			args = new String[] { uid };
		} else {
			sql += " where puid=0 " + " and recordType=" + TYPE_BOUGHT;
		}
		sql += " LIMIT " + startIndex + "," + pageSize;
		return query(sql, args);
	}

	private Cursor getGoodsInfoCursorNoRepeat(String uid, int startIndex,
			int pageSize) {
		if (pageSize == 0) {
			pageSize = -1;
		}

		// Same query as getGoodsInfoCursor with DISTINCT over all selected columns, which SQL
		// applies before the LIMIT.
		String sql = "SELECT distinct g.[name],g.synopsis,g.picpath,g.type,g.cid,g.isnew,g.goodsid,r.boughtDate"
				+ " from "
				+ TABLE_GOODS
				+ " as g LEFT JOIN "
				+ TABLE_NAME
				+ " as r ON g.id=r.gid";

		String[] args = null;
		if (!uid.equals("0")) {
			sql += " where (puid =? or puid=0) and recordType="
					+ TYPE_BOUGHT;
			args = new String[] { uid };
		} else {
			sql += " where puid=0 " + " and recordType=" + TYPE_BOUGHT;
		}
		sql += " LIMIT " + startIndex + "," + pageSize;
		return query(sql, args);
	}

	private DataInfo fetchGoodsDataFromCursor(Cursor c) {
		DataInfo goodsInfo = new DataInfo();
		goodsInfo.setName(c.getString(0));
		goodsInfo.setSynopsis(c.getString(1));
		goodsInfo.setPicpath(c.getString(2));
		goodsInfo.setType(c.getInt(3));
		goodsInfo.setCid(c.getInt(4));
		// spid receives the cid column read as a string.
		goodsInfo.setSpid(c.getString(4));
		goodsInfo.setIsnew(c.getInt(5));
		goodsInfo.setGoodsid(c.getInt(6));
		// Index 7 is the bought date from the joined record.
		goodsInfo.setBoughtDate(c.getString(7));
		return goodsInfo;
	}

	/**
	 * 1.增加记录type表 2.插入主表
	 * 
	 * @param hasBoughtRecord
	 * @return long
	 * @throws SQLException
	 */
	public long addHasBought(HasBoughtRecord hasBoughtRecord, String recName)
			throws SQLException {
		long l = -1;
		// Returns the new row id, the updated row count, or -1 when the type is neither 0 nor 1.
		switch (hasBoughtRecord.getRecordType()) {
		case TYPE_BOUGHT:
			// An existing bought pair only gets its orderId refreshed, so a puid and gid keep a
			// single type 0 row.
			if (!puidAndGidIsExist(hasBoughtRecord)) {
				l = insert(TABLE_NAME, null, FI2CV(hasBoughtRecord));
			} else {
				ContentValues cv = new ContentValues();
				cv.put("orderId", hasBoughtRecord.getOrderId());
				String whereStr = "gid=? ";
				whereStr += "and recordType="+TYPE_BOUGHT+" and puid=?";
				l=update(TABLE_NAME, cv, whereStr, new String[] {
						hasBoughtRecord.getGid(), hasBoughtRecord.getPuid() });
			}
			break;
		case TYPE_OTHER:
			// Replaces the placeholder type 1 with the record_info id of recName before inserting;
			// the caller's object is changed too.
			hasBoughtRecord.setRecordType(getRecordType(recName));
			l = insert(TABLE_NAME, null, FI2CV(hasBoughtRecord));
			break;
		}
		return l;
	}

	public boolean puidAndGidIsExist(HasBoughtRecord hasBoughtRecord) {
		Cursor c = null;
		try {
			String sql = "select " + FIELDS + " from " + TABLE_NAME;
			sql += " where puid =? and gid=? and recordType="
					+ TYPE_BOUGHT;
			c = query(sql, new String[] { hasBoughtRecord.getPuid(),
					hasBoughtRecord.getGid() });
			// True once any type 0 row matches both puid and gid; a query error reports false.
			if (c != null && c.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	private ContentValues FI2CV(HasBoughtRecord hasBoughtRecord) {
		ContentValues cv = new ContentValues();
		cv.put("puid", hasBoughtRecord.getPuid());
		cv.put("gid", hasBoughtRecord.getGid());
		cv.put("recordType", hasBoughtRecord.getRecordType());
		cv.put("orderId", hasBoughtRecord.getOrderId());
		cv.put("boughtDate", hasBoughtRecord.getBoughtDate());
		return cv;
	}

	private int getRecordType(String recName) {
		String sql = "SELECT id FROM record_info where recName=?";
		Cursor c = null;
		// Stays 0 when the name cannot be found, which is the same value as the bought type.
		int recordType = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("recName", recName);
			// Adds recName first so the lookup below can find an id; any exception from this
			// insert is ignored and the lookup still runs.
			insert("record_info", null, cv);
		} catch (Exception e) {

		}

		try {
			c = query(sql, new String[] { recName });
			if (c != null && c.moveToNext()) {
				recordType = c.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return recordType;
	}

	/**
	 * 插入商品表
	 * 
	 * @param goodsInfo
	 * @return long
	 * @throws SQLException
	 */
	public long addGoodsInfo(GoodsInfo goodsInfo) throws SQLException {
		long l = -1;
		// The existence check uses the goods key id, e.g. "3;1;42"; when it is already stored
		// nothing is written and -1 is returned.
		if (!GidIsExistInGoodsInfo(goodsInfo.getId())) {
			l = insert(TABLE_GOODS, null, FI2CV(goodsInfo));
		}
		return l;
	}

	private ContentValues FI2CV(GoodsInfo goodsInfo) {
		ContentValues cv = new ContentValues();
		cv.put("name", goodsInfo.getName());
		cv.put("synopsis", goodsInfo.getSynopsis());
		cv.put("picpath", goodsInfo.getPicpath());
		cv.put("type", goodsInfo.getType());
		cv.put("cid", goodsInfo.getCid());
		cv.put("isnew", goodsInfo.getIsnew());
		cv.put("goodsid", goodsInfo.getGoodsid());
		cv.put("id", goodsInfo.getId());
		return cv;
	}

	private boolean GidIsExistInGoodsInfo(String gid) {
		Cursor c = null;
		try {
			String sql = "select id from " + TABLE_GOODS;
			sql += " where id=?";
			c = query(sql, new String[] { gid });
			if (c != null && c.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	/**
	 * 根据用户ID清空商品列表
	 * 
	 * @param puid
	 * @return void
	 */
	public void deleteAllByPuid(String puid) {
		// Only this user's type 0 rows are removed; shared puid 0 rows and other record types
		// remain.
		delete(TABLE_NAME, "puid=? and recordType=" + TYPE_BOUGHT,
				new String[] { puid });
	}

	/**
	 * 清空所有已购买记录
	 */
	public void deleteAll() {
		// Rows of every named record type are kept.
		delete(TABLE_NAME, "recordType=" + TYPE_BOUGHT, null);
	}

	/**
	 * 删除单个商品
	 * 
	 * @param puid
	 * @param cid
	 * @param type
	 * @param gid
	 * @return
	 */
	public int deleteByPuidAndGid(String puid, int cid, int type, int gid) {
		// Removes the user's and the shared type 0 rows whose gid equals the goods key, e.g. cid
		// 3, type 1, gid 42 gives '3;1;42', and returns the delete's result.
		return delete(TABLE_NAME, "(puid=? or puid=0) and gid='"
				+ cid + ";" + type + ";" + gid + "' and recordType="
				+ TYPE_BOUGHT + "", new String[] { puid });
	}

	/**
	 * 根据记录类型名查询其表中指定gid是否存在
	 * 
	 * @param gid
	 * @return boolean
	 */
	public boolean GidInRecordTypeIsExist(String gid,String typeName) {
		Cursor c = null;
		// Joins each record to record_info through its type id so the check can be made by type
		// name.
		String sql = "SELECT g.gid from " + TABLE_NAME
				+ " as g left JOIN record_info as r ON g.recordType=r.id"
				+ " where r.recName =? and g.gid=?";
		try {
			c = query(sql, new String[] { typeName, gid });
			if (c != null && c.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}

	public String getOrderIdByGid(String gid) {
		String sql = "SELECT orderId FROM goodRecord where gid=?"
				+ " and puid=0";
		Cursor c = null;
		// Stays empty when no shared record matches; the query has no recordType filter, so the
		// first puid 0 row of any type supplies the order id.
		String orderId = "";
		try {
			c = query(sql, new String[] { gid });
			if (c != null && c.moveToNext()) {
				orderId = c.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return orderId;
	}
}
