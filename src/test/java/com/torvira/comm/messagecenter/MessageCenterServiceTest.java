/*
 * Drives MessageCenterService under Robolectric against a local HTTP server that counts requests
 * and answers every poll with the JSON in `answer`. Each test registers an app id and its request
 * URL on MessageManager.INSTANCE, then calls onStartCommand as a host would. It then joins the
 * MessageQueueThread instances that the start spawned, so hit counts, unread counts, notifications
 * and broadcasts are final before the asserts. MessageManager.INSTANCE keeps its state for the
 * whole process, so tests use distinct app ids, and Caller's request cache is reset around every
 * test.
 */
package com.torvira.comm.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.torvira.comm.Caller;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterServiceTest {
	private Application app;
	private HttpServer server;
	/**
	 * Incremented on the server's executor threads and read on the test thread, hence the
	 * AtomicInteger.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Written by the test thread and read by handler threads. It must be set before any start that
	 * polls /msg, because a null answer makes getBytes throw inside the handler.
	 */
	private volatile String answer;
	private MessageCenterService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Caller.setRequestCache(null, app);
		// Port 0 lets the operating system pick a free port; register reads the real one back
		// through getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/msg", ex -> {
			hits.incrementAndGet();
			byte[] body = answer.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool()); // a request may wait while another is answered
		server.start();
		// create() runs only onCreate; polling begins with the onStartCommand calls made in start.
		service = Robolectric.buildService(MessageCenterService.class).create().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
		Caller.setRequestCache(null, null);
	}

	private String register(String appid) {
		// The handler ignores the query string, so every registered app receives the same current
		// `answer`.
		MessageManager.INSTANCE.setParameter(appid,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/msg?appid=" + appid);
		return appid;
	}

	/** Starts the service as a host does and waits for its poll threads, but those in `skip`. */
	private void start(String appid, Set<Thread> skip) throws InterruptedException {
		Intent intent = new Intent(app, MessageCenterService.class);
		if (appid != null)
			intent.putExtra(MessageCenterService.PARAMETER, appid);
		service.onStartCommand(intent, 0, 1);
		// The poll threads are listed after onStartCommand returns and each is joined for at most
		// 20 s, so a stuck poll ends in a failed assert rather than a hang. A thread left out of
		// `skip` that stays blocked costs the full 20 s.
		for (Thread t : polls())
			if (!skip.contains(t))
				t.join(20000);
	}

	private void start(String appid) throws InterruptedException {
		start(appid, Set.of());
	}

	/**
	 * Scans every live thread in the JVM by type, so poll threads still running from an earlier
	 * start are joined as well.
	 */
	private static Set<Thread> polls() {
		Set<Thread> polls = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof MessageCenterService.MessageQueueThread)
				polls.add(t);
		return polls;
	}

	/**
	 * Counts only MESSAGE_BROADCAST among all broadcasts the application recorded during the test.
	 */
	private int broadcasts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (MessageCenterService.MESSAGE_BROADCAST.equals(i.getAction()))
				n++;
		return n;
	}

	@Test
	public void pollsTheAppsMessagesThenNotifiesAndBroadcasts() throws Exception {
		// Two entries, but only id 1 has readed false, so the unread count and the notification
		// number are both 1.
		answer = "{\"code\":1,\"msg\":\"\",\"count\":2,\"list\":[{\"id\":\"1\",\"title\":\"t\","
				+ "\"content\":\"c\",\"time\":\"2012\",\"readed\":false},{\"id\":\"2\",\"readed\":true}]}";
		start(register("app1"));
		assertEquals(1, hits.get());
		assertEquals(1, MessageManager.INSTANCE.getNoneReadedMsgNum("app1"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the app id's hashCode().
		assertEquals(1, shadowOf(nm).getNotification("app1".hashCode()).number);
		// one broadcast for the new app at once, one after the poll
		assertEquals(2, broadcasts());
	}

	@Test
	public void aPollKeepsItsAppsMessagesWhenAnotherPollDropsAnApp() throws Exception {
		// `asked` tells the test that app4's poll has reached the server; `release` holds that
		// response until app5's poll has completed.
		CountDownLatch asked = new CountDownLatch(1), release = new CountDownLatch(1);
		server.createContext("/slow", ex -> {
			asked.countDown();
			try {
				release.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] body = "{\"code\":1,\"list\":[{\"id\":\"s1\"},{\"id\":\"s2\"}]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		MessageManager.INSTANCE.setParameter("app4", "http://127.0.0.1:" + server.getAddress().getPort() + "/slow");
		Intent intent = new Intent(app, MessageCenterService.class).putExtra(MessageCenterService.PARAMETER, "app4");
		service.onStartCommand(intent, 0, 1);
		assertTrue(asked.await(20, TimeUnit.SECONDS)); // app4's poll waits for the server
		// Clearing app4's request while its poll is still waiting on /slow is the case under test.
		MessageManager.INSTANCE.setParameter("app4", null);
		answer = "{\"code\":1,\"list\":[{\"id\":\"f1\"}]}";
		// The current polls, including app4's blocked one, are passed as `skip` so that only
		// app5's new poll is joined.
		start(register("app5"), polls()); // this poll drops app4
		release.countDown();
		// With no app id this start launches nothing new; it is used only to join app4's poll once
		// its response has been released.
		start(null);
		assertEquals(1, MessageManager.INSTANCE.getNoneReadedMsgNum("app5"));
		// Both /slow entries are counted for app4 even though its parameter was removed while the
		// poll was in flight.
		assertEquals(2, MessageManager.INSTANCE.getNoneReadedMsgNum("app4"));
	}

	@Test
	public void keepsOnlyCodeOneAndSkipsStartsWithoutAppIdNetworkOrRequest() throws Exception {
		// A start with no app id sends no broadcast.
		start(null);
		assertEquals(0, broadcasts());

		// With code 0 the list is discarded, so app2 has 0 unread messages; only its broadcast as
		// a new app counts.
		answer = "{\"code\":0,\"msg\":\"\",\"list\":[{\"id\":\"1\",\"readed\":false}]}";
		start(register("app2"));
		assertEquals(1, hits.get());
		assertEquals(0, MessageManager.INSTANCE.getNoneReadedMsgNum("app2"));
		assertEquals(1, broadcasts());

		// an app id without a request is dropped, so its next start counts as new again
		start("app3");
		start("app3");
		// One broadcast for app2, plus one for each of the two app3 starts, makes 3.
		assertEquals(3, broadcasts());

		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Clearing both the active and the mobile network info leaves no connection, so the app2
		// start never reaches the server and `hits` stays unchanged.
		cm.setActiveNetworkInfo(null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		int before = hits.get();
		start("app2");
		assertEquals(before, hits.get());
	}
}
