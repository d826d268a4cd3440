/*
 * Robolectric tests that call the crow_fantasteen and AContext bridge objects the way the site's
 * pages do, then check what MainActivity does. They cover login and logout, badge and title, image
 * picking, YouTube, app version, the update prompt and the sign-up engagement. Each test launches
 * a fresh activity and takes the bridge from the first tab's WebView. Image picks are answered
 * through the Gallery provider, and the outcome is read as the javascript: URL that the first tab
 * loaded last.
 */
package com.lanrivio.fantasteen;

import static com.lanrivio.fantasteen.MainActivityTest.idle;
import static com.lanrivio.fantasteen.MainActivityTest.launch;
import static com.lanrivio.fantasteen.MainActivityTest.login;
import static com.lanrivio.fantasteen.MainActivityTest.ok;
import static com.lanrivio.fantasteen.MainActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.lanrivio.fantasteen.common.FantasteenUrl;
import com.lanrivio.fantasteen.webview.FantasteenWebView;
import com.tapjoy.TapjoyConnect;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The JavaScript bridges `crow_fantasteen` and `AContext`, called as the site's pages call them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	MainActivity activity;
	/**
	 * The object registered on tab 0's WebView under the name crow_fantasteen, set again by setUp
	 * for each test.
	 */
	MainActivity.CrowFantasteenBridge bridge;

	/** The gallery: one row (`_data`, `orientation`, `title`) for the file named by the Uri's query. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Values are placed by position, so they match only if the projection asks for _data,
			// orientation and title in that order. The Uri's query string becomes the file path,
			// so pick() can point at any file. Orientation 90 makes the image come back turned.
			cursor.addRow(new Object[] {uri.getQuery(), "90", "Holiday"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		activity = launch();
		bridge = (MainActivity.CrowFantasteenBridge) shadowOf(web(activity, 0)).getJavascriptInterface("crow_fantasteen");
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void loginLoadsAllTabsWithTheIdsAndLogoutShowsTheLoginPageAgain() {
		// Logs in as blog7 with member number 77 and badge 3: tabs 3 and 4 get those ids in their
		// query, and the badge shows 3.
		login(activity, "blog7", "77", "3");
		assertEquals(View.INVISIBLE, view(R.id.lginWebView).getVisibility());
		assertEquals(FantasteenUrl.MENU1_URL, web(activity, 0).getUrl());
		assertEquals(FantasteenUrl.MENU2_URL, web(activity, 1).getUrl());
		assertEquals(FantasteenUrl.MENU3_URL + "?blogId=blog7", web(activity, 2).getUrl());
		assertEquals(FantasteenUrl.MENU4_URL + "?member_no=77", web(activity, 3).getUrl());
		assertEquals(FantasteenUrl.MENU5_URL, web(activity, 4).getUrl());
		assertEquals(View.VISIBLE, view(R.id.badgeView).getVisibility());
		assertEquals("3", ((TextView) view(R.id.badgeText)).getText().toString());

		// Logout takes effect through the main looper, hence idle() before checking that the login
		// page is back.
		bridge.loginOutSuccess();
		idle();
		FantasteenWebView loginView = (FantasteenWebView) view(R.id.lginWebView);
		assertEquals(View.VISIBLE, loginView.getVisibility());
		assertEquals(FantasteenUrl.getFantasteenUrl(), loginView.getUrl());
		// The first tap moves to tab 3 and the second reloads it. After logout the reloaded URL
		// carries no blogId.
		view(R.id.tabMenu3).performClick();
		view(R.id.tabMenu3).performClick();
		assertEquals(FantasteenUrl.MENU3_URL, web(activity, 2).getUrl());
	}

	@Test
	public void badgeShowsItsNumberAndHidesForZeroAndTitleIsSet() {
		// Badge 5 shows the view with that number, while 0 hides it as GONE rather than INVISIBLE.
		bridge.setBadgeNumber("5");
		idle();
		assertEquals(View.VISIBLE, view(R.id.badgeView).getVisibility());
		assertEquals("5", ((TextView) view(R.id.badgeText)).getText().toString());
		bridge.setBadgeNumber("0");
		idle();
		assertEquals(View.GONE, view(R.id.badgeView).getVisibility());

		bridge.setTitle("Post");
		idle();
		assertEquals("Post", ((TextView) view(R.id.titleView)).getText().toString());
	}

	/**
	 * Registers Gallery under authority gallery and asks the bridge for an image. It then answers
	 * the picker with a content Uri whose query is path, and returns the URL tab 0 loaded in
	 * response.
	 */
	private String pick(String path) {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		bridge.selectImage("photo");
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// The picker must be started with ACTION_GET_CONTENT and request code 9999, or the result
		// below is not routed to the image handling.
		assertEquals(9999, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1?" + path)));
		return web(activity, 0).getUrl();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedImageIsSavedRotatedAndHandedToThePageAsBase64() throws Exception {
		File photo = new File(activity.getCacheDir(), "IMG_1.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank JPEG 40 wide by 20 high; with orientation 90 from Gallery it should arrive
			// 20 wide and 40 high.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		String url = pick(photo.getPath());
		String prefix = "javascript:fileAddCallbackForAndroid('";
		assertTrue(url, url.startsWith(prefix) && url.endsWith("')"));
		// Cuts off the prefix and the two closing characters, quote and parenthesis, leaving the
		// JSON object.
		JSONObject json = new JSONObject(url.substring(prefix.length(), url.length() - 2));
		// The copy is saved in the app's external Pictures folder under the source file name, and
		// base64Size is that file's length, not the base64 length.
		File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_1.jpg");
		assertEquals(saved.length(), json.getLong("base64Size"));
		assertEquals(20, json.getInt("base64Width"));
		assertEquals(40, json.getInt("base64Height"));
		assertEquals("", json.getString("seq"));
		byte[] jpeg = Base64.decode(json.getString("base64Img"), Base64.DEFAULT);
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(20, sent.getWidth());
		assertEquals(40, sent.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void otherFilesAndUnreadablePicksFailOnThePage() throws Exception {
		File broken = new File(activity.getCacheDir(), "IMG_2.jpg");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a picture".getBytes());
		}
		// Bytes that are not an image make the pick fail on the page.
		assertEquals("javascript:fileAddFailForAndroid()", pick(broken.getPath()));

		// Resets tab 0 so the next assertion cannot pass on the previous failure URL.
		web(activity, 0).loadUrl(FantasteenUrl.MENU1_URL);
		// A .txt path, with no such file, fails too.
		assertEquals("javascript:fileAddFailForAndroid()", pick("/sdcard/Download/notes.txt"));

		web(activity, 0).loadUrl(FantasteenUrl.MENU1_URL);
		// No provider is registered for authority nowhere, so the picked Uri cannot be resolved
		// and the page is told of the failure.
		bridge.selectImage("photo");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://nowhere/images/1")));
		assertEquals("javascript:fileAddFailForAndroid()", web(activity, 0).getUrl());
	}

	@Test
	public void youtubePlaysTheVideoAndAppVersionIsTheManifests() {
		// A VIEW intent on the vnd.youtube scheme with the given id; getAppVersion gives the
		// manifest's version name, 1.0 here.
		bridge.playYoutube("dQw4");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("vnd.youtube:dQw4", play.getDataString());

		assertEquals("1.0", bridge.getAppVersion());
	}

	@Test
	public void updatePromptOpensTheMarketAndSignUpSendsTheEngagement() {
		// AContext is a second interface on the same WebView; onSignedUp records exactly one
		// completed Tapjoy action.
		FantasteenWebView.AContext page = (FantasteenWebView.AContext) shadowOf(web(activity, 0)).getJavascriptInterface("AContext");
		page.onSignedUp();
		assertEquals(1, TapjoyConnect.getTapjoyConnectInstance().getCompletedActions().size());

		page.onSendMarket();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_update), shadowOf(dialog).getMessage().toString());
		// Confirming the update prompt finishes the activity and opens the app's market page.
		ok(dialog);
		assertTrue(activity.isFinishing());
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.lanrivio.fantasteen", market.getDataString());
	}
}
