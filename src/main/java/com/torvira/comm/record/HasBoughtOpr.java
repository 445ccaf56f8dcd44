/*
 * Keeps a local database record of what a user has bought, plus other marked items, through
 * HasBoughtDao, and syncs it with a server through ApiManager. Each item is keyed by a gid string
 * "cid;type;goodsid", built the same way everywhere, so a lookup matches only rows written with
 * the same three parts. A null or empty puid becomes "0" before use. Methods that touch the
 * database open a fresh HasBoughtDao and dispose it before returning. The constructor's
 * ApiManager.init call sets up the server calls and the ApiManager.API_TYPE checks used below.
 */
package com.torvira.comm.record;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.torvira.api.bean.BaseChapter;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.DataInfo;
import com.torvira.api.bean.Page;
import com.torvira.api.bean.PerChapter;
import com.torvira.comm.record.bean.GoodsInfo;
import com.torvira.comm.record.bean.HasBoughtRecord;
import com.torvira.comm.record.dao.GoodsInfoDao;
import com.torvira.comm.record.dao.HasBoughtDao;
import com.torvira.comm.record.iface.IHasBoughtOpr;

import java.util.ArrayList;
import java.util.List;

public class HasBoughtOpr implements IHasBoughtOpr {

	Context mContext;
	/**
	 * Record type for purchase rows, which carry a puid; OTHER marks rows from AddRecord and
	 * initNewRecordData, which are grouped by a type name instead.
	 */
	private static final int TYPE_BOUGHT = 0;
	private static final int OTHER=1;

	GoodsInfoDao goodsInfoDao;
	/**
	 * ApiManager is used statically, so the credentials passed here feed every server call and
	 * every API_TYPE check in this class.
	 */
	public HasBoughtOpr(Context context,int app_id , String api_id,String api_key, int api_type){
		this.mContext = context;
		ApiManager.init(app_id, api_id, api_key, api_type);
	}

	/**
	 * Maps null or "" to "0", so records with no user are stored under "0"; deleteBoughtInfoByPuid
	 * treats "0" as a local-only user.
	 */
	private String getPuidNotNull(String puid){
		return TextUtils.isEmpty(puid) ? "0" : puid;
	}

