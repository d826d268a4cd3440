/*
 * Robolectric tests of push handling. register() starts a local HTTP server, points
 * FantasteenUrl.DEFAULT_URL at it and logs in with the registration task run inline. The token
 * request then reaches that server, and the stored preferences can be checked. receive() and
 * handle() take a message through GcmBroadcastReceiver and GcmIntentService, checking that the
 * wake lock is taken and then released. The tests check the badge while the app runs,
 * notifications while it does not, and two message types that post nothing.
 */
package com.lanrivio.fantasteen.gcm;

import static com.lanrivio.fantasteen.MainActivityTest.idle;
import static com.lanrivio.fantasteen.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lanrivio.fantasteen.MainActivity;
import com.lanrivio.fantasteen.R;
import com.lanrivio.fantasteen.common.FantasteenUrl;
import com.lanrivio.fantasteen.webview.FantasteenWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

/** Push registration after login, and push messages through the receiver and the service. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {
	/**
	 * DEFAULT_URL is a shared static, so its starting value is kept here and put back in tearDown
	 * for the tests that follow.
	 */
	final String defaultUrl = FantasteenUrl.DEFAULT_URL;
	final Application app = RuntimeEnvironment.getApplication();
	HttpServer server;

	@After
	public void tearDown() {
		FantasteenUrl.DEFAULT_URL = defaultUrl;
		if (server != null) {
			server.stop(0);
		}
	}

	/** Logs in against a local server answering `resultCode`; gives the registration's query. */
	private Map<String, String> register(String resultCode) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notification/regsterToken.fly", exchange -> {
			// Each name=value pair of the raw query is stored with its value URL-decoded as UTF-8.
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=");
				query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			// The body is a JSON object with a single resultCode; the tests use 1 for accepted and
			// 0 for refused.
			byte[] body = ("{\"resultCode\":\"" + resultCode + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		FantasteenUrl.DEFAULT_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		// Runs AsyncTasks on the calling thread, unlike login() in MainActivityTest, so
		// registration ends within loginSuccess and idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FantasteenWebView loginView = launch().findViewById(R.id.lginWebView);
		((MainActivity.CrowFantasteenBridge) shadowOf(loginView).getJavascriptInterface("crow_fantasteen"))
				.loginSuccess("blog7", "77", "0");
		idle();
		return query;
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	@Test
	public void loginRegistersTheTokenWithTheServerAndKeepsIt() throws Exception {
		Map<String, String> query = register("1");
		assertEquals("77", query.get("member_no"));
		// os is sent as 002, and the token sent must equal the one kept under PROPERTY_REG_ID.
		assertEquals("002", query.get("os"));
		assertEquals(query.get("token"), prefs().getString(GCMUtil.PROPERTY_REG_ID, null));
		assertTrue(query.get("token").length() > 0);
		assertEquals(1, prefs().getInt(GCMUtil.PROPERTY_APP_VERSION, 0));
		// With the server's answer 0 instead, the set flag stays absent, as the next test checks.
		assertEquals("1", prefs().getString(GCMUtil.PROPERTY_SET_IS, null));
	}

	@Test
	public void registrationRefusedByTheServerIsNotMarkedSet() throws Exception {
		assertEquals("77", register("0").get("member_no"));
		assertNull(prefs().getString(GCMUtil.PROPERTY_SET_IS, null));
	}

	/** Sends a GCM message broadcast as the push service does; gives the service intent the receiver started. */
	private Intent receive(String type, String badge) {
		// The RECEIVE action as the push service sends it. message_type is left out for an
		// ordinary message and set for deleted_messages or send_error.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "New comment: 100% agree").putExtra("badge", badge).putExtra("from", "1234");
		if (type != null) {
			message.putExtra("message_type", type);
		}
		app.sendBroadcast(message);
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The receiver must start GcmIntentService and hold a wake lock until the service
		// completes.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		return started;
	}

	private void handle(Intent started) {
		// onHandleIntent is called directly on the built service, and afterwards the wake lock
		// must be released.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void messageWhileTheAppRunsSetsItsBadge() {
		MainActivity activity = launch();
		// With the app running, the message's badge appears on the open activity, and badge 0
		// hides it again.
		handle(receive(null, "4"));
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.badgeView).getVisibility());
		assertEquals("4", ((TextView) activity.findViewById(R.id.badgeText)).getText().toString());
		handle(receive(null, "0"));
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.badgeView).getVisibility());

		// Another app's broadcast: its sender holds none of this app's permissions.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.requestedPermissions = new String[0];
		// With the permission list emptied, this broadcast does not reach the activity, so the
		// badge stays GONE.
		app.sendBroadcast(new Intent("MyGCMMessageReceived"));
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.badgeView).getVisibility());
	}

	@Test
	public void messageWhileTheAppIsAwayIsNotifiedUnderTheNextCount() {
		// isRun false makes the service treat the app as away, so it posts a notification instead
		// of setting the badge.
		MainActivity.isRun = false;
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		handle(receive(null, "4"));
		handle(receive(null, "4"));
		// The stored count rises by one per message, to 2 after two, and the two posts are
		// separate notifications, the first under id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Fantasteen", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New comment: 100% agree", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(2, shadowOf(manager).size());
		assertEquals(2, prefs().getInt(GCMUtil.PROPERTY_GCM_COUNT, 0));
	}

	@Test
	public void deletedAndSendErrorMessagesPostNothing() {
		MainActivity.isRun = false;
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both special types still go through the service and release the wake lock, but post no
		// notification.
		handle(receive("deleted_messages", "4"));
		handle(receive("send_error", "4"));
		assertEquals(0, shadowOf(manager).size());
	}
}
