/*
 * WebView subclass that hosts the app's pages. It serves as the listener for both its own chrome
 * client and its view client, and forwards page events to a WebViewEventListener. Callers should
 * set the bridge with setCrowFantasteenBridge before calling init(), because init registers the
 * bridge object that is current at that moment as the "crow_fantasteen" JavaScript interface.
 * Pop-up windows become a second WebView inside browserLayout within childLayout, which slides up.
 * goBack and certain URL loads close that pop-up again. Load errors place an inflated error page
 * with a reload button over the view. File uploads launch a chooser whose result has to be
 * delivered back through onFilechooserResult.
 */
package com.lanrivio.fantasteen.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanrivio.fantasteen.MainActivity;
import com.lanrivio.fantasteen.R;
import com.lanrivio.fantasteen.common.FantasteenUrl;
import com.lanrivio.fantasteen.framework.FantasteenLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FantasteenWebView extends WebView implements
		FantasteenWebChromeClient.WebChromeClientEventListener,
		FantasteenWebViewClient.WebViewClientEventListener,
		View.OnClickListener {

	private MainActivity.CrowFantasteenBridge mCrowFantasteenBridge;
	private Activity mActivity;
	private WebViewEventListener eventNotifier = null;
	private RelativeLayout browserLayout;
	private RelativeLayout childLayout;
	private ValueCallback<Uri> uploadMessage;
	private Uri capturedImageURI;
	private Button btnReload;
	private LayoutInflater inflater;
	private LinearLayout linear;
	/**
	 * Holds the URL that onReceivedError recorded. The reload button passes it to onReloadURL.
	 */
	private String loadUrl = "";
	/**
	 * Request code for the chooser launched in onOpenFileChooser. Nothing in this class receives
	 * that result, so the activity that gets it has to call onFilechooserResult to answer the
	 * pending upload.
	 */
	public static final int FILECHOOSER_RESULTCODE = 2888;

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	/**
	 *	Method Name : getLinear
	 *	Description : 
	 */
	public LinearLayout getLinear() {
		return linear;
	}

	/**
	 *	Method Name : FantasteenWebView
	 *	Description : 
	 */
	public FantasteenWebView(Context context) {
		super(context);
		// Every constructor sets a transparent background.
		setBackgroundTransparent();
	}

	/**
	 *	Method Name : setActivity
	 *	Description : 
	 */
	public void setActivity( Activity act ) {
		mActivity = act;
	}
	
	
	/**
	 *	Method Name : setCrowFantasteenBridge
	 *	Description : 
	 */
	public void setCrowFantasteenBridge( MainActivity.CrowFantasteenBridge crowFantasteenBridge ) {
		mCrowFantasteenBridge = crowFantasteenBridge;
	}
	
	/**
	 *	Method Name : FantasteenWebView
	 *	Description : 
	 */
	public FantasteenWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundTransparent();
	}

	/**
	 *	Method Name : FantasteenWebView
	 *	Description : 
	 */
	public FantasteenWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundTransparent();
	}

	/**
	 *	Method Name : setBackgroundTransparent
	 *	Description : 
	 */
	private void setBackgroundTransparent() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 *	Method Name : getEventListener
	 *	Description : 
	 */
	public WebViewEventListener getEventListener() {
		return eventNotifier;
	}

	/**
	 *	Method Name : setEventNotifier
	 *	Description : 
	 */
	public void setEventNotifier(WebViewEventListener eventListener) {
		eventNotifier = eventListener;
	}

	/**
	 *	Method Name : init
	 *	Description : 
	 *	1. 웹뷰 초기화
	 */
	public void init(WebViewEventListener eventListener, RelativeLayout browserLayout, RelativeLayout childLayout ) {

		this.browserLayout = browserLayout;
		this.childLayout = childLayout;
		eventNotifier = eventListener;

		initOptions();
		// AContext captures eventListener at this point. A later setEventNotifier changes
		// eventNotifier but not the listener the JavaScript callbacks use.
		addJavascriptInterface(new AContext(getContext(), eventListener), "AContext");
		addJavascriptInterface(mCrowFantasteenBridge, "crow_fantasteen"); 
		// Both clients are given this view as their listener, so all window, chooser and page
		// callbacks come back into this class.
		FantasteenWebChromeClient webChromeClient = new FantasteenWebChromeClient(this);
		FantasteenWebViewClient webViewClient = new FantasteenWebViewClient(this);
		this.setWebViewClient(webViewClient);
		this.setWebChromeClient(webChromeClient);
	}

	/**
	 *	Method Name : initOptions
	 *	Description : 
	 *	1. 웹뷰 설정.
	 */
	private void initOptions() {
		WebSettings settings = this.getSettings();
		// Replaces the default user agent with this fixed string, so servers see it instead of the
		// browser's own.
		settings.setUserAgentString("crow-fantasteen-android");
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setBlockNetworkImage(false);
		settings.setUseWideViewPort(true);
		// Together with allowing JavaScript to open windows, this routes window.open and
		// new-window links through onCreateWindow into onCreateNewWindow.
		settings.setSupportMultipleWindows(true);
		settings.setSavePassword(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	/**
	 *	Method Name : closeChild
	 *	Description : 
	 *	1. 자식창 닫기
	 */
	public void closeChild() {

		Animation actDown = AnimationUtils.loadAnimation(getContext(),
				R.anim.slide_down);
		// The layout is hidden only when the animation ends, so the slide-down remains visible.
		// isChildOpen keeps returning true until then.
		childLayout.startAnimation(actDown);
		actDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				childLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	public boolean isChildOpen() {
		// INVISIBLE and GONE both count as closed. childLayout must already be set by init(),
		// otherwise this throws.
		if (childLayout.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void goBack() {
		/** 팝업창이 열려있으면 팝업창을 닫는다 */
		if (isChildOpen()) {
			closeChild();
		} else {
			super.goBack();
		}
	}

	/**
	 *	Method Name : getUploadMessage
	 *	Description : 
	 */
	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}

	/**
	 *	Method Name : clearUploadMessage
	 *	Description : 
	 */
	public void clearUploadMessage() {
		uploadMessage = null;
	}

	/**
	 *	Method Name : getCapturedImageURI
	 *	Description : 
	 */
	public Uri getCapturedImageURI() {
		return capturedImageURI;
	}
	
	@Override
	public WebView onCreateNewWindow(WebView view, boolean isDialog,
			boolean isUserGesture) {

		FantasteenLog.debug("onCreateNewWindow");
		// Clearing browserLayout first means at most one pop-up WebView exists, and a new window
		// replaces the previous one.
		browserLayout.removeAllViews();
		childLayout.setVisibility(View.VISIBLE);
		browserLayout.setVisibility(View.VISIBLE);
		// The pop-up is a plain WebView. It has no JavaScript interfaces and no chrome client,
		// only the settings below and a view client.
		WebView v = new WebView(getContext());
		v.setBackgroundColor(Color.TRANSPARENT);

		WebSettings settings = v.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setBlockNetworkImage(false);
		settings.setUseWideViewPort(true);
		// Unlike the main view, the pop-up does not support multiple windows, so it cannot open
		// further child windows through onCreateWindow.
		settings.setSupportMultipleWindows(false);
		settings.setSavePassword(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);

		// With this view as listener, the pop-up's page loads, errors and URL overrides also
		// arrive at this class's callbacks.
		v.setWebViewClient(new FantasteenWebViewClient(this));
		return v;
	}

	@Override
	public boolean onCreateNewWindowFinish(WebView webview) {

		FantasteenLog.debug("onCreateNewWindow");
		boolean result = false;
		// A null view leaves the layout unchanged and returns false.
		if (webview == null) {

		} else {
			webview.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Visibility was already set in onCreateNewWindow, so adding the view and starting
			// slide_up is all that is needed to show the pop-up.
			browserLayout.addView(webview);

			Animation actUp = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_up);
			childLayout.startAnimation(actUp);

			result = true;
		}

		return result;
	}

	@Override
	public void onOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		
		FantasteenLog.debug("onOpenFileChooser");
		   try {
		      // The callback is stored so onFilechooserResult can answer it later. If an exception
		      // occurs after this point, the callback stays pending.
		      uploadMessage = uploadMsg;
		      File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"AndroidExampleFolder");
		       
		      if (!imageStorageDir.exists()) {
		           imageStorageDir.mkdirs();  
		      }  
		      // Builds a path of the form IMG_<current millis>.jpg, so each request gets a new
		      // file name. The URI is kept for the case where a camera returns no data intent.
		      File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");   
		      capturedImageURI = Uri.fromFile(file);
		       
		      final List<Intent> cameraIntents = new ArrayList<Intent>();
		      final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		      final PackageManager packageManager = getContext().getPackageManager();
		      final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		      // Creates one explicit intent for each activity that handles image capture, and each
		      // one tells the camera to write to capturedImageURI.
		      for(ResolveInfo res : listCam) {
		          final String packageName = res.activityInfo.packageName;
		          final Intent i =  new Intent(captureIntent);
		          i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
		          i.setPackage(packageName);
		          i.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
		          cameraIntents.add(i);
		      }
		      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		      i.addCategory(Intent.CATEGORY_OPENABLE);
		      i.setType("image/*");
		       
		      final Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
		      // The camera intents appear as extra entries next to the GET_CONTENT image picker.
		      // The cast on the next line needs the view to have been created with an Activity
		      // context.
		      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
		      ((Activity) getContext()).startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
		   } catch (Exception e) {
		    // Any failure, including a failed cast or a storage error, is shown only as a toast.
		    Toast.makeText(getContext(), "Exception:"+e,
		    Toast.LENGTH_LONG).show();
		   }
		 }
	
	 public void onFilechooserResult(int resultCode, Intent intent){
		 
		 FantasteenLog.debug("onOverrideUrlLoading");
		  // Returns without doing anything when no upload is pending, for example after a second
		  // delivery.
		  if (null == uploadMessage) return;
		  Uri result= null;
		  try {
		    // Cancel gives null. On success with a null intent, the camera file URI is used. A
		    // non-null intent without data also gives null.
		    if (resultCode != Activity.RESULT_OK) {
		     result = null;
		    } else {
		     // retrieve from the private variable if the intent is null
		     result = intent == null ? getCapturedImageURI() : intent.getData();
		    }
		   } catch (Exception e) {
		    Toast.makeText(getContext(), "activity :"+e,
		    Toast.LENGTH_LONG).show();
		   }
		   // The pending callback is answered once, then cleared, so a repeated result cannot
		   // answer it a second time.
		   uploadMessage.onReceiveValue(result);
		   clearUploadMessage();
	 }
	 
	 

	@Override
	public void onOverrideUrlLoading(WebView view, boolean isChild, String url) {

		FantasteenLog.debug("onOverrideUrlLoading >> " + url);

		// When a pop-up is open and the main view, not the child, loads any URL under DEFAULT_URL,
		// the listener is notified and the pop-up slides closed. eventNotifier must be non-null
		// here.
		if (isChildOpen() && !isChild && url.startsWith(FantasteenUrl.DEFAULT_URL) ) { 
			eventNotifier.onPopupClose();
			closeChild();
			return;
		}
		
		// For example, DEFAULT_URL + "main.fly?x" matches. It notifies pop-up close but does not
		// hide childLayout itself.
		if( url.startsWith(FantasteenUrl.DEFAULT_URL + "main.fly") ) {
			eventNotifier.onPopupClose();
			return;
		}
		
	}

	@Override
	public boolean onReceivedError(WebView view, boolean isChild, String failingUrl) {
		
		FantasteenLog.debug("onReceivedError");
		// 인터넷 끊어졌을 경우 에러 처리
        // Creating a LayoutInflater object for the view
         inflater = (LayoutInflater)
        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Removes any earlier error page before inflating a new one, so repeated errors do not
        // stack overlays.
        if (linear != null && linear.getParent() != null) {
            ((ViewManager) linear.getParent()).removeView(linear);
        }
        // the LayoutInflater instantiates a new view from an XML file
        linear = (LinearLayout)inflater.inflate(R.layout.error_page, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The error page is added to the WebView that failed, which can be the pop-up rather than
        // this view.
        view.stopLoading();
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        view.addView(linear, paramlinear);
        // The URL is recorded so the reload button can request the same page again.
        setLoadUrl(failingUrl);
        // Identifying the reload button
        btnReload = (Button) linear.findViewById(R.id.btn_reflash);
        // Setting a click listener for the button
        btnReload.setOnClickListener(this);
        
        eventNotifier.onReceivedError(failingUrl);
        
        // Returns false in every case after notifying the listener.
        return false;
        
	}

	/**
	 *	Method Name : isOnline
	 *	Description : 
	 */
	private boolean isOnline() {
		
		FantasteenLog.debug("isOnline");
		
		ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A missing active network and a network that is not connected both count as offline.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * One-shot flag. It postpones clearHistory until the next page finishes loading, then resets.
	 */
	boolean mIsClearHistory = false;

	/**
	 *	Method Name : historyClear
	 *	Description : 
	 */
	public void historyClear() {
		mIsClearHistory = true;
	}

	@Override
	public void onPageStarted(WebView view, boolean isChild, String url) {
		eventNotifier.onPageStarted(url);
	}

	@Override
	public void onPageFinished(WebView view, boolean isChild, String url) {
		// Pages finishing in the pop-up also reach this method, and clearHistory always acts on
		// this view's history.
		if (mIsClearHistory) {
			clearHistory();
			mIsClearHistory = false;
		}

		eventNotifier.onPageFinished(url);
	}

	@Override
	public void onLoadResource(WebView view, boolean isChild, String url) {
	}

	@Override
	public void onPageStated(WebView view, boolean isChild, String url) {
	}

	/**
	 *	Class Name : AContext
	 *	Description : 
	 */
	public class AContext {
		/**
		 * ctx is stored but not read by the two callbacks.
		 */
		private Context ctx;
		private WebViewEventListener eventNotify = null;

		AContext(Context c, WebViewEventListener eventListener) {
			this.ctx = c;
			this.eventNotify = eventListener;
		}

		@JavascriptInterface
		public void onSignedUp() {
			// The methods marked @JavascriptInterface are called by page JavaScript off the UI
			// thread, so listener code must not assume it runs on the main thread.
			if (eventNotify != null) {
				FantasteenLog.debug("onSignedUp Event Success");
				eventNotify.onSignedUpResult();
			}
		}
		
		@JavascriptInterface
		public void onSendMarket() {
			if(eventNotify != null) {
				FantasteenLog.debug("onSendMarket Event Success");
				eventNotify.onVersionCheck();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		FantasteenLog.debug("onClick");
		if(v.getId() == R.id.btn_reflash) {
			// When offline or without a listener, the tap does nothing and the error page stays.
			// Otherwise the reload is requested first and then the error overlay is removed.
			if(isOnline() && eventNotifier != null) {
				eventNotifier.onReloadURL(getLoadUrl());
				((ViewManager)getLinear().getParent()).removeView(getLinear());
			}
		}
	}
	
	/**
	 * Callbacks go to the hosting screen. The page callbacks report only the URL and drop the view
	 * and child flag.
	 */
	public interface WebViewEventListener{
		public void onSignedUpResult();
		public void onReloadURL(String url);
		public void onReceivedError(String url);
		public void onPopupClose();
		public void onVersionCheck();
		public void onPageStarted(String url);
		public void onPageFinished(String url);
		public void loginOutSuccess();
	}
}
