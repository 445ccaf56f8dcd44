/*
 * Reads and deletes rows of the goods_info table, whose text key id is built as "cid;type;gid".
 * The lookup builds a where clause, passes it to getCursor and maps each row with
 * fetchDataFromCursor, which rebuilds that same key from the row's own columns.
 */
package com.torvira.comm.record.dao;

import android.content.Context;
import android.database.Cursor;

import com.torvira.comm.record.bean.GoodsInfo;

public class GoodsInfoDao extends BaseDao {
	private final static String TABLE_NAME = "goods_info";
	private final static String FIELDS = "name, synopsis, picpath, type, cid, isnew, goodsid,id";

	public GoodsInfoDao(Context context) {
		super(context);
	}

	/**
	 * 根据cid、type、gid获取商品信息
	 * 
	 * @param cid
	 * @param type
	 * @param gid
	 * @return GoodsInfo
	 */
	public GoodsInfo getGoodsInfoListByGid(int cid, int type, int gid) {
		GoodsInfo sourceInfo = null;
		Cursor cursor = null;
		try {
			// The key is quoted as a string literal, e.g. cid 3, type 1, gid 42 gives id='3;1;42';
			// if several rows match, the loop keeps the last, and null comes back when none match
			// or the query throws.
			cursor = getCursor("id='" + cid + ";" + type + ";" + gid + "'");
			if (cursor != null)
				while (cursor.moveToNext()) {
					sourceInfo = fetchDataFromCursor(cursor);
				}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return sourceInfo;
	}

	private Cursor getCursor(String whereStr) {
		String sql = "select " + FIELDS + " from " + TABLE_NAME;
		sql += " where " + whereStr;
		return query(sql, null);
	}

	private GoodsInfo fetchDataFromCursor(Cursor c) {
		GoodsInfo goodsInfo = new GoodsInfo();
		goodsInfo.setName(c.getString(0));
		goodsInfo.setSynopsis(c.getString(1));
		goodsInfo.setPicpath(c.getString(2));
		goodsInfo.setType(c.getInt(3));
		goodsInfo.setCid(c.getInt(4));
		goodsInfo.setIsnew(c.getInt(5));
		goodsInfo.setGoodsid(c.getInt(6));
		// Indexes 4, 3 and 6 are cid, type and goodsid in FIELDS order, so this id has the same
		// format as the keys used by the lookup and delete methods.
		goodsInfo.setId(c.getInt(4) + ";" + c.getInt(3) + ";" + c.getInt(6));
		return goodsInfo;
	}

	public void deleteByGid(int cid, int type, int gid) {
		delete(TABLE_NAME, "id='" + cid + ";" + type + ";" + gid + "'", null);
	}

	public void deleteAll() {
		delete(TABLE_NAME, null, null);
	}

}