	@Override
	public boolean addBoughtInfo(String puid, DataInfo dInfo) throws SQLException {

		// Keeps -1 unless addHasBought returns a row id; any exception returns false before the
		// check below.
		long cid = -1;
		// With API_TYPE 2 the goodsid is zeroed on the caller's DataInfo itself, so the gid and
		// goods row both end in ";0".
		if (ApiManager.API_TYPE == 2) {
			//集团版本没goodsid
			dInfo.setGoodsid(0);
		}

		// 判空
		puid = getPuidNotNull(puid);
		// 数据库部分
		HasBoughtRecord record = new HasBoughtRecord();
		record.setPuid(puid);
		// 存订单号
		record.setOrderId(dInfo.getOrderId());
		// 存GID
		String gid = dInfo.getCid() + ";" + dInfo.getType() + ";"
				+ dInfo.getGoodsid();
		record.setGid(gid);
		// 存类型为购买
		record.setRecordType(TYPE_BOUGHT);
		// 存购买时间
		record.setBoughtDate(dInfo.getBoughtDate());

		HasBoughtDao boughtDao = new HasBoughtDao(mContext);
		try {
			// Unlike addBoughtInfoList, these two inserts run outside a transaction, and the order
			// id is stored only on this path.
			cid = boughtDao.addHasBought(record, "");
			boughtDao.addGoodsInfo(Pase2GoodsInfo(dInfo));
		} catch (Exception e) {
			return false;
		} finally {
			if (boughtDao != null) {
				boughtDao.dispose();
			}
		}

		// Success needs the purchase row stored; a goods row that already exists (-1) is no
		// failure, since a failed insert throws.
		if (cid >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the display fields and sets the id in the same gid format, so the goods row and the
	 * purchase row share one key.
	 */
	private GoodsInfo Pase2GoodsInfo(DataInfo dInfo) {
		GoodsInfo gInfo = new GoodsInfo();
		gInfo.setCid(dInfo.getCid());
		gInfo.setGoodsid(dInfo.getGoodsid());
		gInfo.setIsnew(dInfo.getIsnew());
		gInfo.setName(dInfo.getName());
		gInfo.setPicpath(dInfo.getPicpath());
		gInfo.setSynopsis(dInfo.getSynopsis());
		gInfo.setType(dInfo.getType());
		gInfo.setId(dInfo.getCid() + ";" + dInfo.getType() + ";"
				+ dInfo.getGoodsid());
		return gInfo;
	}
	/**
	 * 判断该gid是否买过
	 * @param puid
	 * @param cid
	 * @param type
	 * @param goodsid
	 * @return true 购买过，false 未购买
	 */
	@Override
	public boolean hasBought(String puid, int cid, int type, int goodsid) {
		// Any database exception is printed and leaves the result false, so a failed lookup reads
		// as not bought.
		boolean isBought = false;
		// 判空
		puid = getPuidNotNull(puid);
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		try {
			// 数据库部分应处理异常
			HasBoughtRecord record = new HasBoughtRecord();
			// No API_TYPE zeroing here: under API_TYPE 2 stored gids end in ";0", so only goodsid
			// 0 matches, as the three-argument overload passes.
			record.setGid(cid + ";" + type + ";" + goodsid);
			record.setPuid(puid);
			record.setRecordType(TYPE_BOUGHT);
			isBought = dbDao.puidAndGidIsExist(record);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
		// 返回真代表购买，返回假未购买
		return isBought;
	}
	
	
	/**
	 * 判断该gid是否买过，goodsid 传0
	 * @return true 购买过，false 未购买
	 */
	@Override
	public boolean hasBought(String puid, int cid, int type) {
		return hasBought(puid, cid,type, 0);
	}
	
	/**
	 * 获取已经购买了的cid 列表
	 * @param puid
	 * @return
	 */
	@Override
	public List<Integer> getCidListByPuid(String puid){
		List<Integer> cidList=new ArrayList<Integer>();
		// 判空
		puid=getPuidNotNull(puid);
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		try {
			// Each purchase row adds its first gid part, so "12;1;5" yields 12; several rows with
			// the same cid add it several times.
			List<HasBoughtRecord> recordList=dbDao.getHasBoughtListByPuid(puid, TYPE_BOUGHT, 0);
				if(recordList !=null){
					String[] tempstr=null;
					for(HasBoughtRecord record:recordList){
						tempstr=record.getGid().split(";");
						// An exception part way through is only printed, and the cids already
						// added are still returned.
						cidList.add(Integer.valueOf(tempstr[0]));
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
		return cidList;
	}


	@Override
	public List<DataInfo> getDataInfoListByPuid(String puid,boolean getType,int mStart,int mEnd) {
		List<DataInfo> list = null;
		// 判空
		puid = getPuidNotNull(puid);
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		// getType false reads the local goods rows; true asks the server instead and returns null
		// unless it answers with code 1.
		if(!getType){
			try {
				list = dbDao.getGoodsInfoListByPuid(puid, mStart, mEnd,false);
			} catch (Exception e) {
				System.out.println(e.toString());
			} finally {
				if (dbDao != null) {
					dbDao.dispose();
				}
			}
		}else{
			// The server branch does not use the DAO, so it is disposed at once.
			dbDao.dispose();
			Data data = ApiManager.getDataList("0",0, 100, puid, mStart, mEnd);
			if (data != null && data.getCode() == 1) {
				list = data.getList();
			}
		}
		return list;
	}

	@Override
	public List<DataInfo> getDataInfoListByPuid(String puid,boolean getType,int mStart,int mEnd,boolean clearRepeat) {
		List<DataInfo> list = null;
		// 判空
		puid = getPuidNotNull(puid);
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		if(!getType){
			try {
				list = dbDao.getGoodsInfoListByPuid(puid, mStart, mEnd,clearRepeat);
			} catch (Exception e) {
				System.out.println(e.toString());
			} finally {
				if (dbDao != null) {
					dbDao.dispose();
				}
			}
		}else{
			dbDao.dispose();
			Data data = ApiManager.getDataList("0",0, 100, puid, mStart, mEnd);
			if (data != null && data.getCode() == 1) {
				list = data.getList();
			}
		}
		return list;
	}

	/*
		 * 添加信息让客户端和服务器端同步
		 * (non-Javadoc)
		 * @see com.torvira.comm.record.iface.IHasBoughtOpr#AddServerToClient(java.lang.String)
		 */
	@Override
	public boolean AddServerToClient(String puid) {
		boolean isSuccess = false;
		// 判空
		puid = getPuidNotNull(puid);
		// The server result decides the local state: code 1 replaces this puid's rows with the
		// server list, code 12 clears them and counts as success, and null or any other code
		// returns false with local rows untouched.
		Data data = ApiManager.getDataList("0",0, 100, puid, 0, 0);
		List<DataInfo> list = null;
		if (data == null) {
			return isSuccess;
		}
		if (data.getCode() == 1) {
			//正确获取信息时
			list = data.getList();
			HasBoughtDao dbDao = new HasBoughtDao(mContext);
			try {
				// A failed delete is only printed, so the re-add below still runs on top of any
				// rows that remain.
				dbDao.deleteAllByPuid(puid);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (dbDao!=null) {
					dbDao.dispose();
				}					
			}
			if (list != null && list.size() > 0) {
				isSuccess = addBoughtInfoList(puid, list);				
			}else{
				// addBoughtInfoList returns false on an empty list, so an empty server answer is
				// treated as success here after clearing.
				isSuccess=true;
			}
		}else if (data.getCode() == 12) {
			HasBoughtDao dbDao = new HasBoughtDao(mContext);
			try {
				dbDao.deleteAllByPuid(puid);
				isSuccess=true;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess=false;
			}finally{
				if (dbDao!=null) {
					dbDao.dispose();
				}					
			}			
		}else{
			isSuccess = false;
		}
		return isSuccess;
	}
	@Override
	public boolean addBoughtInfoList(String puid,List<DataInfo> list){
		boolean isSuccess = false;
		//判空
		puid = getPuidNotNull(puid);
		// An empty or null list is reported as failure, not as nothing to do.
		if (list == null || list.size() < 1) {
			return isSuccess;
		}
		HasBoughtRecord record = null;
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		// All rows commit together; any exception rolls back every insert in the batch.
		dbDao.beginTransaction();
		try {
			for (DataInfo dInfo : list) {
				// gid拼花并存入数据库
				if (ApiManager.API_TYPE == 2) {
					//集团没有goodsid
					dInfo.setGoodsid(0);
				}
				record = new HasBoughtRecord();
				record.setPuid(puid);
				String gid = dInfo.getCid() + ";" + dInfo.getType() + ";"
						+ dInfo.getGoodsid();
				record.setGid(gid);
				record.setBoughtDate(dInfo.getBoughtDate());
				// 存类型为购买的
				record.setRecordType(TYPE_BOUGHT);
				dbDao.addHasBought(record, "");
				dbDao.addGoodsInfo(Pase2GoodsInfo(dInfo));
			}
			dbDao.commit();
			isSuccess = true;
		} catch (Exception e) {
			dbDao.rollback();
			isSuccess = false;
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
		return isSuccess;
	}

    /**
	 * 先用本地保存的订单号校验，没有订单号时按用户校验
	 */

	@Override
	public boolean CheckOrder(String duid,String puid,int goodsid,int cid,int type) {
		// 判空
		boolean OrderCheckResult=false;
		puid = getPuidNotNull(puid);
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		try {
			String orderId = "";
			// Under API_TYPE 2 the stored gid ends in ";0", so the lookup uses 0, while the
			// original goodsid still goes to the server check.
			if (ApiManager.API_TYPE == 2) {
				//集团获取orderid
				orderId = dbDao.getOrderIdByGid(cid + ";" + type + ";"
						+ 0);
			}else{
				orderId = dbDao.getOrderIdByGid(cid + ";" + type + ";"
						+ goodsid);
			}
			// A stored order id is checked directly; without one, the server is asked by duid and
			// puid.
			if (!TextUtils.isEmpty(orderId)) {
				OrderCheckResult=ApiManager.check(orderId,goodsid,cid,type);
			} else {
				OrderCheckResult=ApiManager.checkOrder(duid,puid,goodsid,cid,type);
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
		return OrderCheckResult;
	}
	
	/**
	 * 删除买过的内容，goodsid 传0
	 * @param puid
	 * @param cid
	 * @param type
	 * @return 是否检查服务器成功，客户端操作成功
	 */
	@Override
	public boolean deleteBoughtInfoByPuid(String duid,String puid, int cid, int type) {
		return deleteBoughtInfoByPuid(duid, puid, cid, type, 0);
	}
	/**
	 * 删除买过的内容
	 * @param puid
	 * @param cid
	 * @param type
	 * @param goodsid
	 * @return 是否检查服务器成功，客户端操作成功
	 */
	@Override
	public boolean deleteBoughtInfoByPuid(String duid,String puid, int cid, int type, int goodsid) {
		// A non-"0" puid first updates the server list; status 1 deletes locally, status 2 deletes
		// locally only if checkOrder reports the item not bought, and any other status returns
		// false.
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		int status = 0;
		puid = getPuidNotNull(puid);

		try {
			if(!puid.equals("0")){
				// The third argument is 1 when goodsid is 0 and 0 otherwise.
				status = ApiManager.setUserOrderlist(puid, cid, goodsid == 0 ? 1 : 0, 2);
				if(status == 2){
					if(!ApiManager.checkOrder(duid,puid,goodsid, cid, type)){
						status = dbDao.deleteByPuidAndGid(puid, cid, type, goodsid);
						if (status > 0) {
							return true;
						}
					}
					return false;
				}else if(status == 1){ 
					status = dbDao.deleteByPuidAndGid(puid, cid, type, goodsid);
					if (status > 0) {
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				// The "0" user skips the server and deletes locally.
				status = dbDao.deleteByPuidAndGid(puid, cid, type, goodsid);
				if (status > 0) {
					// Success needs at least one local row deleted, so a missing row returns false
					// even when the server step succeeded.
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
	}
	
	/**
	 * 删除该用户下面的所有购买内容，仅限本地
	 * @param puid
	 */
	@Override
	public void deleteAllBoughtInfosByPuid(String puid) {
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		// 判空
		puid = getPuidNotNull(puid);
		try {
			// Failures are only printed; the caller gets no result.
			dbDao.deleteAllByPuid(puid);
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
	}

	/**
	 * 删除所有的买的内容，仅限本地
	 */
	@Override
	public void deleteAllBoughtInfos() {
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		try {
			dbDao.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
	}


	@Override
	public boolean IsExiste(int objId, int objType, int goodsId,
			String typeName) {
		boolean status = false;
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		try {
			// Matches on gid and type name only, with no puid, so it sees rows written by
			// AddRecord and initNewRecordData.
			String gid = objId + ";" + objType + ";" + goodsId;
			status = dbDao.GidInRecordTypeIsExist(gid, typeName);
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
		return status;
	}
	
	@Override
	public void AddRecord(int objId, int objType, int goodsId,
			String typeName) {
		HasBoughtDao dbDao = new HasBoughtDao(mContext);
		try {
				HasBoughtRecord record = new HasBoughtRecord();
				// OTHER rows carry no puid and are kept apart from purchases (TYPE_BOUGHT). The
				// existence check keeps one row per gid and type name.
				record.setRecordType(OTHER);
				record.setGid(objId + ";" + objType + ";" + goodsId);
				if (!dbDao.GidInRecordTypeIsExist(record.getGid(), typeName)) {
					dbDao.addHasBought(record, typeName);
				}
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			if (dbDao != null) {
				dbDao.dispose();
			}
		}
	}
	
	@Override
	public boolean AddServerToClient(String puid, String duid, int cid,
			int type) {
		boolean isSuccess = false;
		// 判空
		puid = getPuidNotNull(puid);
		// Unlike the one-argument overload, the server query is narrowed by duid, cid and type,
		// yet codes 1 and 12 still delete every local row of this puid before re-adding only what
		// came back.
		Data data = ApiManager.getDataList(duid,cid, type, puid, 0, 0);
		List<DataInfo> list = null;
		if (data == null) {
			return isSuccess;
		}
		if (data.getCode() == 1) {
			//正确获取信息时
			list = data.getList();
			HasBoughtDao dbDao = new HasBoughtDao(mContext);
			try {
				dbDao.deleteAllByPuid(puid);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (dbDao!=null) {
					dbDao.dispose();
				}					
			}
			if (list != null && list.size() > 0) {
				isSuccess = addBoughtInfoList(puid, list);				
			}else{
				isSuccess=true;
			}
		}else if (data.getCode() == 12) {
			HasBoughtDao dbDao = new HasBoughtDao(mContext);
			try {
				dbDao.deleteAllByPuid(puid);
				isSuccess=true;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess=false;
			}finally{
				if (dbDao!=null) {
					dbDao.dispose();
				}					
			}			
		}else{
			isSuccess = false;
		}
		return isSuccess;
	}
	@Override
	public void initNewRecordData(ArrayList<BaseChapter> list) {
		HasBoughtDao dbDao = new HasBoughtDao(mContext);	
		try {
			PerChapter album = null;
			// A null list, a non-numeric id or a missing track id throws inside this loop, which
			// stops all later items while rows already added stay stored.
			for(BaseChapter basechapter : list) {
				if(basechapter instanceof PerChapter) {
					album = (PerChapter)basechapter;
					{
						HasBoughtRecord record = new HasBoughtRecord();
						record.setRecordType(OTHER);
						record.setGid(album.getId() + ";" + 1 + ";"+ Integer.parseInt(album.getGoodsId()));
						if (!dbDao.GidInRecordTypeIsExist(record.getGid(), "chapter")) {
							dbDao.addHasBought(record, "chapter");
						}
					}

					if(album.getPageList() !=null){
						int pageCount = album.getPageList().size();
						Page page = null;
						for(int j=0;j<pageCount;j++) {
							page = (Page)album.getPageList().get(j);
							if(page!=null&&page.getTrack()!=null){
								HasBoughtRecord record = new HasBoughtRecord();
								record.setRecordType(OTHER);
								record.setGid(Integer.parseInt(page.getTrack().getTrackid()) + ";" + 3 + ";"+ Integer.parseInt(page.getTrack().getGoodsId()));
								// The existence check keeps one row per gid and album title, so
								// running this again over the same list adds nothing new.
								if (!dbDao.GidInRecordTypeIsExist(record.getGid(), album.getTitle())) {
									dbDao.addHasBought(record, album.getTitle());
								}
							}						
						}
					}	
				}
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}finally{
			if(dbDao != null)
				dbDao.dispose();
		}			
	}
	
}
