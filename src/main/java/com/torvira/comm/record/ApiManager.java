package com.torvira.comm.record;

import com.torvira.api.Get2Api;
import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.Check;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.Order;

class ApiManager {

	/**
	 * api的唯一标示id
	 */
	public static int APP_ID;

	/**
	 * api的id，即业务id
	 */
	public static String API_ID;

	/**
	 *api的标示key
	 */
	public static String API_KEY;

	/**
	 *api的业务类型
	 */
	public static int API_TYPE;
	
	 /**
	  * Null until init. Before that, getDataList returns null and the other calls throw
	  * NullPointerException.
	  */
	 private static Get2Api Api =null;


	/**
	 * 仅在第一次调用时初始化Api客户端
	 * @param app_id
	 * @param api_id
	 * @param api_key
	 * @param api_type 计费的业务的类型
	 * 
	 */
    public static void init(int app_id,String api_id,String api_key,int api_type){
    	// Only the first call configures the client; later calls are ignored, including a
    	// different api_type.
    	if(Api==null){
    		//init Api client
    		Api = new Get2ApiImpl();
    		// ApiInitialization takes the key before the id.
    		Api.ApiInitialization(app_id, api_key, api_id, api_type);
    		API_TYPE=api_type;
    	}
    }


   /**
    * 获取当前用户的记录列表，出错时返回null
    * @param DUID
    * @param objID
    * @param objType
    * @param PUID
    * @param start
    * @param end
    * @return
    */
   public static Data getDataList(String DUID,int objID,int objType,String PUID,int start,int end) {
		Data data=null;
		try {
			// PUID must parse as an int; a bad or null PUID yields null, like any API error.
			data = Api.getDataList(DUID, objID, objType, Integer.valueOf(PUID), start, end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


   /**
	* 是否此物品已经计费
	* @param duid
	* @param puid
	* @param goodsId
	* @param cid
	* @param type
	* @return
	*/

	public static boolean checkOrder( String duid,String puid,int goodsId,int cid,int type){
		 Order order = Api.checkOrder(duid, puid, goodsId, cid, type);
	     if (order!=null) {
			// Only isorder equal to 1 counts as ordered; a null reply means not ordered.
			return order.getIsorder()==1;
		 }
		 return false;
	}

	public static boolean check(String orderId,int goodsId,int cid,int type){
		 Check check = Api.check(orderId, cid, type);
		 // A null reply counts as unpaid.
		 if (check!=null) {
			return check.isPaid();
		 }
		 return false;
	}
	/**
	 * @param PUID
	 * @param spid
	 * @param isFree
	 * @param action
	 * @return　1（put　success）  2(put failed)  0(no response)
	 */
	public static int setUserOrderlist(String PUID,int spid,int isFree,int action){
		// A non-numeric PUID throws NumberFormatException here, and it is not caught.
		BaseModel baseModel = Api.setUserOrderlist(Integer.valueOf(PUID), spid, isFree, action);
		if (baseModel!=null) {
			 return  baseModel.getCode()==1?1:2;
		}
		return 0;

	}



}
