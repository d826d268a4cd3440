/*
 * Forwards WebView events to one listener given at construction, and adds whether the event's view
 * is a child. URL overrides, page start and finish, resource loads and errors are each passed on
 * with their URL. The favicon, error code and description are dropped.
 */
package com.lanrivio.fantasteen.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FantasteenWebViewClient extends WebViewClient {
	private WebViewClientEventListener eventListener = null;

	public interface WebViewClientEventListener {
		void onOverrideUrlLoading(WebView view, boolean isChild, String url);

		boolean onReceivedError(WebView view, boolean isChild, String failingUrl);

		void onPageStarted(WebView view, boolean isChild, String url);

		void onPageFinished(WebView view, boolean isChild, String url);

		void onLoadResource(WebView view, boolean isChild, String url);

		void onPageStated(WebView view, boolean isChild, String url);
	}

	public FantasteenWebViewClient(WebViewClientEventListener listener) {
		eventListener = listener;
	}

	/**
	 *	Method Name : isChild
	 *	Description : 
	 *	1. 리스너의 웹뷰가 아닌 팝업(자식) 웹뷰인지 확인
	 */
	private boolean isChild(WebView view) {
		// A reference comparison: this is false only when the event's WebView is the listener
		// object itself.
		return view != eventListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		eventListener.onOverrideUrlLoading(view, isChild(view), url);
		// Returning false lets the WebView load the URL itself, so the listener is only notified
		// and cannot take over the navigation.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		eventListener.onPageStarted(view, isChild(view), url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		eventListener.onPageFinished(view, isChild(view), url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		eventListener.onLoadResource(view, isChild(view), url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The listener's boolean result is not used, because this callback returns void.
		eventListener.onReceivedError(view, isChild(view), failingUrl);
	}
}
