/* Stand-in for the maker's api library: the client interface of its order server. */
package com.torvira.api;

import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.Check;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.Notice91;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.StaticWordItem;

public interface Get2Api {

	/** 初始化：应用id、计费key、计费id、业务类型 */
	public void ApiInitialization(int appid, String T_KEY, String T_ID, int apiType);

	/**
	 * 生成订单
	 * 
	 * @param duid 设备id
	 * @param puid 用户id
	 * @param cid 渠道id
	 * @param goodsId 商品id
	 * @param objType 购买对象类型
	 * @param objId 购买对象id
	 * @param payType 支付方式（1 支付宝，2 91，5 MM，6 银联，8 沃3G，9 短信）
	 * @param goodsType 计费类型（1 单次，2 包月，3 买断）
	 * @param subject 商品名称
	 * @param body 商品描述
	 * @param price 价格（元）
	 * @param mobile 手机号码
	 */
	public Order getOrder(String duid, long puid, int cid, int goodsId,
			int objType, int objId, int payType, int goodsType, String subject,
			String body, String price, String mobile);

	/** 同上，不带手机号码 */
	public Order getOrder(String duid, long puid, int cid, int goodsId,
			int objType, int objId, int payType, int goodsType, String subject,
			String body, String price);

	/** 91支付结果通知 */
	public Notice91 notice91(String appId, String act, String productName,
			String consumeStreamId, String cooOrderSerial, String uin,
			String goodsId, String goodsInfo, String goodsCount,
			String originalMoney, String orderMoney, String note,
			String payStatus, String createTime, String appKey);

	/** 移动MM支付结果通知 */
	public BaseModel noticeIAP(String orderId, String puid, String goodsId,
			String outId, String payType, String orderType, String buyNum,
			String totalFee);

	/** 多盟（沃3G）支付结果通知 */
	public BaseModel noticeMultimodel(String appId, String act,
			String productName, String orderId, String outId, String goodsId,
			String goodsInfo, String goodsCount, String originalMoney,
			String orderMoney, String note, String payStatus,
			String createTime, String key);

	/** 获取静态字（91id、91key、multimodelkey） */
	public StaticWordItem getstaticWord(String type, int appid, String code);

	/** 获取用户已购买列表，没有时 code 为 12 */
	public Data getDataList(String duid, int objId, int objType, int puid,
			int start, int end);

	/** 用户是否已购买该物品（isorder 为 1） */
	public Order checkOrder(String duid, String puid, int goodsId, int cid,
			int type);

	/** 按订单号校验是否已支付 */
	public Check check(String orderId, int cid, int type);

	/** 修改用户已购买列表，action 2 删除该用户的物品 */
	public BaseModel setUserOrderlist(int puid, int spid, int isFree, int action);
}
