/* Stand-in for the maker's order server and its client (com.torvira.api.Get2ApiImpl): it works in
 * process. It makes orders from the goods and pay type it is given, keeps them in one static map
 * shared by every instance, marks an order paid when a pay notice for it arrives, and answers
 * checks and the user's bought list from what it keeps. Platform ids and keys come from the
 * classpath file /torvira-server.properties (stubs/torvira-server.properties). */
package com.torvira.api;

import com.torvira.api.bean.BaseModel;
import com.torvira.api.bean.Check;
import com.torvira.api.bean.Data;
import com.torvira.api.bean.DataInfo;
import com.torvira.api.bean.Notice91;
import com.torvira.api.bean.Order;
import com.torvira.api.bean.StaticWord;
import com.torvira.api.bean.StaticWordItem;
import com.torvira.comm.pay.aplipay.util.Rsa;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

public class Get2ApiImpl implements Get2Api {

	private static final String SETTINGS = "/torvira-server.properties";
	private static Properties sSettings;

	/** 所有订单（按生成顺序），各实例共用 */
	private static final LinkedHashMap<String, Rec> sOrders = new LinkedHashMap<String, Rec>();
	private static long sSeq = 0;


	/** 服务器保存的一条订单 */
	private static class Rec {
		String orderId;
		String duid;
		long puid;
		int goodsId;
		int objType;
		int objId;
		int payType;
		String subject;
		String body;
		BigDecimal fee;
		String appid3PL;
		String appKey3PL;
		/** 支付时间，未支付为 null */
		String paidDate;
		/** 已从用户的购买列表删除 */
		boolean removed;
	}

	@Override
	public void ApiInitialization(int appid, String T_KEY, String T_ID, int apiType) {
		// 替身只服务一个应用，不按应用区分订单
	}

	@Override
	public Order getOrder(String duid, long puid, int cid, int goodsId,
			int objType, int objId, int payType, int goodsType, String subject,
			String body, String price) {
		return getOrder(duid, puid, cid, goodsId, objType, objId, payType,
				goodsType, subject, body, price, "");
	}

	@Override
	public Order getOrder(String duid, long puid, int cid, int goodsId,
			int objType, int objId, int payType, int goodsType, String subject,
			String body, String price, String mobile) {
		Order order = new Order();
		BigDecimal fee = toFee(price);
		if (fee == null || fee.signum() <= 0) {
			return answer(order, 0, "商品价格错误！");
		}
		Rec rec = new Rec();
		rec.orderId = newOrderId();
		rec.duid = duid;
		rec.puid = puid;
		rec.goodsId = goodsId;
		rec.objType = objType;
		rec.objId = objId;
		rec.payType = payType;
		rec.subject = subject == null ? "" : subject;
		rec.body = body == null ? "" : body;
		rec.fee = fee;

		String missing = "服务器未配置该支付方式！";
		switch (payType) {
		case 1: // 支付宝：URL编码的订单信息，sign 为 sign_type 之前部分的 RSA 签名
			String content = "partner=\"" + setting("alipay.partner")
					+ "\"&seller=\"" + setting("alipay.seller")
					+ "\"&out_trade_no=\"" + rec.orderId + "\"&subject=\""
					+ rec.subject + "\"&body=\"" + rec.body
					+ "\"&total_fee=\"" + fee.setScale(2, RoundingMode.HALF_UP).toPlainString()
					+ "\"&notify_url=\"" + setting("alipay.notify_url") + "\"";
			String sign = Rsa.sign(content, setting("alipay.rsa_private"));
			if (sign == null || setting("alipay.partner").length() == 0) {
				return answer(order, 0, missing);
			}
			order.setOrderInfo(urlEncode(content + "&sign_type=\"RSA\""));
			order.setOrderSign(sign);
			break;
		case 2: // 91
			rec.appid3PL = setting("nd.appid");
			rec.appKey3PL = setting("nd.appkey");
			break;
		case 5: // 移动MM
			rec.appid3PL = setting("mm.appid");
			rec.appKey3PL = setting("mm.appkey");
			break;
		case 6: // 银联POS：URL编码的订单报文
			if (setting("pos.merchant_id").length() == 0) {
				return answer(order, 0, missing);
			}
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
					+ "<merchantName>" + xmlText(setting("pos.merchant_name")) + "</merchantName>"
					+ "<merchantId>" + xmlText(setting("pos.merchant_id")) + "</merchantId>"
					+ "<merchantOrderId>" + rec.orderId + "</merchantOrderId>"
					+ "<merchantOrderTime>" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "</merchantOrderTime>"
					+ "<merchantOrderAmt>" + fee.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString() + "</merchantOrderAmt>"
					+ "<merchantOrderDesc>" + xmlText(rec.subject) + "</merchantOrderDesc>"
					+ "<backEndUrl>" + xmlText(setting("pos.backend_url")) + "</backEndUrl>"
					+ "</upomp>";
			order.setOrderInfo(urlEncode(xml));
			break;
		case 8: // 沃3G（多盟）：通知时带回的 key
			rec.appKey3PL = setting("multimodel.key");
			if (rec.appKey3PL.length() == 0) {
				return answer(order, 0, missing);
			}
			break;
		case 9: // 短信：PayDXSMS 把 orderSign 当作商品名称交给支付页
			order.setOrderSign(rec.subject);
			break;
		default:
			return answer(order, 0, "不支持的支付方式！");
		}
		if ((payType == 2 || payType == 5)
				&& (rec.appid3PL.length() == 0 || rec.appKey3PL.length() == 0)) {
			return answer(order, 0, missing);
		}
		order.setAppid3PL(rec.appid3PL);
		order.setAppKey3PL(rec.appKey3PL);
		order.setOrderId(rec.orderId);
		synchronized (sOrders) {
			sOrders.put(rec.orderId, rec);
		}
		return answer(order, 1, "ok");
	}

