/*
 * Runs each pay channel end to end under Robolectric. open builds the goods, fills the Bundle a
 * host hands to PayManager.InitSelf and starts PayTypeListActivity from the intent the host
 * recorded. Tests then press the pay button or call MsgManager.doPaySureBtn with a channel code,
 * and until turns the main looper while background work finishes. Outcomes are read from the
 * listener's codes and orders, the latest dialog or toast, started activities and Get2ApiImpl's
 * order check. setUp clears the static state kept by Get2ApiImpl, ImplKeyAndId, Pay91 and the
 * NdCommplatform singleton, and loads the expected platform ids from properties.
 */
package com.torvira.comm.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.app.IAlixPay;
import com.imusic.imuapp.sdk.PayActivity;
import com.imusic.imuapp.sdk.UserApi;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdPlatformActivity;
import com.nd.commplatform.entry.NdBuyInfo;
import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOutInfo;
import com.torvira.comm.activity.PayTypeListActivity;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayHelper;
import com.torvira.comm.pay.aplipay.util.MobileSecurePayer;
import com.torvira.comm.pay.code.PayCommCode;
import com.torvira.comm.util.InitResoures;
import com.unionpay.upomp.bypay.activity.SplashActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each pay channel from the pay button to the host's listener, as a host app joins it. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {
	/**
	 * Filled by the listener in call order, so index 0 is the first callback; an empty list means
	 * the channel never reached the host.
	 */
	private final List<Integer> codes = new ArrayList<>();
	private final List<String> orders = new ArrayList<>();
	/** The server stand-in's settings: the platform ids it hands out. */
	private final Properties server = new Properties();
	private PayManager pm;
	private Activity host;
	private ActivityController<PayTypeListActivity> payCtl;

	@Before
	public void setUp() throws Exception {
		Get2ApiImpl.clearForTest();
		ImplKeyAndId.INSTANCE.setMultimodelKey(null);
		Pay91.set91IdandKey(null, null);
		reset91();
		// If the resource is absent the stream is null and Properties.load throws, so every test
		// fails in setUp.
		try (InputStream in = getClass().getResourceAsStream("/torvira-server.properties")) {
			server.load(in);
		}
	}

	@After
	public void tearDown() {
		// Purchase's paid flag is static, so resetting it keeps cnmmPaidByTestReachesPaidCallback
		// from leaking into later tests.
		Purchase.setPaidForTest(false);
	}

	/** A fresh 91 SDK and Pay91 not initialised (both keep their state for the process). */
	private static void reset91() throws Exception {
		// Both fields are private statics, hence reflection: init91App false makes Pay91
		// initialise again, and a null sInstance drops the SDK instance it held.
		Field f = Pay91.class.getDeclaredField("init91App");
		f.setAccessible(true);
		f.set(null, false);
		f = NdCommplatform.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Builds one GoodsInfo (id 7, price "2.00") with one GoodsOutInfo per given pay type, whose
	 * out id is "out" plus the type. goods(PayManager.PAYCOMM_CNMM) yields a single CNMM entry,
	 * while goods() yields an empty outlist, which channels that need an out id reject.
	 */
	private static Goods goods(int... outTypes) {
		GoodsInfo gi = new GoodsInfo();
		gi.setGoodsId(7);
		gi.setName("专辑");
		gi.setSynopsis("十首歌");
		gi.setPrice("2.00");
		gi.setType(1);
		ArrayList<GoodsOutInfo> out = new ArrayList<>();
		for (int t : outTypes) {
			GoodsOutInfo o = new GoodsOutInfo();
			o.setPayType(t);
			o.setOutid("out" + t);
			out.add(o);
		}
		gi.setOutlist(out);
		Goods g = new Goods();
		g.setId(3);
		g.setName("专辑");
		// Wrapped in an ArrayList because List.of is immutable, and
		// wo3gWithoutOutIdClosesTheSpinner clears this list through GoodsManager.
		g.setGoodsInfo(new ArrayList<>(List.of(gi)));
		return g;
	}

	/** Host PayManager with a listener, InitSelf on a host activity, the pay screen from its intent. */
	private PayTypeListActivity open(String payTypes, int... outTypes) {
		pm = new PayManager();
		pm.isPayCallback((code, orderId, objId, objType, payType) -> {
			codes.add(code);
			orders.add(orderId);
		});
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle b = new Bundle();
		b.putSerializable(PayManager.PAY_INTENT_GOOD, goods(outTypes));
		b.putLong(PayManager.PAY_INTENT_PUID, 42L);
		b.putInt(PayManager.PAY_INTENT_CID, 1);
		b.putInt(PayManager.PAY_INTENT_APPID, 9);
		b.putString(PayManager.PAY_INTENT_T_KEY, "tk");
		b.putString(PayManager.PAY_INTENT_T_ID, "ti");
		// The channels the pay screen offers, as a comma-separated string such as "1" or "5,8,9".
		b.putString(PayManager.PAY_INTENT_PAY_INT_STR, payTypes);
		b.putInt(PayManager.PAY_INTENT_OBJ_TYPE, 2);
		b.putInt(PayManager.PAY_INTENT_OBJ_ID, 77);
		// InitSelf starts the pay screen from the host; the started intent is then taken from the
		// host's shadow to build the activity.
		pm.InitSelf(host, b);
		payCtl = Robolectric.buildActivity(PayTypeListActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		shadowOf(host).getNextStartedActivityForResult(); // the same start, in the for-result list
		return payCtl.get();
	}

	/** Runs the main looper until done, waiting for background tasks and threads. */
	private static void until(BooleanSupplier done) {
		// At most 2000 rounds, each an idle followed by a 10 ms sleep, so about 20 s pass before
		// the final assert fails. The sleep gives background threads time to post their results
		// back to the main looper.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
		assertTrue(done.getAsBoolean());
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when no alert dialog exists yet, so contains/equals checks in until stay
		// false instead of throwing.
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	private static String toast() {
		// String.valueOf turns a missing toast into "null".
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static boolean paid(String orderId) {
		// Object id 77 and type 2 are the values open puts into the bundle.
		return new Get2ApiImpl().check(orderId, 77, 2).isPaid();
	}

	/** The 91 SDK's platform screen was opened from the host. */
	private void assertPlatformOpened() {
		Intent next = shadowOf(host).getNextStartedActivity();
		// getNextStartedActivity removes the start it returns, so each call of this assert
		// consumes exactly one platform launch.
		assertEquals(NdPlatformActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void alipayTellsMissingServiceThenShowsUnpaidResult() {
		PayTypeListActivity pay = open("1");
		// the pay button, as the user presses it (the only channel is selected)
		pay.findViewById(InitResoures.INSTANCE.findviewbystr("nskypayd_truepay", "id")).performClick();
		// No secure pay package is installed yet, so the first press ends in the missing-service
		// dialog.
		until(() -> dialogText().contains("未安装支付宝安全支付服务"));

		PackageInfo pi = new PackageInfo();
		pi.packageName = MobileSecurePayHelper.ALIPAY_PACKAGE;
		shadowOf(pay.getPackageManager()).installPackage(pi);
		String[] sent = new String[1];
		Intent bind = new Intent(MobileSecurePayer.ALIPAY_SERVICE_ACTION)
				.setPackage(MobileSecurePayHelper.ALIPAY_PACKAGE);
		// Binding to the service action now yields a stub whose Pay records the order info and
		// answers status 6001 with a cancel memo.
		shadowOf(pay.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(MobileSecurePayHelper.ALIPAY_PACKAGE, "PayService"),
				new IAlixPay.Stub() {
					@Override
					public String Pay(String info) {
						sent[0] = info;
						return "resultStatus={6001};memo={用户中途取消};result={}";
					}
				});
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_ALIPAY);
		until(() -> dialogText().equals("支付异常,用户中途取消"));
		String orderId = OrderManager.getCurrOrder(PayManager.PAYCOMM_ALIPAY).getOrderId();
		// The order info sent to the service carries the current order id and the RSA sign fields.
		assertTrue(sent[0].contains("out_trade_no=\"" + orderId + "\""));
		assertTrue(sent[0].contains("&sign_type=\"RSA\"&sign=\""));
		// A cancelled payment ends in a dialog, not in a listener call.
		assertTrue(codes.isEmpty());
	}

	@Test
	public void nd91UnpaidEndsInNoticeFailed() {
		PayTypeListActivity pay = open("2");
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_91);
		until(() -> !codes.isEmpty());
		// The 91 path logs in, leaves the order unpaid, reports PAY_NOTICE_SERVICE_FAILD for the
		// current order and finishes the pay screen.
		assertEquals(PayCommCode.PAY_NOTICE_SERVICE_FAILD, (int) codes.get(0));
		assertEquals(OrderManager.getCurrOrder(PayManager.PAYCOMM_91).getOrderId(), orders.get(0));
		assertTrue(pm.isLogin_91());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void cnmmUnpaidShowsReason() {
		open("5", PayManager.PAYCOMM_CNMM);
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_CNMM);
		until(() -> dialogText().contains(Purchase.getReason(Purchase.ORDER_UNPAID)));
		assertTrue(codes.isEmpty());
	}

	@Test
	public void cnmmPaidByTestReachesPaidCallback() {
		PayTypeListActivity pay = open("5", PayManager.PAYCOMM_CNMM);
		// The static test flag makes Purchase report the order as paid; tearDown clears it again.
		Purchase.setPaidForTest(true);
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_CNMM);
		until(() -> !codes.isEmpty());
		assertEquals(PayCommCode.PAY_SUCCESS, (int) codes.get(0));
		// The order id passed to the listener is also recorded as paid by Get2ApiImpl.
		assertTrue(paid(orders.get(0)));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void posUnpaidShowsRespDesc() {
		PayTypeListActivity pay = open("6");
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_POS);
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent splash = shadowOf(pay).getNextStartedActivity();
		String xml = splash.getStringExtra("xml");
		assertTrue(xml.startsWith("<?xml"));
		// The XML handed to the started activity carries the current POS order id.
		assertTrue(xml.contains("<merchantOrderId>" + OrderManager.getCurrOrder(PayManager.PAYCOMM_POS).getOrderId()));
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		// Pausing and resuming the pay screen, as returning from SplashActivity would, is followed
		// by the not-complete toast; the screen stays open and the listener is not called.
		payCtl.pause().resume();
		assertEquals("支付未完成", toast());
		assertTrue(codes.isEmpty());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void wo3gFetchesKeyThenShowsFailureText() {
		open("8", PayManager.PAYCOMM_WO3G);
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_WO3G);
		until(() -> dialogText().equals("支付未完成"));
		// The channel fetched the multimodel key and stored it in ImplKeyAndId, which setUp had
		// cleared to null.
		assertEquals(server.getProperty("multimodel.key"), ImplKeyAndId.INSTANCE.getMultimodelKey());
		assertNotNull(OrderManager.getCurrOrder(PayManager.PAYCOMM_WO3G));
		assertTrue(codes.isEmpty());
	}

	@Test
	public void smsUnpaidCancelsAndSavesMobileNumber() {
		PayTypeListActivity pay = open("9", PayManager.PAYCOMM_DXSMS);
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_DXSMS);
		until(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult req = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(UserApi.REQUEST_PAY, req.requestCode);
		assertEquals(OrderManager.getCurrOrder(PayManager.PAYCOMM_DXSMS).getOrderId(), req.intent.getStringExtra("oid"));
		Activity sdk = Robolectric.buildActivity(PayActivity.class, req.intent).setup().get();
		Intent data = shadowOf(sdk).getResultIntent();
		data.putExtra("MobileNumber", "13800000000"); // what the user typed on the SDK's screen
		// Feeds the SDK's result code and data back to the pay screen, as the system would after
		// the SDK activity closes.
		shadowOf(pay).receiveResult(req.intent, shadowOf(sdk).getResultCode(), data);
		// Exactly one callback, PAY_CANCLE, and the number typed on the SDK's screen is saved
		// through PayUtil.
		assertEquals(List.of(PayCommCode.PAY_CANCLE), codes);
		assertEquals(OrderManager.getCurrOrder(PayManager.PAYCOMM_DXSMS).getOrderId(), orders.get(0));
		assertEquals("13800000000", PayUtil.getMobileNumber(pay));
	}

	@Test
	public void goodsWithoutChannelOutIdSaysSo() {
		// The goods carry an out id only for POS, so each of the three offered channels finds none
		// and shows the empty out-id toast.
		open("5,8,9", PayManager.PAYCOMM_POS);
		for (int type : new int[] { PayManager.PAYCOMM_CNMM, PayManager.PAYCOMM_DXSMS, PayManager.PAYCOMM_WO3G }) {
			// Without this reset, the previous round's toast would satisfy until at once.
			ShadowToast.reset();
			MsgManager.doPaySureBtn(type);
			until(() -> "外联商品ID为空！".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(codes.isEmpty());
	}

	@Test
	public void wo3gWithoutOutIdClosesTheSpinner() {
		open("8");
		// With the key already set, the out-id check answers without running the looper: the toast
		// and the closed ProgressDialog are asserted right after the call.
		ImplKeyAndId.INSTANCE.setMultimodelKey("k");
		// First pass: no WO3G entry at all. Second pass: a WO3G entry whose out id is empty. Both
		// give the same toast.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			MsgManager.doPaySureBtn(PayManager.PAYCOMM_WO3G);
			assertEquals("外联商品ID为空！", toast());
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// then a PAYCOMM_WO3G entry with an empty out id
			GoodsOutInfo o = new GoodsOutInfo();
			o.setPayType(PayManager.PAYCOMM_WO3G);
			o.setOutid("");
			GoodsManager.getGoods().getGoodsInfo().get(0).getOutlist().add(o);
		}
		// goods without any goods info
		GoodsManager.getGoods().getGoodsInfo().clear();
		MsgManager.doPaySureBtn(PayManager.PAYCOMM_WO3G);
		assertEquals("外联商品ID为空！", toast());
	}

	private final List<Integer> msgs = new ArrayList<>();
	/**
	 * Records each message's `what` on the main looper; the 91 entry points are given this as the
	 * host's handler.
	 */
	private final Handler hostHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			msgs.add(m.what);
		}
	};

	@Test
	public void nd91PlatformCallsInitFromOrderLoginAndUnhook() throws Exception {
		pm = new PayManager();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// the platform answers the version update with a failure until it is initialised
		pm.ndAppVersionUpdate(host);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络异常或者服务端出错", toast());
		ShadowToast.reset();
		// not initialised: the id and key come from a server order, then the version update
		pm.CheckNdVersion(host, 9, "tk", "ti", 0, goods(), 42L, 1);
		// Polls until PayManager reports 91 as initialised; the id and key come from the order
		// made for goods().
		until(pm::Isinit91Comm);
		shadowOf(Looper.getMainLooper()).idle();
		// No toast after initialising means the version update no longer fails.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(server.getProperty("nd.appid"), Pay91.get91Id());
		assertFalse(pm.isLogin_91());
		// initialised, signed out: the form without ApiType logs in, then enters the platform
		pm.NdEnterPlatf(0, host, hostHandler, 9, "tk", "ti", goods(), 42L, 1);
		// The first call for a signed-out user logs in and posts ISINIT_AND_LOGIN91 without
		// opening any screen; the second call opens the platform.
		until(() -> msgs.contains(PayManager.ISINIT_AND_LOGIN91));
		assertTrue(pm.isLogin_91());
		assertNull(shadowOf(host).peekNextStartedActivity());
		pm.NdEnterPlatf(0, host, hostHandler, 9, "tk", "ti", goods(), 42L, 1);
		assertPlatformOpened();
		pm.NdEnterCenterOf91(0, host);
		assertPlatformOpened();

		// ApiType form from a fresh SDK with the id and key cached: init and log in
		reset91();
		msgs.clear();
		pm.NdEnterPlatf(0, host, hostHandler, 9, "tk", "ti", 0, goods(), 42L, 1);
		until(() -> msgs.contains(PayManager.ISINIT_AND_LOGIN91));
		assertTrue(pm.Isinit91Comm());

		// destroy unhooks the platform-closed listener a payment set
		msgs.clear();
		NdBuyInfo buy = new NdBuyInfo();
		buy.setSerial("s1");
		// payAsyn_91 hooks a platform-closed listener; after destroy, idling the looper delivers
		// nothing to hostHandler.
		Pay91.payAsyn_91(host, hostHandler, buy);
		pm.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(msgs.isEmpty());
	}

	@Test
	public void nd91EnterPlatNewTakesIdAndKeyFromStaticWords() throws Exception {
		pm = new PayManager();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// With no id or key cached, entering the centre first obtains them, opens the platform and
		// leaves Pay91 holding the server's nd.appkey.
		pm.NdEnterPlatNew(host, 0, 9, "tk", "ti", 0, "1", "", PayManager.Do91Type_EnterCenter);
		until(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertPlatformOpened();
		assertEquals(server.getProperty("nd.appkey"), Pay91.get91Key());

		reset91();
		// The id and key are cleared too, so the update form must obtain them again before it
		// reports initialised.
		Pay91.set91IdandKey(null, null);
		pm.NdEnterPlatNew(host, 0, 9, "tk", "ti", 0, "1", "", PayManager.Do91Type_Update);
		until(pm::Isinit91Comm);
		assertEquals(server.getProperty("nd.appid"), Pay91.get91Id());
	}
}
