/*
 * Opens the phone and pad pay screens through PayManager the way a host app would, then checks
 * what they show and how they end. start builds a host activity, registers a callback that appends
 * every result code to codes, calls InitSelf or InitSelfForPad, and builds the pay activity from
 * the intent that call started. idle drains the main looper so that posted work runs before
 * assertions. Views are found by resource name through InitResoures, and on compares a radio's
 * button drawable with the selected art.
 */
package com.torvira.comm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvira.api.bean.Goods;
import com.torvira.api.bean.GoodsInfo;
import com.torvira.api.bean.GoodsOrderInfo;
import com.torvira.comm.pay.PayManager;
import com.torvira.comm.pay.code.PayCommCode;
import com.torvira.comm.util.InitResoures;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
	/**
	 * Result codes reported to the pay callback, in order; JUnit gives each test a new instance,
	 * so the list starts empty.
	 */
	private final List<Integer> codes = new ArrayList<>();

	/** Starts a pay screen the way a host does: PayManager, listener, InitSelf(ForPad). */
	private Activity start(boolean pad, Bundle b) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PayManager pm = new PayManager();
		pm.isPayCallback((code, orderId, objId, objType, payType) -> codes.add(code));
		if (pad) pm.InitSelfForPad(host, b); else pm.InitSelf(host, b);
		// Robolectric records the started intent instead of launching it, so the screen is built
		// from that intent below.
		Intent i = shadowOf(host).getNextStartedActivity();
		Class<? extends Activity> c = pad ? PayTypeListActivityForPad.class : PayTypeListActivity.class;
		assertEquals(c.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/**
	 * Builds one GoodsInfo whose first price is also the goods' price, with one order per price
	 * typed 1, 2, 3 in turn, plus the comma-separated pay codes.
	 */
	private static Bundle bundle(String payInts, String synopsis, String... prices) {
		GoodsInfo info = new GoodsInfo();
		info.setName("Song");
		info.setSynopsis(synopsis);
		info.setPrice(prices[0]);
		ArrayList<GoodsOrderInfo> orders = new ArrayList<>();
		for (int i = 0; i < prices.length; i++) {
			GoodsOrderInfo o = new GoodsOrderInfo();
			o.setPrice(prices[i]);
			o.setType(i + 1);
			orders.add(o);
		}
		info.setOrderList(orders);
		Goods g = new Goods();
		g.setGoodsInfo(new ArrayList<>(List.of(info)));
		Bundle b = new Bundle();
		b.putSerializable(PayManager.PAY_INTENT_GOOD, g);
		b.putString(PayManager.PAY_INTENT_PAY_INT_STR, payInts);
		return b;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends View> T find(View v, String name) {
		// Ids are resolved by name at run time through InitResoures instead of through generated
		// constants.
		return v.findViewById(InitResoures.INSTANCE.findviewbystr(name, "id"));
	}

	private static String text(View v, String name) {
		return ((TextView) find(v, name)).getText().toString();
	}

	/** Whether the adapter set the selected art on the row's radio. */
	private static boolean on(View row, String radio) {
		RadioButton rb = find(row, radio);
		// Pad radios use a different selected drawable from phone radios; the two are told apart
		// by "pad" in the id name.
		String art = radio.contains("pad") ? "nskypayd_pad_box_btn_selected" : "nskypayd_pay_icon_selected";
		return shadowOf(rb.getButtonDrawable()).getCreatedFromResId()
				== InitResoures.INSTANCE.findviewbystr(art, "drawable");
	}

	private static void back(Activity a) {
		// A full down and up pair, as the activity would receive from a real key press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Pay button hands the selected type (9: its first step tips the missing out id), then
	 * close opens the exit dialog, Back opens it again, and its OK finishes and reports PAY_FAILD. */
	private void payThenExit(Activity a, String payBtn, String close) {
		find(a.getWindow().getDecorView(), payBtn).performClick();
		idle();
		assertEquals("外联商品ID为空！", ShadowToast.getTextOfLatestToast());
		find(a.getWindow().getDecorView(), close).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// Negative dismisses the first dialog without finishing the screen.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		back(a);
		AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		// Back shows a new dialog instance instead of reopening the first one.
		assertNotSame(d, d2);
		assertTrue(d2.isShowing());
		assertFalse(a.isFinishing());
		d2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		// Exactly one code is reported, and only after OK; dismissing the first dialog reported
		// nothing.
		assertEquals(List.of(PayCommCode.PAY_FAILD), codes);
	}

	@Test
	public void phoneScreenOpensForGoodsWithoutInfo() {
		Bundle b = bundle("1", "A song", "10");
		((Goods) b.getSerializable(PayManager.PAY_INTENT_GOOD)).getGoodsInfo().clear();
		assertFalse(start(false, b).isFinishing());
	}

	@Test
	public void phoneScreenShowsGoodsChargeAndPayTypes() {
		// Three prices give order types 1, 2 and 3, and codes 1 and 9 give the two pay rows below
		// the header.
		Activity a = start(false, bundle("1,4,9", "A song", "10", "20", "30"));
		ViewGroup list = find(a.getWindow().getDecorView(), "nskypayd_paylist");
		View head = list.getChildAt(0);
		assertEquals("Song", text(head, "nskypayd_goodname"));
		assertEquals("A song", text(head, "nskypayd_goodinfo"));
		assertEquals("10元", text(head, "nskypayd_goodprice"));
		ViewGroup radios = find(head, "nskypayd_paytyep_ridia");
		assertEquals(3, radios.getChildCount());
		String labels = "";
		for (int i = 0; i < 3; i++) labels += ((TextView) radios.getChildAt(i)).getText();
		// One radio per order type, labelled in type order.
		assertEquals("单次包月买断", labels);
		// one row per known code (4 dropped), the first selected
		assertEquals(4, list.getChildCount());
		// Row 1 is code 1 and row 2 is code 9; each row shows the first order's price until
		// another type is checked.
		assertEquals("支付宝支付平台", text(list.getChildAt(1), "nskypayd_payRdn"));
		assertEquals("移互支付", text(list.getChildAt(2), "nskypayd_payRdn"));
		assertEquals("￥10", text(list.getChildAt(2), "nskypayd_payprice"));
		assertTrue(on(list.getChildAt(1), "nskypayd_payRdn"));
		assertFalse(on(list.getChildAt(2), "nskypayd_payRdn"));
		((RadioButton) radios.getChildAt(2)).setChecked(true);
		find(list.getChildAt(2), "nskypayd_payRdn").performClick();
		idle();
		assertFalse(on(list.getChildAt(1), "nskypayd_payRdn"));
		assertTrue(on(list.getChildAt(2), "nskypayd_payRdn"));
		assertEquals("￥30", text(list.getChildAt(1), "nskypayd_payprice"));
		assertEquals("￥30", text(list.getChildAt(2), "nskypayd_payprice"));
		payThenExit(a, "nskypayd_truepay", "nskypayd_paylist_close");
	}

	@Test
	public void padScreenShowsGoodsAndPayTypes() throws Exception {
		Activity a = start(true, bundle("6,9", "", "10"));
		View root = a.getWindow().getDecorView();
		assertEquals("Song", text(root, "nskypayd_pad_goodName"));
		// An empty synopsis makes the description show the data-error text.
		assertEquals("数据错误！", text(root, "nskypayd_pad_goodDescr"));
		ViewGroup list = find(root, "nskypayd_pad_payTypeList");
		// Codes 6 and 9 are both known on the pad, so there are two rows and the first is
		// selected.
		assertEquals(2, list.getChildCount());
		assertEquals("银联支付平台", text(list.getChildAt(0), "nskypayd_pad_txtPayType"));
		assertEquals("￥10", text(list.getChildAt(1), "nskypayd_pad_txtPayPrice"));
		assertTrue(on(list.getChildAt(0), "nskypayd_pad_txtPayRadio"));
		assertFalse(on(list.getChildAt(1), "nskypayd_pad_txtPayRadio"));
		find(list.getChildAt(1), "nskypayd_pad_txtPayRadio").performClick();
		idle();
		assertFalse(on(list.getChildAt(0), "nskypayd_pad_txtPayRadio"));
		assertTrue(on(list.getChildAt(1), "nskypayd_pad_txtPayRadio"));
		payThenExit(a, "nskypayd_pad_nskypayd_pad_btnPay", "nskypayd_pad_btnClose");
	}

	/** Missing goods, or no known pay code (a list or one): tip, (PAY_CANCLE,) and the screen ends. */
	@Test
	public void badBundleEndsTheScreen() {
		// Each pass ends three screens: goods removed, only unknown codes in a list, and one
		// unknown code.
		for (boolean pad : new boolean[] {false, true}) {
			Bundle b = bundle("1", "", "10");
			b.remove(PayManager.PAY_INTENT_GOOD);
			assertTrue(start(pad, b).isFinishing());
			assertEquals("商品信息为空!", ShadowToast.getTextOfLatestToast());
			assertTrue(start(pad, bundle("3,4", "", "10")).isFinishing());
			assertEquals("支付平台为空！", ShadowToast.getTextOfLatestToast());
			// A single unknown code also leaves no pay type: 7 on the phone and 4 on the pad.
			assertTrue(start(pad, bundle(pad ? "4" : "7", "", "10")).isFinishing());
			assertEquals("支付平台为空！", ShadowToast.getTextOfLatestToast());
		}
		// Six screens end but only four PAY_CANCLE codes arrive, so not every case that ends a
		// screen reports a code.
		assertEquals(List.of(PayCommCode.PAY_CANCLE, PayCommCode.PAY_CANCLE, PayCommCode.PAY_CANCLE,
				PayCommCode.PAY_CANCLE), codes);
	}
}