	@Override
	public Notice91 notice91(String appId, String act, String productName,
			String consumeStreamId, String cooOrderSerial, String uin,
			String goodsId, String goodsInfo, String goodsCount,
			String originalMoney, String orderMoney, String note,
			String payStatus, String createTime, String appKey) {
		Notice91 notice = new Notice91();
		synchronized (sOrders) {
			Rec rec = sOrders.get(cooOrderSerial);
			if (rec == null || rec.payType != 2) {
				return answer(notice, 0, "订单不存在");
			}
			if (!rec.appid3PL.equals(appId) || !rec.appKey3PL.equals(appKey)) {
				return answer(notice, 0, "应用验证失败");
			}
			return pay(notice, rec, payStatus, orderMoney);
		}
	}

	@Override
	public BaseModel noticeIAP(String orderId, String puid, String goodsId,
			String outId, String payType, String orderType, String buyNum,
			String totalFee) {
		BaseModel model = new BaseModel();
		synchronized (sOrders) {
			Rec rec = sOrders.get(orderId);
			if (rec == null || !String.valueOf(rec.payType).equals(payType)) {
				return answer(model, 0, "订单不存在");
			}
			if (!String.valueOf(rec.goodsId).equals(goodsId)) {
				return answer(model, 0, "商品不符");
			}
			return pay(model, rec, "1", totalFee);
		}
	}

	@Override
	public BaseModel noticeMultimodel(String appId, String act,
			String productName, String orderId, String outId, String goodsId,
			String goodsInfo, String goodsCount, String originalMoney,
			String orderMoney, String note, String payStatus,
			String createTime, String key) {
		BaseModel model = new BaseModel();
		synchronized (sOrders) {
			Rec rec = sOrders.get(orderId);
			if (rec == null || rec.payType != 8) {
				return answer(model, 0, "订单不存在");
			}
			if (!rec.appKey3PL.equals(key)) {
				return answer(model, 0, "应用验证失败");
			}
			return pay(model, rec, payStatus, orderMoney);
		}
	}

	@Override
	public StaticWordItem getstaticWord(String type, int appid, String code) {
		StaticWordItem item = new StaticWordItem();
		if (type == null || type.length() == 0) {
			return answer(item, 0, "参数错误");
		}
		ArrayList<StaticWord> words = new ArrayList<StaticWord>();
		addWord(words, "91id", setting("nd.appid"));
		addWord(words, "91key", setting("nd.appkey"));
		addWord(words, "multimodelkey", setting("multimodel.key"));
		if (words.isEmpty()) {
			return answer(item, 0, "没有静态字");
		}
		item.setKey(type);
		item.setStaticWordItems(words);
		return answer(item, 1, "ok");
	}

	/**
	 * start 为起始位置，end 为条数（0 为全部），和本地列表的分页一样；objId 为 0 时取全部
	 */
	@Override
	public Data getDataList(String duid, int objId, int objType, int puid,
			int start, int end) {
		Data data = new Data();
		ArrayList<DataInfo> list = new ArrayList<DataInfo>();
		synchronized (sOrders) {
			for (Rec rec : sOrders.values()) {
				if (!isBought(rec, duid, puid)) {
					continue;
				}
				if (objId != 0 && (rec.objId != objId || rec.objType != objType)) {
					continue;
				}
				DataInfo info = new DataInfo();
				info.setOrderId(rec.orderId);
				info.setCid(rec.objId);
				info.setSpid(String.valueOf(rec.objId));
				info.setType(rec.objType);
				info.setGoodsid(rec.goodsId);
				info.setName(rec.subject);
				info.setSynopsis(rec.body);
				info.setPicpath("");
				info.setBoughtDate(rec.paidDate);
				list.add(info);
			}
		}
		if (list.isEmpty()) {
			return answer(data, 12, "没有购买记录");
		}
		int from = Math.min(Math.max(start, 0), list.size());
		int to = end > 0 ? Math.min(from + end, list.size()) : list.size();
		data.setList(new ArrayList<DataInfo>(list.subList(from, to)));
		return answer(data, 1, "ok");
	}

