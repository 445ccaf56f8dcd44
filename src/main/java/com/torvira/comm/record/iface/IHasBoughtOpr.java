package com.torvira.comm.record.iface;

import android.database.SQLException;

import com.torvira.api.bean.BaseChapter;
import com.torvira.api.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购买记录操作接口
 */
public interface IHasBoughtOpr {

	/**
	 * 添加一条购买记录及其商品信息
	 */
	public boolean addBoughtInfo(String puid, DataInfo dInfo) throws SQLException;

	/**
	 * 判断该gid是否买过
	 */
	public boolean hasBought(String puid, int cid, int type, int goodsid);

	/**
	 * 判断该gid是否买过，goodsid 传0
	 */
	public boolean hasBought(String puid, int cid, int type);

	/**
	 * 获取已经购买了的cid 列表
	 */
	public List<Integer> getCidListByPuid(String puid);

	/**
	 * 获取已购买商品列表，getType为true时从服务器获取
	 */
	public List<DataInfo> getDataInfoListByPuid(String puid, boolean getType, int mStart, int mEnd);

	/**
	 * 获取已购买商品列表，clearRepeat为true时去掉重复项
	 */
	public List<DataInfo> getDataInfoListByPuid(String puid, boolean getType, int mStart, int mEnd, boolean clearRepeat);

	/**
	 * 用服务器的已购买列表替换本地记录
	 */
	public boolean AddServerToClient(String puid);

	/**
	 * 用服务器的已购买列表替换本地记录
	 */
	public boolean AddServerToClient(String puid, String duid, int cid, int type);

	/**
	 * 批量添加购买记录（一个事务）
	 */
	public boolean addBoughtInfoList(String puid, List<DataInfo> list);

	/**
	 * 向服务器校验是否已购买
	 */
	public boolean CheckOrder(String duid, String puid, int goodsid, int cid, int type);

	/**
	 * 删除买过的内容，goodsid 传0
	 */
	public boolean deleteBoughtInfoByPuid(String duid, String puid, int cid, int type);

	/**
	 * 删除买过的内容
	 */
	public boolean deleteBoughtInfoByPuid(String duid, String puid, int cid, int type, int goodsid);

	/**
	 * 删除该用户下面的所有购买内容，仅限本地
	 */
	public void deleteAllBoughtInfosByPuid(String puid);

	/**
	 * 删除所有的买的内容，仅限本地
	 */
	public void deleteAllBoughtInfos();

	/**
	 * 指定记录类型名下是否有该记录
	 */
	public boolean IsExiste(int objId, int objType, int goodsId, String typeName);

	/**
	 * 在指定记录类型名下添加记录
	 */
	public void AddRecord(int objId, int objType, int goodsId, String typeName);

	/**
	 * 初始化专辑和歌曲的记录
	 */
	public void initNewRecordData(ArrayList<BaseChapter> list);
}
