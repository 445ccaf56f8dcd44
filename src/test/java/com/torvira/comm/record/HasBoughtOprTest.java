/*
 * Exercises HasBoughtOpr on a freshly deleted torvira_record.db, with Get2ApiImpl cleared and
 * filled with orders marked paid by setPaidForTest. Purchases are rows keyed by puid, cid, type
 * and goodsid; a null or empty puid is the shared owner "0", whose rows also appear in each user's
 * local lists. Syncing replaces a user's rows with the server's paid orders, a code 12 answer
 * clears them and no answer keeps them. Order checks use the stored order id first, else device
 * and puid, and ApiManager.API_TYPE 2 stores goodsid as 0.
 */
package com.torvira.comm.record;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torvira.api.Get2ApiImpl;
import com.torvira.api.bean.BaseChapter;
import com.torvira.api.bean.DataInfo;
import com.torvira.api.bean.Page;
import com.torvira.api.bean.PerChapter;
import com.torvira.api.bean.Track;
import com.torvira.comm.pay.PayManager;
import com.torvira.comm.record.bean.HasBoughtRecord;
import com.torvira.comm.record.dao.HasBoughtDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HasBoughtOprTest {
	/**
	 * Numeric, so the server can answer for it as puid 7; the puid "x" is used where no answer is
	 * wanted.
	 */
	private static final String U = "7";
	private HasBoughtOpr opr;

	@Before
	public void setUp() {
		Get2ApiImpl.clearForTest();
		Application app = RuntimeEnvironment.getApplication();
		app.deleteDatabase("torvira_record.db");
		opr = new HasBoughtOpr(app, 1, "tid", "tkey", 1);
		ApiManager.API_TYPE = 1; // ApiManager keeps the type of its first init only
	}

	@After
	public void tearDown() {
		Get2ApiImpl.clearForTest();
	}

	/**
	 * The name "n" plus cid lets tests check that stored fields come back unchanged.
	 */
	private static DataInfo info(int cid, int type, int goodsid, String orderId) {
		DataInfo d = new DataInfo();
		d.setCid(cid);
		d.setType(type);
		d.setGoodsid(goodsid);
		d.setOrderId(orderId);
		d.setName("n" + cid);
		d.setBoughtDate("2024-01-01");
		return d;
	}

	/** An order the server stand-in makes for the object, marked paid by this test. */
	private static String paidOrder(String duid, long puid, int objId, int objType, int goodsId) {
		// Arguments are ordered so that objId and objType become the record's cid and type, and
		// goodsId its goodsid; e.g. paidOrder("d1", 7, 21, 1, 3) gives a paid row cid 21, type 1,
		// goodsid 3 for puid 7.
		String id = new Get2ApiImpl().getOrder(duid, puid, 1, goodsId, objType, objId, PayManager.PAYCOMM_DXSMS, 1,
				"n" + objId, "b", "1.00").getOrderId();
		// setPaidForTest returns false for an unknown order id, so the assert catches an order
		// that was never made.
		assertTrue(Get2ApiImpl.setPaidForTest(id));
		return id;
	}

	private static List<Integer> cids(List<DataInfo> list) {
		List<Integer> cids = new ArrayList<Integer>();
		for (DataInfo d : list) {
			cids.add(d.getCid());
		}
		// Sorted because the tests assert the set of cids, not their storage order.
		Collections.sort(cids);
		return cids;
	}

	@Test
	public void recordsPurchasesAndAnswersAboutThem() {
		assertTrue(opr.addBoughtInfo(U, info(11, 1, 5, "o1")));
		// goods already held: another user, or the same one again, still succeeds
		assertTrue(opr.addBoughtInfo("8", info(11, 1, 5, "o2")));
		assertTrue(opr.addBoughtInfo(U, info(11, 1, 5, "o3")));
		assertTrue(opr.addBoughtInfoList(U, asList(info(12, 1, 0, null), info(13, 2, 6, null))));
		assertTrue(opr.hasBought(U, 11, 1, 5));
		// Without a goodsid the lookup uses 0, so cid 11 stored with goodsid 5 is not found, while
		// cid 12 stored with 0 is.
		assertFalse(opr.hasBought(U, 11, 1));
		assertTrue(opr.hasBought(U, 12, 1));
		assertTrue(opr.hasBought("8", 11, 1, 5));
		assertFalse(opr.hasBought("9", 11, 1, 5));
		// Cid 11 was added twice for U but appears once: a repeat for the same puid adds no second
		// row.
		assertEquals(asList(11, 12, 13), opr.getCidListByPuid(U));
		List<DataInfo> local = opr.getDataInfoListByPuid(U, false, 0, 0);
		assertEquals(asList(11, 12, 13), cids(local));
		// After sorting, index 2 is cid 13, whose stored name and goodsid 6 come back.
		assertEquals("n13", local.get(2).getName());
		assertEquals(6, local.get(2).getGoodsid());
		assertEquals(asList(11, 12, 13), cids(opr.getDataInfoListByPuid(U, false, 0, 0, true)));

		paidOrder("d1", 7, 21, 1, 3);
		// With true the list comes from the server: only the paid order 21 for puid 7, none of the
		// local rows.
		assertEquals(asList(21), cids(opr.getDataInfoListByPuid(U, true, 0, 0)));
		assertEquals(asList(21), cids(opr.getDataInfoListByPuid(U, true, 0, 0, true)));
	}

	@Test
	public void syncsFromServer() {
		opr.addBoughtInfoList(U, asList(info(11, 1, 0, null)));
		opr.addBoughtInfoList("x", asList(info(12, 1, 0, null)));
		paidOrder("d1", 7, 21, 1, 3);
		// Syncing replaced U's local row 11 with the server's 21, stored with goodsid 3.
		assertTrue(opr.AddServerToClient(U));
		assertEquals(asList(21), opr.getCidListByPuid(U));
		assertTrue(opr.hasBought(U, 21, 1, 3));

		paidOrder("d1", 7, 22, 2, 4);
		// The narrower sync for device d1 and object 22 of type 2 leaves only 22 in U's rows.
		assertTrue(opr.AddServerToClient(U, "d1", 22, 2));
		assertEquals(asList(22), opr.getCidListByPuid(U));

		// no answer for a puid that is no number: the rows stay
		assertFalse(opr.AddServerToClient("x"));
		assertEquals(asList(12), opr.getCidListByPuid("x"));

		Get2ApiImpl.clearForTest(); // code 12: nothing bought, the rows are cleared
		assertTrue(opr.AddServerToClient(U));
		assertTrue(opr.getCidListByPuid(U).isEmpty());
		opr.addBoughtInfoList(U, asList(info(11, 1, 0, null)));
		// After the cleared server, the narrower sync also empties the rows it just refilled with
		// 11.
		assertTrue(opr.AddServerToClient(U, "d1", 22, 2));
		assertTrue(opr.getCidListByPuid(U).isEmpty());
	}

	@Test
	public void checksOrderByStoredIdElseByDeviceAndUser() {
		String paid = paidOrder("d1", 0, 31, 1, 5);
		String unpaid = new Get2ApiImpl().getOrder("d1", 0, 1, 5, 1, 32, PayManager.PAYCOMM_DXSMS, 1, "s", "b", "1.00")
				.getOrderId();
		assertTrue(opr.addBoughtInfo("", info(31, 1, 5, paid)));
		assertTrue(opr.addBoughtInfo("", info(32, 1, 5, unpaid)));
		// Found through the stored order id, even though device d2 made no order.
		assertTrue(opr.CheckOrder("d2", "", 5, 31, 1));
		// The stored order exists but is unpaid, so even the right device gets false.
		assertFalse(opr.CheckOrder("d1", "", 5, 32, 1));

		paidOrder("d9", 7, 33, 1, 5);
		// No row holds 33, so the check falls back to puid U (7), whose paid order came from d9;
		// the device argument does not matter, and puid 8 fails.
		assertTrue(opr.CheckOrder("x", U, 5, 33, 1));
		assertFalse(opr.CheckOrder("x", "8", 5, 33, 1));

		// a row kept without order id goes by device too
		paidOrder("d1", 0, 34, 1, 5);
		opr.addBoughtInfoList("", asList(info(34, 1, 5, null)));
		assertTrue(opr.CheckOrder("d1", "", 5, 34, 1));
	}

	@Test
	public void deletesPurchases() {
		paidOrder("d1", 7, 41, 1, 5);
		opr.addBoughtInfoList(U, asList(info(41, 1, 5, null), info(42, 1, 0, null), info(43, 1, 0, null)));
		opr.addBoughtInfoList("", asList(info(44, 1, 0, null)));
		opr.AddRecord(45, 1, 0, "fav");

		assertTrue(opr.deleteBoughtInfoByPuid("d1", U, 41, 1, 5)); // server answers 1
		// Once the server holds nothing for U, the server-side list is null rather than empty.
		assertNull(opr.getDataInfoListByPuid(U, true, 0, 0));
		assertTrue(opr.deleteBoughtInfoByPuid("d1", U, 42, 1)); // answers 2, not bought there
		// The row for 42 is already gone, so a second delete reports false.
		assertFalse(opr.deleteBoughtInfoByPuid("d1", U, 42, 1));
		// 43 remains, and the shared row 44 shows up in U's list.
		assertEquals(asList(43, 44), opr.getCidListByPuid(U));
		// A null puid is owner 0, so the shared row is removed locally without asking the server.
		assertTrue(opr.deleteBoughtInfoByPuid("d1", null, 44, 1)); // puid 0: local only

		opr.addBoughtInfoList("", asList(info(46, 1, 0, null)));
		// Deleting all of U's rows keeps the shared rows, such as 46.
		opr.deleteAllBoughtInfosByPuid(U);
		assertFalse(opr.hasBought(U, 43, 1));
		assertTrue(opr.hasBought("", 46, 1));
		opr.deleteAllBoughtInfos();
		assertFalse(opr.hasBought("", 46, 1));
		// deleteAllBoughtInfos removes bought rows for every puid, but the "fav" record stays.
		assertTrue(opr.IsExiste(45, 1, 0, "fav"));
	}

	@Test
	public void keepsOtherRecordsAndChapters() {
		assertFalse(opr.IsExiste(51, 2, 0, "fav"));
		// Records are keyed by cid, type, goodsid and a kind string, so "fav" and "played" are
		// separate.
		opr.AddRecord(51, 2, 0, "fav");
		assertTrue(opr.IsExiste(51, 2, 0, "fav"));
		assertFalse(opr.IsExiste(51, 2, 0, "played"));
		assertFalse(opr.hasBought(null, 51, 2));
		// a record of another type kept under the user's puid is not in the user's bought lists
		opr.addBoughtInfoList(U, asList(info(52, 2, 0, null)));
		HasBoughtRecord fav = new HasBoughtRecord();
		fav.setPuid(U);
		// A gid in cid;type;goodsid form with record type 1 under "fav"; the lists below still
		// hold 52 only once.
		fav.setGid("52;2;0");
		fav.setRecordType(1);
		HasBoughtDao dao = new HasBoughtDao(RuntimeEnvironment.getApplication());
		dao.addHasBought(fav, "fav");
		dao.dispose();
		assertEquals(asList(52), opr.getCidListByPuid(U));
		assertEquals(asList(52), cids(opr.getDataInfoListByPuid(U, false, 0, 0)));
		assertEquals(asList(52), cids(opr.getDataInfoListByPuid(U, false, 0, 0, true)));

		PerChapter ch = new PerChapter();
		ch.setId(15);
		ch.setTitle("Album");
		// The string "007" is stored as goodsid 7, giving the chapter key (15, 1, 7, "chapter").
		ch.setGoodsId("007");
		Track t = new Track();
		t.setTrackid("88");
		t.setGoodsId("3");
		Page p = new Page();
		p.setTrack(t);
		// The second Page has no track; the track 88 with goods "3" is stored with the chapter
		// title as its kind, (88, 3, 3, "Album").
		ch.setPageList(new ArrayList<Page>(asList(p, new Page())));
		opr.initNewRecordData(new ArrayList<BaseChapter>(asList(ch)));
		assertTrue(opr.IsExiste(15, 1, 7, "chapter"));
		assertTrue(opr.IsExiste(88, 3, 3, "Album"));
		assertFalse(opr.IsExiste(88, 3, 3, "chapter"));
	}

	@Test
	public void emptyPuidIsSharedOwnerZero() {
		opr.addBoughtInfoList(null, asList(info(61, 1, 0, null)));
		opr.addBoughtInfoList(U, asList(info(62, 1, 0, null)));
		assertTrue(opr.hasBought("", 61, 1));
		// "" and "0" name the same shared owner, which U's hasBought does not see.
		assertTrue(opr.hasBought("0", 61, 1));
		assertFalse(opr.hasBought(U, 61, 1));
		assertEquals(asList(61), opr.getCidListByPuid(""));
		// U's local list includes the shared row 61 along with its own 62.
		assertEquals(asList(61, 62), cids(opr.getDataInfoListByPuid(U, false, 0, 0)));

		opr.addBoughtInfoList(U, asList(info(61, 1, 0, null)));
		// 61 is now held both shared and by U, so the plain list has it twice, while the true
		// variant keeps one per cid.
		assertEquals(asList(61, 61, 62), cids(opr.getDataInfoListByPuid(U, false, 0, 0)));
		assertEquals(asList(61, 62), cids(opr.getDataInfoListByPuid(U, false, 0, 0, true)));
		opr.deleteAllBoughtInfosByPuid(U);
		// Deleting U's rows leaves the shared 61 in U's list.
		assertEquals(asList(61), opr.getCidListByPuid(U));
	}

	@Test
	public void apiType2KeysGoodsidZero() {
		// API_TYPE is a static; the finally restores 1 for later tests even if an assert fails.
		ApiManager.API_TYPE = 2;
		try {
			String orderId = paidOrder("d1", 0, 71, 1, 9);
			DataInfo d = info(71, 1, 9, orderId);
			assertTrue(opr.addBoughtInfo("", d));
			// addBoughtInfo resets the given DataInfo's goodsid to 0 in place.
			assertEquals(0, d.getGoodsid());
			assertTrue(opr.hasBought("", 71, 1));
			assertFalse(opr.hasBought("", 71, 1, 9));
			assertTrue(opr.CheckOrder("d2", "", 9, 71, 1)); // found by the stored order id
			opr.addBoughtInfoList(U, asList(info(72, 1, 8, null)));
			// Stored under API_TYPE 2, row 72 is found by the lookup without a goodsid, although
			// it was given goodsid 8.
			assertTrue(opr.hasBought(U, 72, 1));
		} finally {
			ApiManager.API_TYPE = 1;
		}
	}

	@Test
	public void failedBatchRollsBack() {
		opr.addBoughtInfoList(U, asList(info(81, 1, 0, null)));
		// A null entry fails the whole batch and 82 is not kept, so the earlier row 81 is all that
		// remains.
		assertFalse(opr.addBoughtInfoList(U, asList(info(82, 1, 0, null), null)));
		assertEquals(asList(81), opr.getCidListByPuid(U));
		assertEquals(asList(81), cids(opr.getDataInfoListByPuid(U, false, 0, 0)));
		// An empty list is reported as a failure.
		assertFalse(opr.addBoughtInfoList(U, new ArrayList<DataInfo>()));
	}

	@Test
	public void pagesByStartAndSize() {
		opr.addBoughtInfoList(U, asList(info(91, 1, 0, null), info(92, 1, 0, null), info(93, 1, 0, null)));
		// Start 0 with size 2 returns 91 and 92, and start 2 with size 2 returns only the
		// remaining 93; the other tests pass size 0 and get every row.
		List<DataInfo> pages = opr.getDataInfoListByPuid(U, false, 0, 2);
		assertEquals(2, pages.size());
		pages.addAll(opr.getDataInfoListByPuid(U, false, 2, 2));
		assertEquals(asList(91, 92, 93), cids(pages));
	}
}
