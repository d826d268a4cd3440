/*
 * Robolectric tests that play the web engine's part against tab 0's FantasteenWebView. They call
 * its WebViewClient and WebChromeClient directly for popups, load errors, page start and finish,
 * and file input. Then they check the activity's layouts, buttons, dialogs and started activities.
 * settle() advances the main looper by one second for work posted with a delay.
 */
package com.lanrivio.fantasteen.webview;

import static com.lanrivio.fantasteen.MainActivityTest.idle;
import static com.lanrivio.fantasteen.MainActivityTest.launch;
import static com.lanrivio.fantasteen.MainActivityTest.login;
import static com.lanrivio.fantasteen.MainActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrivio.fantasteen.MainActivity;
import com.lanrivio.fantasteen.R;
import com.lanrivio.fantasteen.common.FantasteenUrl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Web file input, popup windows, offline page and progress dialog, playing the web engine's part. */
@RunWith(RobolectricTestRunner.class)
public class FantasteenWebViewTest {
	MainActivity activity;
	FantasteenWebView stage;
	/**
	 * The client MainActivity installed on tab 0, used to send page events as the engine would.
	 */
	WebViewClient client;

	@Before
	public void setUp() {
		activity = launch();
		stage = web(activity, 0);
		client = shadowOf(stage).getWebViewClient();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private WebView openPopup() {
		// onCreateWindow must put the new WebView into the transport and send the message; idle()
		// lets that run so getWebView returns the popup.
		WebView.WebViewTransport transport = stage.new WebViewTransport();
		Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		shadowOf(stage).getWebChromeClient().onCreateWindow(stage, false, true, message);
		idle();
		return transport.getWebView();
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void popupOpensInBrowserLayoutAndClosesOnSiteNavigationOrBack() {
		WebView child = openPopup();
		// The popup becomes the only child of mainBrowserLayout, and mainAdChildLayout turns
		// visible.
		assertEquals(1, ((android.view.ViewGroup) view(R.id.mainBrowserLayout)).getChildCount());
		assertSame(child, ((android.view.ViewGroup) view(R.id.mainBrowserLayout)).getChildAt(0));
		assertEquals(View.VISIBLE, view(R.id.mainAdChildLayout).getVisibility());

		// The popup navigating to a site page keeps it open. The stage navigating closes it and
		// hides mainAdChildLayout as INVISIBLE.
		shadowOf(child).getWebViewClient().shouldOverrideUrlLoading(child, FantasteenUrl.DEFAULT_URL + "share.fly");
		settle();
		assertTrue(stage.isChildOpen());
		client.shouldOverrideUrlLoading(stage, FantasteenUrl.DEFAULT_URL + "blog/main/index.fly");
		settle();
		assertEquals(View.INVISIBLE, view(R.id.mainAdChildLayout).getVisibility());

		openPopup();
		// Back closes an open popup and does not count toward quitting.
		activity.onBackPressed();
		settle();
		assertFalse(stage.isChildOpen());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loadErrorShowsOfflinePageWhoseReloadWorksOnlyOnline() {
		String url = FantasteenUrl.MENU1_URL;
		// Page start shows the progress dialog. A load error dismisses it and adds one child, the
		// offline page, to the WebView.
		client.onPageStarted(stage, url, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onReceivedError(stage, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
		assertFalse(progress.isShowing());
		assertEquals(1, stage.getChildCount());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the reload button leaves the offline page in place.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		stage.findViewById(R.id.btn_reflash).performClick();
		assertEquals(1, stage.getChildCount());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// about:blank is loaded first, so the check below shows that reload loaded the failed URL
		// again.
		stage.loadUrl("about:blank");
		stage.findViewById(R.id.btn_reflash).performClick();
		assertEquals(url, stage.getUrl());
		assertEquals(0, stage.getChildCount());

		// A popup gets its own offline page on error, and with the network back its reload removes
		// that page.
		WebView child = openPopup();
		WebViewClient childClient = shadowOf(child).getWebViewClient();
		childClient.onReceivedError(child, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
		assertEquals(1, child.getChildCount());
		child.findViewById(R.id.btn_reflash).performClick();
		assertEquals(0, child.getChildCount());
	}

	@Test
	public void pageFinishDismissesProgressAndTopButtonsFollowTheUrl() {
		login(activity, "blog7", "77", "0");
		// urls and shown run in parallel: for each URL, the one top button expected visible, or 0
		// for none. A detail page for member 77, who is logged in, shows the detail button; one
		// for member 12 shows none.
		String[] urls = {FantasteenUrl.MENU1_URL, FantasteenUrl.DETAILSHOW_URL + "?membNo=77",
				FantasteenUrl.DETAILSHOW_URL + "?membNo=12", FantasteenUrl.MENU2_URL, FantasteenUrl.MENU5_URL};
		int[] shown = {R.id.writhBtn, R.id.detailBtn, 0, R.id.stageWriteBtn, 0};
		for (int i = 0; i < urls.length; i++) {
			stage.loadUrl(urls[i]);
			client.onPageStarted(stage, urls[i], null);
			Dialog progress = ShadowDialog.getLatestDialog();
			client.onPageFinished(stage, urls[i]);
			assertFalse(progress.isShowing());
			for (int button : new int[] {R.id.writhBtn, R.id.detailBtn, R.id.stageWriteBtn}) {
				assertEquals(urls[i], button == shown[i], view(button).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void fileInputOpensChooserAndHandsThePickedUriOrNullToThePage() {
		List<Uri> received = new ArrayList<Uri>();
		FantasteenWebChromeClient chrome = (FantasteenWebChromeClient) shadowOf(stage).getWebChromeClient();
		Uri picked = Uri.parse("content://media/external/images/media/5");

		// The one-argument form starts an ACTION_CHOOSER with FILECHOOSER_RESULTCODE and hands the
		// picked Uri to the callback.
		chrome.openFileChooser(received::add);
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FantasteenWebView.FILECHOOSER_RESULTCODE, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, received.get(0));

		chrome.openFileChooser(received::add, "image/*", "camera");
		chooser = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled pick with no data still calls back, passing null.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, received.size());
		assertNull(received.get(1));
	}
}