	/** goodsId 为 0 时不分商品 */
	@Override
	public Order checkOrder(String duid, String puid, int goodsId, int cid,
			int type) {
		Order order = new Order();
		long uid = 0;
		try {
			uid = Long.parseLong(puid);
		} catch (Exception e) {
		}
		order.setIsorder(0);
		synchronized (sOrders) {
			for (Rec rec : sOrders.values()) {
				if (isBought(rec, duid, uid) && rec.objId == cid
						&& rec.objType == type
						&& (goodsId == 0 || rec.goodsId == goodsId)) {
					order.setIsorder(1);
					order.setOrderId(rec.orderId);
					break;
				}
			}
		}
		return answer(order, 1, "ok");
	}

	@Override
	public Check check(String orderId, int cid, int type) {
		Check check = new Check();
		synchronized (sOrders) {
			Rec rec = sOrders.get(orderId);
			if (rec == null) {
				return answer(check, 0, "订单不存在");
			}
			check.setPaid(rec.paidDate != null && !rec.removed
					&& rec.objId == cid && rec.objType == type);
		}
		return answer(check, 1, "ok");
	}

	/** 只支持 action 2：删除该用户 spid 下已购买的物品 */
	@Override
	public BaseModel setUserOrderlist(int puid, int spid, int isFree, int action) {
		BaseModel model = new BaseModel();
		if (action != 2) {
			return answer(model, 0, "不支持的操作");
		}
		int n = 0;
		synchronized (sOrders) {
			for (Rec rec : sOrders.values()) {
				if (puid != 0 && isBought(rec, null, puid) && rec.objId == spid) {
					rec.removed = true;
					n++;
				}
			}
		}
		return n > 0 ? answer(model, 1, "删除成功") : answer(model, 0, "没有该物品");
	}

	/** 测试用：当作支付平台通知了服务器，把订单标为已支付；订单不存在时返回 false */
	public static boolean setPaidForTest(String orderId) {
		synchronized (sOrders) {
			Rec rec = sOrders.get(orderId);
			if (rec == null) {
				return false;
			}
			rec.paidDate = now();
			return true;
		}
	}

	/** 测试用：清空保存的订单 */
	public static void clearForTest() {
		synchronized (sOrders) {
			sOrders.clear();
		}
	}

	/** 已支付且未删除，且属于该用户（有 puid 时按 puid，否则按设备id） */
	private static boolean isBought(Rec rec, String duid, long puid) {
		if (rec.paidDate == null || rec.removed) {
			return false;
		}
		if (puid != 0) {
			return rec.puid == puid;
		}
		return duid != null && duid.equals(rec.duid);
	}

	/** 通知到达：状态为 1 且金额一致时标为已支付 */
	private static <T extends BaseModel> T pay(T model, Rec rec,
			String payStatus, String money) {
		if (!"1".equals(payStatus)) {
			return answer(model, 0, "未支付");
		}
		BigDecimal fee = toFee(money);
		if (fee == null || fee.compareTo(rec.fee) != 0) {
			return answer(model, 0, "金额不符");
		}
		if (rec.paidDate == null) {
			rec.paidDate = now();
		}
		return answer(model, 1, "支付成功");
	}

	private static <T extends BaseModel> T answer(T model, int code, String msg) {
		model.setCode(code);
		model.setMsg(msg);
		return model;
	}

	private static void addWord(ArrayList<StaticWord> words, String code, String value) {
		if (value.length() > 0) {
			StaticWord word = new StaticWord();
			word.setCode(code);
			word.setName(value);
			words.add(word);
		}
	}

	private static synchronized String newOrderId() {
		sSeq++;
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", sSeq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static BigDecimal toFee(String price) {
		try {
			return new BigDecimal(price.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String xmlText(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 读取配置，没有时为 "" */
	private static synchronized String setting(String name) {
		if (sSettings == null) {
			sSettings = new Properties();
			InputStream in = Get2ApiImpl.class.getResourceAsStream(SETTINGS);
			if (in != null) {
				try {
					sSettings.load(new InputStreamReader(in, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return sSettings.getProperty(name, "").trim();
	}
}
