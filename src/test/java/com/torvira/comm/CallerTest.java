/*
 * Drives Caller's static doGet, doPost and ConventStrToJson against a local HttpServer. Caller is
 * given a DataCacheManager request cache under the app cache directory and a ConfigManager whose
 * settings decide whether the network may be used. setUp wires both into Caller before every test,
 * and useCache swaps in a fresh cache instance so later calls see only what is on disk. The echo
 * handler numbers each request other than /json through hits, so a repeated number in an expected
 * answer shows that the answer came from the cache and not from the server.
 */
package com.torvira.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.torvira.comm.cache.DataCacheManager;
import com.torvira.comm.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Counts handled requests other than /json; a value of 0 at the end of a test means nothing
	 * was sent.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Volatile because the server's handler thread reads it after the test thread writes it.
	 */
	private volatile String json;
	private HttpServer server;
	private String base;
	private File dir;
	private ConfigManager config;

	@Before
	public void setUp() throws Exception {
		// /json answers `json`; /missing is a 404; anything else echoes "hit|method|X-App|body",
		// gzipped when the client accepts gzip
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] out = (path.equals("/json") ? json : hits.incrementAndGet() + "|" + ex.getRequestMethod() + "|"
					+ ex.getRequestHeaders().getFirst("X-App") + "|" + new String(ex.getRequestBody().readAllBytes(), "UTF-8"))
					.getBytes("UTF-8");
			// String.valueOf turns a missing header into "null", so the contains check never sees
			// a null.
			if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				try (GZIPOutputStream z = new GZIPOutputStream(b)) {
					z.write(out);
				}
				out = b.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The length sent is the compressed length whenever gzip was applied.
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Every cache instance in a test uses this directory, so entries written by stale are
		// visible to the cache installed afterwards.
		dir = new File(app.getCacheDir(), "req");
		useCache();
		config = new ConfigManager();
		config.ConfigInitialization(app, app.getFilesDir().getPath());
		// Caller keeps this config statically, so a later setUse3G on it changes what Caller may
		// send.
		Caller.setAppConfig(config);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void useCache() {
		// A new manager starts with empty memory, so only files on disk can answer; stale relies
		// on this to hide its fresh in-memory copy.
		DataCacheManager cache = new DataCacheManager();
		cache.CacheInitialization(dir.getPath());
		Caller.setRequestCache(cache, app);
	}

	/** Leaves `data` under `key` only in a cache file older than 30 minutes. */
	private void stale(String key, String data) {
		DataCacheManager cache = new DataCacheManager();
		cache.CacheInitialization(dir.getPath());
		cache.setRequestCahce(key, data);
		// Cache files are named by the MD5 of the key, and backdating by 31 minutes puts the file
		// past the 30-minute freshness window.
		new File(dir, BaseCommon.toMd5(key.getBytes())).setLastModified(System.currentTimeMillis() - 31 * 60000L);
		useCache();
	}

	private static HashMap<String, String> map(String k, String v) {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put(k, v);
		return m;
	}

	@Test
	public void doGetSendsHeadersUnzipsAndAnswersFromFreshCache() {
		String url = base + "/echo";
		// First fetch: hit 1, the X-App header echoed back and an empty body.
		assertEquals("1|GET|host|", Caller.doGet(url, "k", map("X-App", "host"), true));
		// Same key with the cache flag true: hit 1 again, so the server was not reached.
		assertEquals("1|GET|host|", Caller.doGet(url, "k", map("X-App", "host"), true, 5));
		// The one-argument form fetches hit 2, and its repeat also answers 2, so this form reads
		// the cache too.
		assertEquals("2|GET|null|", Caller.doGet(url));
		assertEquals("2|GET|null|", Caller.doGet(url));
		// With the cache flag false the request is sent again, giving hit 3.
		assertEquals("3|GET|null|", Caller.doGet(url, "k", null, false));
	}

	@Test
	public void doGetOn404FallsBackToStaleCacheElseNull() {
		// stale stores under the full URL, so the one-argument doGet must use the URL as its cache
		// key.
		stale(base + "/missing", "old");
		assertEquals("old", Caller.doGet(base + "/missing"));
		// A different URL has no cache entry, so the 404 gives null.
		assertNull(Caller.doGet(base + "/missing?new"));
	}

	@Test
	public void withoutAllowedNetworkNothingIsSentAndStaleCacheAnswers() {
		config.getConfig().setUse3G(false); // Robolectric's network is mobile data
		stale("g", "old get");
		stale("p", "old post");
		String[] err = new String[1];
		// The six-argument form writes its failure text into err[0].
		assertEquals("old get", Caller.doGet(base + "/echo", "g", null, true, 5, err));
		assertEquals("network disconnect", err[0]);
		// With the cache flag false there is no stale fallback, so the result is null.
		assertNull(Caller.doGet(base + "/echo", "g", null, false));
		assertEquals("old post", Caller.doPost(base + "/echo", null, "p", null, true));
		assertEquals(0, hits.get());
	}

	@Test
	public void doGetConnectFailureSetsErrorStrAndFallsBack() throws Exception {
		// Binding and then closing frees a port with no listener, so a connection to it is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		stale("g", "old");
		String[] err = new String[1];
		assertEquals("old", Caller.doGet("http://127.0.0.1:" + closed.getLocalPort() + "/x", "g", null, true, 5, err));
		assertTrue(err[0], err[0].contains("ConnectException"));
	}

	@Test
	public void doGetCutOffMidBodyFallsBackToTheCache() throws Exception {
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[4096]);
					// Announces a 9-byte chunk but sends only the 7 bytes of "line\npa" before
					// closing, so reading the body fails part way through.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\nline\npa".getBytes());
				} catch (IOException e) {
				}
			}).start();
			stale("g", "old");
			assertEquals("old", Caller.doGet("http://127.0.0.1:" + cut.getLocalPort() + "/x", "g", null, true, 5));
		}
	}

	@Test
	public void doPostSendsFieldsAndHeadersThenAnswersFromCache() {
		String url = base + "/echo";
		// The field value "1 2" is form-encoded with + in place of the space.
		assertEquals("1|POST|host|a=1+2", Caller.doPost(url, map("a", "1 2"), "p", map("X-App", "host"), true));
		assertEquals("1|POST|host|a=1+2", Caller.doPost(url, map("a", "1 2"), "p", map("X-App", "host"), true));
		// With the cache flag false the post is sent again: hit 2, with no fields and an empty
		// body.
		assertEquals("2|POST|null|", Caller.doPost(url, null, "p", null, false));
	}

	@Test
	public void bothGoThroughThePreferredApnProxyOn3G() {
		// The uniwap row's proxy points at this server and is made preferred, and Robolectric's
		// default network is mobile data.
		APNMgrTest.Carriers.register(server.getAddress().getPort()).preferred = 2;
		// The .invalid host cannot be resolved, so the echo can only come through the proxy. The
		// server answers by the path /echo of the absolute URL.
		assertEquals("1|GET|null|", Caller.doGet("http://apn.invalid/echo", "k", null, false));
		assertEquals("2|POST|null|b=2", Caller.doPost("http://apn.invalid/echo", map("b", "2"), "p", null, false));
	}

	@Test
	public void conventStrToJsonDropsTheCachedAnswerOfAFailedCode() throws Exception {
		String url = base + "/json";
		json = "{\"code\":\"0\"}";
		// Code "0" with the flag true gives null and drops the cached answer under "j", so the
		// next doGet with the same key fetches the new json.
		assertNull(Caller.ConventStrToJson(Caller.doGet(url, "j", null, true), "j", true));
		json = "{\"result\":\" 1 \"}";
		JSONObject ok = Caller.ConventStrToJson(Caller.doGet(url, "j", null, true), "j", true);
		// Whitespace inside values is kept.
		assertEquals(" 1 ", ok.getString("result"));
	}

	@Test
	public void conventStrToJsonRules() throws Exception {
		// With the flag true, codes 0 and 2 are rejected and code 1 passes. With it false, code 0
		// passes, and text that isn't JSON or null gives null.
		assertNull(Caller.ConventStrToJson("{\"code\":2,\"result\":\"1\"}", "x", true));
		assertEquals(1, Caller.ConventStrToJson("{\"code\":1}", "x", true).getInt("code"));
		assertEquals(0, Caller.ConventStrToJson("{\"code\":0}", "x", false).getInt("code"));
		assertNull(Caller.ConventStrToJson("not json", "x", false));
		assertNull(Caller.ConventStrToJson(null, "x", false));
	}
}
