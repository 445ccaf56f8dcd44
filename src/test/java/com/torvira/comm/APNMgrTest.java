/*
 * Exercises APNMgr.INSTANCE against Robolectric's shadowed ConnectivityManager and a fake
 * telephony carriers provider. useWifi rewrites the shadow's wifi, mobile and active network
 * entries. Carriers.register installs two APN rows, and tests then move the preferred or current
 * row by writing the provider's fields directly. Proxy tests bind a loopback ServerSocket on an
 * ephemeral port so the uniwap row can point its proxy there, and oneShotProxy records the request
 * line it receives to show which route the manager's connection probe took. Tests share the
 * singleton manager, so each one sets up the network and provider state it depends on.
 */
package com.torvira.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;

import com.torvira.comm.bean.APNInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class APNMgrTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final APNMgr mgr = APNMgr.INSTANCE;

	/** The test's telephony carriers provider: rows _id, name, apn, proxy, port, current. */
	public static class Carriers extends ContentProvider {
		/**
		 * Each row follows the column order of query's MatrixCursor: index 0 is the Long id and
		 * index 5 is the current flag as a string.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();
		/**
		 * Id of the row answered for the preferapn path; update sets it and tests assign it
		 * directly. It is compared with r[0] through Long.equals, so it must stay a long.
		 */
		long preferred = 1;

		/** Registers it with cmnet (id 1, preferred, no proxy) and uniwap (id 2, proxy 127.0.0.1:port). */
		static Carriers register(int port) {
			// setupContentProvider creates the provider and binds it to the telephony authority
			// for the test application's resolver.
			Carriers c = Robolectric.setupContentProvider(Carriers.class, "telephony");
			// The empty proxy and port strings are what make cmnet the APN without a proxy.
			c.rows.add(new Object[] { 1L, "CMNET", "cmnet", "", "", "1" });
			// Only the port changes between tests; the current column is flipped between the two
			// rows in wapChecksAndFindingTheCurrentWapApn.
			c.rows.add(new Object[] { 2L, "UNIWAP", "uniwap", "127.0.0.1", String.valueOf(port), "0" });
			return c;
		}

		@Override public boolean onCreate() { return true; }

		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "name", "apn", "proxy", "port", "current" });
			// Rows are matched by the last path segment. carriers returns every row, a numeric
			// segment returns the row with that id, and preferapn returns only the row whose id
			// equals preferred. Any other segment gives an empty cursor, and projection, selection
			// and sort are ignored.
			String last = uri.getLastPathSegment();
			for (Object[] r : rows)
				if (last.equals("carriers") || last.equals(r[0].toString())
						|| last.equals("preferapn") && r[0].equals(preferred))
					c.addRow(r);
			return c;
		}

		@Override public Uri insert(Uri uri, ContentValues v) {
			// Ids follow the row count, so after the two registered rows the first insert gets id
			// 3, as createsApnAndMakesItPreferred expects.
			long id = rows.size() + 1;
			rows.add(new Object[] { id, v.getAsString("name"), v.getAsString("apn"), "", "", "0" });
			return ContentUris.withAppendedId(uri, id);
		}

		@Override public int update(Uri uri, ContentValues v, String s, String[] a) {
			// Every update is treated as a change of preferred APN: only apn_id is read, uri and
			// selection are ignored, and one changed row is always reported.
			preferred = v.getAsLong("apn_id");
			return 1;
		}

		/**
		 * Deletion changes nothing and reports zero rows.
		 */
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public String getType(Uri uri) { return null; }
	}

	/**
	 * Wifi is connected or disconnected as asked, while mobile is always disconnected. The active
	 * network becomes the wifi info or null, so useWifi(false) leaves no active network at all.
	 */
	static void useWifi(boolean wifi) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		cm.setActiveNetworkInfo(wifi ? w : null);
	}

	@Test
	public void networkWifiAnd3GChecks() {
		// Robolectric's default: mobile data connected
		assertTrue(mgr.isNetworkAvailable(app));
		assertTrue(mgr.is3GNetwork(app));
		assertFalse(mgr.isWifiAvailable(app));

		// With wifi active, is3GNetwork turns false.
		useWifi(true);
		assertTrue(mgr.isNetworkAvailable(app));
		assertTrue(mgr.isWifiAvailable(app));
		assertFalse(mgr.is3GNetwork(app));

		// With wifi down and no active network, all three checks report false.
		useWifi(false);
		assertFalse(mgr.isNetworkAvailable(app));
		assertFalse(mgr.isWifiAvailable(app));
		assertFalse(mgr.is3GNetwork(app));

		// a mobile connection being set up already counts
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile entry changes and the active network stays null, yet is3GNetwork turns
		// true, so it does not need an active network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(mgr.is3GNetwork(app));
	}

	@Test
	public void listsApnsAndReadsPreferredProxyAndPort() throws IOException {
		// Backlog 1 on loopback; nothing accepts here, because the socket only reserves a real
		// port number for the uniwap row.
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			int port = proxy.getLocalPort();
			Carriers c = Carriers.register(port);
			// The list follows provider row order, so index 1 is uniwap, and its id comes back as
			// the string "2".
			List<APNInfo> list = mgr.GetAPNList(app);
			assertEquals(2, list.size());
			assertEquals("UNIWAP", list.get(1).GetShowName());
			assertEquals("uniwap", list.get(1).GetAPN());
			assertEquals("2", list.get(1).GetId());

			// preferred starts at 1, so preferapn yields cmnet, whose empty proxy gives an empty
			// address and port 0.
			APNInfo pref = mgr.GetDefaultAPN(app);
			assertEquals("cmnet", pref.GetAPN());
			assertEquals("", pref.GetProxyA());
			assertEquals(0, pref.GetPort());

			// Setting the field switches the preferapn row without going through update.
			c.preferred = 2;
			pref = mgr.GetDefaultAPN(app);
			assertEquals("2", pref.GetId());
			assertEquals("127.0.0.1", pref.GetProxyA());
			assertEquals(0x7f000001L, pref.GetProxy());
			assertEquals(port, pref.GetPort());

			// With wifi active, GetDefaultAPN returns null even though preferapn still names
			// uniwap.
			useWifi(true);
			assertNull(mgr.GetDefaultAPN(app));
		}
	}

	@Test
	public void createsApnAndMakesItPreferred() throws IOException {
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Carriers c = Carriers.register(proxy.getLocalPort());
			// Carriers.insert gives the new row id 3 and CreateNewAPN returns it; it also calls
			// update, which makes the row preferred.
			assertEquals(3, mgr.CreateNewAPN(new APNInfo("Mine", "mynet", null, 0L, 0, null), app));
			assertEquals(3L, c.preferred);
			assertEquals("mynet", mgr.GetDefaultAPN(app).GetAPN());
			// SetDefaultAPN(1) reaches Carriers.update and sets preferred back to cmnet.
			assertTrue(mgr.SetDefaultAPN(1, app));
			assertEquals("cmnet", mgr.GetDefaultAPN(app).GetAPN());
		}
	}

	private static APNInfo apn(String apn) {
		// The same string serves as show name and APN, with id "1", zero proxy and port, and an
		// empty proxy address.
		return new APNInfo(apn, apn, "1", 0L, 0, "");
	}

	@Test
	public void wapChecksAndFindingTheCurrentWapApn() {
		// Each wap check accepts its own APN name and rejects another one.
		assertTrue(mgr.IsCMWapAPN(apn("cmwap")));
		assertFalse(mgr.IsCMWapAPN(apn("uniwap")));
		assertTrue(mgr.IsUNIWapAPN(apn("uniwap")));
		assertFalse(mgr.IsUNIWapAPN(apn("ctwap")));
		assertTrue(mgr.IsCTWapAPN(apn("ctwap")));
		assertFalse(mgr.IsCTWapAPN(apn("cmwap")));

		// A null APN is refused before any provider is registered.
		assertFalse(mgr.SetWapAPNToDefault(null, true, app));

		Carriers c = Carriers.register(1);
		assertFalse(mgr.FindWapAPNToDefault(app)); // current: cmnet
		// Column 5 is current: moving the "1" from cmnet to uniwap lets FindWapAPNToDefault find a
		// current wap APN.
		c.rows.get(0)[5] = "0";
		c.rows.get(1)[5] = "1";
		assertTrue(mgr.FindWapAPNToDefault(app)); // current: uniwap
	}

	/** A one-shot HTTP proxy on this machine that notes the request line it is asked. */
	private static Thread oneShotProxy(ServerSocket proxy, List<String> asked) {
		// (HttpServer answers 404 to the path-less proxy request)
		Thread t = new Thread(() -> {
			// Accepts exactly one connection. The first line read is the request line, which in a
			// proxied request carries the absolute URL.
			try (Socket s = proxy.accept()) {
				asked.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				// A minimal 200 with an empty body lets the probe on the other end succeed. If
				// nothing connects, asked stays empty and the assertion message shows that.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
			} catch (IOException e) {
			}
		});
		t.start();
		return t;
	}

	@Test
	public void probeGoesDirectWhenThePreferredApnHasNoProxy() throws Exception {
		List<String> asked = new ArrayList<String>();
		// The default selector applies to the whole JVM, so it is restored in finally to keep
		// later tests off this proxy.
		ProxySelector old = ProxySelector.getDefault();
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread t = oneShotProxy(proxy, asked);
			// a direct connection takes the JVM's default route, here the proxy above
			ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) proxy.getLocalSocketAddress()));
			Carriers.register(1); // preferred: cmnet, no proxy
			assertTrue(mgr.TryConnectNet(app));
			// join waits at most five seconds for the request to be recorded; if none arrived,
			// asked.get(0) throws and the test fails.
			t.join(5000);
			// The request line starts with GET and an absolute URL, which is the form a client
			// sends to a proxy.
			assertTrue(asked.toString(), asked.get(0).startsWith("GET http://wap.12530.com"));
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void wapApnIsMadePreferredAndReachedThroughItsProxy() throws Exception {
		final List<String> asked = new ArrayList<String>();
		// The socket is closed in finally after the proxy thread has had its chance to accept.
		final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = oneShotProxy(proxy, asked);
		try {
			Carriers c = Carriers.register(proxy.getLocalPort());
			List<APNInfo> list = mgr.GetAPNList(app);
			assertFalse(mgr.IsUNIWapAPN(list.get(0)));
			// cmnet is not a uniwap APN, so SetWapAPNToDefault refuses it: preferred stays 1 and
			// no request reaches the proxy.
			assertFalse(mgr.SetWapAPNToDefault(list.get(0), true, app));
			assertEquals(1L, c.preferred);
			assertTrue(asked.isEmpty());

			assertTrue(mgr.IsUNIWapAPN(list.get(1)));
			// uniwap is accepted. It becomes preferred, and the follow-up request goes through its
			// proxy, which is this socket.
			assertTrue(mgr.SetWapAPNToDefault(list.get(1), true, app));
			assertEquals(2L, c.preferred);
			t.join(5000);
			assertTrue(asked.toString(), asked.get(0).startsWith("GET http://wap.12530.com"));
		} finally {
			proxy.close();
		}
	}
}
