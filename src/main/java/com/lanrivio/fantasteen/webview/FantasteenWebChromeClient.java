/*
 * Chrome client that passes window creation and file-chooser requests from a WebView on to a
 * single WebChromeClientEventListener. When no listener has been set, it ignores both requests.
 */
package com.lanrivio.fantasteen.webview;

import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FantasteenWebChromeClient extends WebChromeClient {
	private WebChromeClientEventListener eventListener = null;

	public interface WebChromeClientEventListener {
		/**
		 * Returns the WebView that will host the new window, or null to decline.
		 */
		WebView onCreateNewWindow(WebView view, boolean isDialog, boolean isUserGesture);

		boolean onCreateNewWindowFinish(WebView webview);
		
		void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);
	}
	
	/**
	 * Both constructors and the setter assign the same field, so the listener set most recently
	 * wins.
	 */
	public FantasteenWebChromeClient(WebChromeClientEventListener listener) {
		eventListener = listener;
	}

	public FantasteenWebChromeClient() {
	}
	
	public void setWebChromeClientEventListener( WebChromeClientEventListener listener ) {
		eventListener = listener;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		
		if( eventListener != null ) {
			// Order matters here. The listener builds the view, the transport hands it to WebView,
			// sendToTarget completes the request, and only then does onCreateNewWindowFinish lay
			// out and animate the new view.
			WebView newWebView = eventListener.onCreateNewWindow(view, isDialog, isUserGesture);
			if( newWebView != null ) {
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				eventListener.onCreateNewWindowFinish(newWebView);
			}
		}
		
		// Returns true even when no listener is set or the listener returned null, in which case
		// no view is attached to resultMsg.
		return true;
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}
	 
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		if ( eventListener != null ) {
			eventListener.onOpenFileChooser(uploadMsg, acceptType);
		}
	}
	 
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}
}
