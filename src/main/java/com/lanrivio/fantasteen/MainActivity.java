/*
 * Hosts the app's main screen: five FantasteenWebView pages in a ViewPager driven by a five-button
 * tab bar, a login web view layered above them, a one-time four-page intro pager, and a top bar
 * whose title, back area and write/detail/stage-write buttons are recomputed from the current
 * page's URL. Pages call back through CrowFantasteenBridge: loginSuccess stores the blog id and
 * member number, adds them to the home URLs of tabs 2 and 3 and reloads every page, while logout
 * clears them and shows the login view again. An image pick runs from the bridge's selectImage
 * through onActivityResult and setImagePic to controlUploadFile, which answers the page's script
 * with JSON. onCreate fills mWebViews with five views at its end, and the adapter and every
 * handler index that list by pager position.
 */
package com.lanrivio.fantasteen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeIntents;
import com.lanrivio.fantasteen.common.BuildHelper;
import com.lanrivio.fantasteen.common.FantasteenUrl;
import com.lanrivio.fantasteen.common.MyProgressDialog;
import com.lanrivio.fantasteen.fileupload.UtilBitmap;
import com.lanrivio.fantasteen.fileupload.VO_sav_image;
import com.lanrivio.fantasteen.framework.FantasteenLog;
import com.lanrivio.fantasteen.gcm.GCMUtil;
import com.lanrivio.fantasteen.splash.FantasteenSplashActivity;
import com.lanrivio.fantasteen.tapjoy.TapjoyClient;
import com.lanrivio.fantasteen.webview.FantasteenWebView;
import com.lanrivio.fantasteen.webview.FantasteenWebView.WebViewEventListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements OnClickListener {
	
	/**
	 * Static flag that is true from onCreate/onResume until onPause/onDestroy, so other code can
	 * read it without an instance.
	 */
	public static boolean isRun;
	
	/**
	 * One web view per tab. The list index equals the pager position and the index into
	 * mDefaultURLs. onCreate adds exactly five.
	 */
	private ArrayList<FantasteenWebView> mWebViews;
	
	/**
	 * Tab buttons. initTabMenu tags them "0" to "4", and the shared click listener parses the tag
	 * back into a pager index.
	 */
	private Button mTabMenu1;
	private Button mTabMenu2;
	private Button mTabMenu3;
	private Button mTabMenu4;
	private Button mTabMenu5;
	
	/**
	 * Tab icons. selectedMenuUIChange swaps each one between its on and off drawable.
	 */
	private ImageView mMenuImageView1;
	private ImageView mMenuImageView2;
	private ImageView mMenuImageView3;
	private ImageView mMenuImageView4;
	private ImageView mMenuImageView5;
	
	/**
	 * Tab label images. They are switched on and off together with the icons.
	 */
	private ImageView mMenuImageText1;
	private ImageView mMenuImageText2;
	private ImageView mMenuImageText3;
	private ImageView mMenuImageText4;
	private ImageView mMenuImageText5;
	
	/**
	 * Set from the tab's view name in selectedMenuUIChange and replaced by any title a page sends
	 * through the bridge's setTitle.
	 */
	private TextView mTitleView;
	
	private LayoutInflater mInflater;
	/**
	 * Back area. It is visible only while the current page has history to go back to.
	 */
	private RelativeLayout mBack_layout;
	/**
	 * Top action buttons. Every branch that sets them leaves at most one of the three visible,
	 * chosen from the current page's URL.
	 */
	private Button mWriteBtn;
	private Button mDetailBtn;
	private Button mStageWriteBtn;
	
	/**
	 * Unread badge. The value "0" hides it; any other value shows it with that text.
	 */
	private RelativeLayout mBadgeView;
	private TextView mBadgeText;
	private BroadcastReceiver mBadgeReceiver;
    
	private OnClickListener mTabMenuOnClickListener;
	/**
	 * Login overlay from the layout. It loads the start URL in onCreate, is hidden after
	 * loginSuccess and is shown and reloaded after logout.
	 */
	private FantasteenWebView mLoginWebView;
	private ViewPager mPager;
	
	private ViewPager mIntroPager;
	
	/**
	 * One progress dialog shared by all five web views. It is non-null only while shown, so
	 * overlapping page loads reuse the same dialog.
	 */
	private MyProgressDialog mDialog;
	
	/**
	 * Both are empty until loginSuccess. They are compared with the blogId/membNo query parameters
	 * to decide whether a page belongs to the signed-in user.
	 */
	private String mBlogId = "";
	private String mMemberNo = "";
	
	private RelativeLayout topArea;
	
	/**
	 * Home URL of each tab, used when a tab is reselected and after login. Entries 2 and 3 get
	 * login query parameters appended on login and are restored on logout.
	 */
	private String[] mDefaultURLs = new String[] {
			FantasteenUrl.MENU1_URL,
			FantasteenUrl.MENU2_URL,
			FantasteenUrl.MENU3_URL,
			FantasteenUrl.MENU4_URL,
			FantasteenUrl.MENU5_URL
	};
	
	/**
	 * Set by showGuide on the first back press, so the exiting second press can cancel it.
	 */
	private Toast toast;
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long backKeyPressedTime = 0;
	/**
	 * Both layouts are passed to every web view's init. loginSuccess slides childLayout down and
	 * hides it.
	 */
	private RelativeLayout browserLayout;
	private RelativeLayout childLayout;
	private TapjoyClient tapjoyClient;
    
	//FILE
	private final int IMAGE_FILE_PICK = 9999;
    /**
     * Suffixes that accept matches case-insensitively against the picked file's path.
     */
    private final String[] okFileExtensions =  new String[] {"jpg", "png", "gif","jpeg"};
	/**
	 * Stays -1 until selectImage records the pager position. controlUploadFile sends its success
	 * callback only once this is 0 or more.
	 */
	private int mImageCallWebViewIndex = -1;
	
    /**
     * Handles two request codes. FILECHOOSER_RESULTCODE hands the result, even a null intent, to
     * the current page. IMAGE_FILE_PICK ignores a null intent, as on a cancelled pick, so the page
     * gets no callback in that case.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	switch (requestCode) {
			case FantasteenWebView.FILECHOOSER_RESULTCODE:
    			FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
    			fantasteenWebView.onFilechooserResult(resultCode, intent);
    			break;
			case IMAGE_FILE_PICK:
				if (intent != null) {
					Uri imageUri = intent.getData();
					setImagePic(imageUri);
				}
				break;
		}
    }
    
    /**
     * Reads the first row of the picked image's "_data", "orientation" and "title" columns into a
     * VO_sav_image. The file name is the text after the last slash, e.g. "/sdcard/DCIM/IMG_1.jpg"
     * gives "IMG_1.jpg". An empty result sends nothing. Any exception, including a null cursor or
     * a null path, sends fileAddFailForAndroid to the current page.
     */
    private void setImagePic(Uri uri) {
		//콘텐츠 리졸버를 통해 선택한 이미지의 경로를 받아온다.
		String image_path;
		String image_ori;
		String ori_fileNm;
		String origin_fileNm;
		try {
			String[] filePathColumn = { "_data", "orientation", "title" };
			Cursor c = getContentResolver().query(uri, filePathColumn, null, null, null);
			try {
				if (c.moveToFirst()) {
					image_path = c.getString(c.getColumnIndex("_data"));
					image_ori = c.getString(c.getColumnIndex("orientation"));
					origin_fileNm = c.getString(c.getColumnIndex("title"));
					ori_fileNm =image_path.substring(image_path.lastIndexOf("/") + 1);
					
					VO_sav_image vo = new VO_sav_image(image_path, image_ori, origin_fileNm, ori_fileNm);
					controlUploadFile(vo);
				}
			} finally {
				// Closes the cursor on both the success and the exception path. With a null cursor
				// this line also throws, and the outer catch still reports the failure.
				c.close();
			}
		} catch (Exception e) {
			mWebViews.get(mPager.getCurrentItem()).loadUrl("javascript:fileAddFailForAndroid()");
			e.printStackTrace();
		}
	}
    
    /**
     * Returns true when the lowercased name ends with one of okFileExtensions, e.g. "PHOTO.JPG"
     * gives true and "clip.mp4" gives false.
     */
    public boolean accept(String file) {
        boolean ok = false;
        for (String extension : okFileExtensions) {
            if (file.toLowerCase().endsWith(extension)) {
                ok = true;
                break;
            }
        }
        return ok;
    }
    
    /**
     * Requires a non-null path with an accepted extension and a true result from
     * UtilBitmap.reduceFileSize. It then reads size, width, height and image data back from the
     * same item into JSON. Both failure paths call fileAddFailForAndroid on the current page.
     */
    private void controlUploadFile(VO_sav_image item) {
    	FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
    	boolean ok = false;
    	if (item.getPath() != null && accept(item.getPath())) {
			ok = true;
		}
    	if (ok) {
    		UtilBitmap utilBitmap = new UtilBitmap(this);
    		if (utilBitmap.reduceFileSize(item) ) {
    			JSONObject obj = new JSONObject();
    			try {
    				obj.put("base64Size", item.getSize());
					obj.put("base64Width", item.getWidth());
					obj.put("base64Height", item.getHeight());
					obj.put("base64Img", item.getImg());
					obj.put("seq", "");
    			} catch (JSONException e) {
					e.printStackTrace();
				}
    			// The success callback goes to the page that is current now, not to the one
    			// recorded in mImageCallWebViewIndex. Before any selectImage call, nothing is sent
    			// at all.
    			if (-1 < mImageCallWebViewIndex) {
    				// The JSON text is embedded between single quotes in a javascript: URL, and
    				// the page's fileAddCallbackForAndroid receives it as a string.
    				fantasteenWebView.loadUrl("javascript:fileAddCallbackForAndroid('" + obj + "')");
				}
    		} else {
    			fantasteenWebView.loadUrl("javascript:fileAddFailForAndroid()");
    		}
		} else {
			fantasteenWebView.loadUrl("javascript:fileAddFailForAndroid()");
		}
	}

    /**
     * Sets up everything in a fixed order. setContentView comes before every findViewById.
     * browserLayout and childLayout are looked up before getWebView passes them to each web view's
     * init. The splash screen starts last, on top of the finished layout.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRun = true;
		mWebViews = new ArrayList<FantasteenWebView>();
		mInflater = LayoutInflater.from(this);
		
		//TAPJOY
		tapjoyClient = new TapjoyClient(this);
		tapjoyClient.init();
		
		//BUILD HELPER
		BuildHelper.initialize(this);
		
		setContentView(R.layout.activity_main);
		topArea = (RelativeLayout) findViewById(R.id.topArea);
		mTitleView = (TextView) findViewById(R.id.titleView);
		mBack_layout = (RelativeLayout) findViewById(R.id.back_Layout);
		mWriteBtn = (Button) findViewById(R.id.writhBtn);
		mDetailBtn = (Button) findViewById(R.id.detailBtn);
		mStageWriteBtn = (Button) findViewById(R.id.stageWriteBtn);
		
		mBadgeView = (RelativeLayout) findViewById(R.id.badgeView);
		mBadgeText = (TextView) findViewById(R.id.badgeText);
		
		//BadgeNumber
		IntentFilter filter = new IntentFilter("MyGCMMessageReceived");
		registerReceiver(mBadgeReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			    // 전달받은 데이터 사용하기 - 이 부분에서 UI작업을 하실 수 있습니다.
			    final String badgeNumber = intent.getStringExtra("badgeNumber");
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// A missing extra leaves badgeNumber null, which takes the else branch and
						// shows the badge.
						if ("0".equals(badgeNumber)) {
							mBadgeView.setVisibility(View.GONE);
							mBadgeText.setText(badgeNumber);
						} else {
							mBadgeView.setVisibility(View.VISIBLE);
							mBadgeText.setText(badgeNumber);
						}
					}
				});
		  }
		}, filter, Manifest.permission.C2D_MESSAGE, null);
		
		// Tab Top Menu Click
		OnClickListener topBtnListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
				switch (v.getId()) {
					case R.id.writhBtn:
						String loadURL;
						if (mPager.getCurrentItem() == 0) {
							loadURL = FantasteenUrl.DEFAULT_URL + "posting/add.fly?" + "stageYn=Y";
						} else {
							loadURL = FantasteenUrl.DEFAULT_URL + "posting/add.fly?" + "stageYn=N";
						}
						fantasteenWebView.loadUrl(loadURL);
						break;
					case R.id.detailBtn:
						boolean isMyDocument = false;
						String[] temp = fantasteenWebView.getUrl().split("\\?");
						String[] temp2 = temp[1].split("\\&");
						for (int i = 0; i < temp2.length; i++) {
							String[] temp3 = temp2[i].split("\\=");
							if (temp3[0].equals("membNo")) {
								FantasteenLog.debug("DOC MEMBERNO["+temp3[1]+"] MY MEMBERNO["+mMemberNo+"]");
								if (temp3[1].equals(mMemberNo)) {
									isMyDocument = true;
								}
								break;
							}
						}
						if (isMyDocument) {
							dialogMyDocument();
						} else {
							dialogYouDocument();
						}
						break;
					case R.id.stageWriteBtn:
						fantasteenWebView.loadUrl(FantasteenUrl.DEFAULT_URL + "posting/add.fly?" + "stageYn=Y");
						break;
						
				}
		    }
		};
		
		mWriteBtn.setOnClickListener(topBtnListener);
		mDetailBtn.setOnClickListener(topBtnListener);
		mStageWriteBtn.setOnClickListener(topBtnListener);
		
		mLoginWebView = (FantasteenWebView) findViewById(R.id.lginWebView);
		
		mBack_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch go on to the click listener below.
				return false;
			}
		});
		// Steps back in the current page. When it has no history left, the back area hides itself.
		mBack_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
				if (fantasteenWebView.canGoBack()) {
					fantasteenWebView.goBack();
				} else {
					mBack_layout.setVisibility(View.INVISIBLE);
				}
			}
		});
		// mWebViews is still empty here, so the selectedMenuUIChange(0) call inside initTabMenu
		// only sets tab images and the title.
		initTabMenu();
		
		// TAbMenu INTROPAGER
		mIntroPager = (ViewPager) findViewById(R.id.introViewPager);
		// With four intro pages, a limit of 4 keeps all of them attached.
		mIntroPager.setOffscreenPageLimit(4);
		PagerAdapter pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return 4;
			}
			
			@Override
			public Object instantiateItem(View pager, int position) {
				View v = null;
				if (position == 0) {
					v = mInflater.inflate(R.layout.intro1, null);
				} else if (position == 1) {
					v = mInflater.inflate(R.layout.intro2, null);
				} else if (position == 2) {
					v = mInflater.inflate(R.layout.intro3, null);
				} else if (position == 3) {
					v = mInflater.inflate(R.layout.intro4, null);
					v.findViewById(R.id.button1).setOnClickListener( new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the same preferences file and key that onCreate reads below to
							// decide whether to skip the intro.
							SharedPreferences sp = getSharedPreferences(MainActivity.class.getSimpleName() , Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt("DATA_KEY_INTRO_CONFIRM", 1);
							editor.commit();
							mIntroPager.setVisibility(View.GONE);
						}
					});
				}
				
				((ViewPager) pager).addView(v, 0);
				return v;
			}
			
			@Override
			public void destroyItem(View pager, int position, Object view) {
				if (view != null) {
					((ViewPager) pager).removeView((View) view);
				}
			}
			
		};
		mIntroPager.setAdapter(pagerAdapter);
		
		SharedPreferences sp = getSharedPreferences(MainActivity.class.getSimpleName() , Activity.MODE_PRIVATE);
		int confirm = sp.getInt("DATA_KEY_INTRO_CONFIRM", 0);
		// Once the confirm button has stored 1, the intro stays hidden on every later start.
		if (confirm == 1) {
			mIntroPager.setVisibility(View.GONE);
		}
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PagerAdapterClass());
		// Five pages with a limit of 4 keeps every web view attached, so tabs keep their loaded
		// pages while the user swipes.
		mPager.setOffscreenPageLimit(4);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				FantasteenLog.debug("onPageSelected[" + position + "]");
				selectedMenuUIChange(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				FantasteenLog.debug("onPageScrolled[" + position + "][" + positionOffset + "][" + positionOffsetPixels + "]");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				FantasteenLog.debug("onPageScrollStateChanged[" + state + "]");
			}
		});
		
		
		//BROWSER ADD
		browserLayout = (RelativeLayout) findViewById(R.id.mainBrowserLayout);
		childLayout = (RelativeLayout) findViewById(R.id.mainAdChildLayout);
		
		// Listener for the login overlay. A version check shows the update dialog, sign-up reports
		// an engagement through tapjoyClient, reload URLs load into the overlay itself, popup
		// close hides it, and logout goes to fantasteenLogoutSuccess.
		mLoginWebView.init(new WebViewEventListener() {
			@Override
			public void onVersionCheck() {
				FantasteenLog.debug("onVersionCheck");
				alertMessage();
			}
			
			@Override
			public void onSignedUpResult() {
				FantasteenLog.debug("onSignedUpResult");
				//Tapjoy SendEngagement
				tapjoyClient.sendEngagement();
			}

			@Override
			public void onReloadURL(String url) {
				FantasteenLog.debug("onReloadURL");
				mLoginWebView.setVerticalScrollBarEnabled(true);
				mLoginWebView.setHorizontalScrollBarEnabled(true);
				mLoginWebView.loadUrl(url);
			}

			@Override
			public void onPageStarted(String url) {
			}

			@Override
			public void onReceivedError(String url) {
			}

			@Override
			public void onPageFinished(String url) {
			}
			
			@Override
			public void onPopupClose() {
				mLoginWebView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void loginOutSuccess() {
				fantasteenLogoutSuccess();
			};
			
		}, browserLayout, childLayout);
		
		// Pages in the login overlay are requested with this fixed user agent string.
		mLoginWebView.getSettings().setUserAgentString("crow-fantasteen-android");
		// Makes the bridge's @JavascriptInterface methods reachable from page script as the object
		// crow_fantasteen. It is registered before the first load.
		mLoginWebView.addJavascriptInterface(new CrowFantasteenBridge(), "crow_fantasteen");
		mLoginWebView.loadUrl(FantasteenUrl.getFantasteenUrl());
		// Five views, one per tab, matching mDefaultURLs.length, which the adapter uses as its
		// count. None of them loads a URL here; they stay empty until loginSuccess or a tab
		// reselect loads one.
		mWebViews.add(getWebView());
		mWebViews.add(getWebView());
		mWebViews.add(getWebView());
		mWebViews.add(getWebView());
		mWebViews.add(getWebView());
		
		startActivity(new Intent(this, FantasteenSplashActivity.class));
		
		
		
	}

	/**
	 * Row chosen in the modify/delete dialog. It is set to 0 when that dialog opens, matching the
	 * initially checked row, and to -1 on cancel or when the share dialog opens.
	 */
	private int mMyDocumentSelectedIndex = -1;
	/**
	 * Single-choice dialog for the user's own post. OK runs modifyPost() for row 0 or deletePost()
	 * for row 1 in the current page's script. Any other index does nothing.
	 */
	private void dialogMyDocument() {
		mMyDocumentSelectedIndex = 0;
		final String[] items = new String [] {"Modify", "Delete"};

		AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
		ab.setTitle("Title");
		ab.setSingleChoiceItems(items, 0,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mMyDocumentSelectedIndex = whichButton;
				FantasteenLog.debug("onClick >> " + mMyDocumentSelectedIndex);
			}})
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
					FantasteenLog.debug("whichButton >> " + mMyDocumentSelectedIndex);
					switch (mMyDocumentSelectedIndex) {
						case 0: {
							fantasteenWebView.loadUrl("javascript:modifyPost()");
							break;
						}
						case 1: {
							fantasteenWebView.loadUrl("javascript:deletePost()");
							break;
						}
					}
				}})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMyDocumentSelectedIndex = -1;
				}
			});
		
		ab.show();
	}
	
	/**
	 * Dialog for another user's post with one "Share" row. OK always runs FBWriteCheck() in the
	 * current page, whatever the selection.
	 */
	private void dialogYouDocument() {
		mMyDocumentSelectedIndex = -1;
		final String[] items = new String [] {"Share"};

		AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
		ab.setTitle("Title");
		ab.setSingleChoiceItems(items, 0,  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}})
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
					fantasteenWebView.loadUrl("javascript:FBWriteCheck();");
				}})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMyDocumentSelectedIndex = -1;
				}
			});
		
		ab.show();
	}
	
	/**
	 * Looks up tab views, stores each button's position as a string tag, and attaches one shared
	 * listener that turns the tag back into an index.
	 */
	private void initTabMenu() {
		mTabMenu1 = (Button) findViewById(R.id.tabMenu1);
		mTabMenu2 = (Button) findViewById(R.id.tabMenu2);
		mTabMenu3 = (Button) findViewById(R.id.tabMenu3);
		mTabMenu4 = (Button) findViewById(R.id.tabMenu4);
		mTabMenu5 = (Button) findViewById(R.id.tabMenu5);
		
		mMenuImageView1 = (ImageView) findViewById(R.id.menuImageView1);
		mMenuImageView2 = (ImageView) findViewById(R.id.menuImageView2);
		mMenuImageView3 = (ImageView) findViewById(R.id.menuImageView3);
		mMenuImageView4 = (ImageView) findViewById(R.id.menuImageView4);
		mMenuImageView5 = (ImageView) findViewById(R.id.menuImageView5);
		
		mMenuImageText1 = (ImageView) findViewById(R.id.menuImageText1);
		mMenuImageText2 = (ImageView) findViewById(R.id.menuImageText2);
		mMenuImageText3 = (ImageView) findViewById(R.id.menuImageText3);
		mMenuImageText4 = (ImageView) findViewById(R.id.menuImageText4);
		mMenuImageText5 = (ImageView) findViewById(R.id.menuImageText5);

		mTabMenu1.setTag("0");
		mTabMenu2.setTag("1");
		mTabMenu3.setTag("2");
		mTabMenu4.setTag("3");
		mTabMenu5.setTag("4");
		
		mTabMenuOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt((String) v.getTag());
				setSelectedMenu(index);
			}
		};
		
		mTabMenu1.setOnClickListener(mTabMenuOnClickListener);
		mTabMenu2.setOnClickListener(mTabMenuOnClickListener);
		mTabMenu3.setOnClickListener(mTabMenuOnClickListener);
		mTabMenu4.setOnClickListener(mTabMenuOnClickListener);
		mTabMenu5.setOnClickListener(mTabMenuOnClickListener);
		
		selectedMenuUIChange(0);
	}
	
	/**
	 * Tapping the tab that is already shown clears its history and reloads its home URL, e.g. on
	 * tab 2 after login it loads MENU3_URL with the blogId parameter. Tapping another tab moves
	 * the pager, and onPageSelected then refreshes the top bar again.
	 */
	private void setSelectedMenu(int index) {
		selectedMenuUIChange(index);
		//임시 - index가 현재 Item과 같을 대 RELOAD
    	if (mPager.getCurrentItem() == index) {
    		FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
    		fantasteenWebView.historyClear();
    		fantasteenWebView.loadUrl(mDefaultURLs[index]);
		} else {
	    	mPager.setCurrentItem(index);
		}
	}
	
	/**
	 * Serves the existing web views from mWebViews as pages, so no page is ever inflated here.
	 * destroyItem only detaches a view, and the same instance, with its loaded page, is added
	 * again later.
	 */
	private class PagerAdapterClass extends PagerAdapter {

		public PagerAdapterClass() {
		}
		
		@Override
		public int getCount() {
			return mDefaultURLs.length;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			FantasteenLog.debug("instantiateItem >> " + position);
			View v = mWebViews.get(position);
			((ViewPager) pager).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			if (view != null) {
				((ViewPager) pager).removeView((View) view);
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View pager, Object obj) {
			// instantiateItem returns the view itself as the key, so identity matches them.
			return pager == obj;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The pager stores no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Sets tab icons, labels and title for index 0 to 4. Any other index changes none of them. The
	 * rest runs only once all five web views exist, and it sets the back area from canGoBack and
	 * the top button from the page's URL prefix.
	 */
	private void selectedMenuUIChange(int index) {
		switch (index) {
			case 0:
				mMenuImageView1.setImageResource(R.drawable.menu_ic_sta_on);
				mMenuImageView2.setImageResource(R.drawable.menu_ic_star_off);
				mMenuImageView3.setImageResource(R.drawable.menu_ic_my_off);
				mMenuImageView4.setImageResource(R.drawable.menu_ic_news_off);
				mMenuImageView5.setImageResource(R.drawable.menu_ic_set_off);
				
				mMenuImageText1.setImageResource(R.drawable.menu_ic_stages_t_on);
				mMenuImageText2.setImageResource(R.drawable.menu_ic_star_t_off);
				mMenuImageText3.setImageResource(R.drawable.menu_ic_my_t_off);
				mMenuImageText4.setImageResource(R.drawable.menu_ic_alert_t_off_720);
				mMenuImageText5.setImageResource(R.drawable.menu_ic_set_t_off);
				mTitleView.setText(FantasteenUrl.MENU1_VIEW_NAME);
				break;
			case 1:
				mMenuImageView1.setImageResource(R.drawable.menu_ic_sta_off);
				mMenuImageView2.setImageResource(R.drawable.menu_ic_star_on);
				mMenuImageView3.setImageResource(R.drawable.menu_ic_my_off);
				mMenuImageView4.setImageResource(R.drawable.menu_ic_news_off);
				mMenuImageView5.setImageResource(R.drawable.menu_ic_set_off);
				mMenuImageText1.setImageResource(R.drawable.menu_ic_stages_t_off);
				mMenuImageText2.setImageResource(R.drawable.menu_ic_star_t_on);
				mMenuImageText3.setImageResource(R.drawable.menu_ic_my_t_off);
				mMenuImageText4.setImageResource(R.drawable.menu_ic_alert_t_off_720);
				mMenuImageText5.setImageResource(R.drawable.menu_ic_set_t_off);
				mTitleView.setText(FantasteenUrl.MENU2_VIEW_NAME);
				break;
			case 2:
				mMenuImageView1.setImageResource(R.drawable.menu_ic_sta_off);
				mMenuImageView2.setImageResource(R.drawable.menu_ic_star_off);
				mMenuImageView3.setImageResource(R.drawable.menu_ic_my_on);
				mMenuImageView4.setImageResource(R.drawable.menu_ic_news_off);
				mMenuImageView5.setImageResource(R.drawable.menu_ic_set_off);
				mMenuImageText1.setImageResource(R.drawable.menu_ic_stages_t_off);
				mMenuImageText2.setImageResource(R.drawable.menu_ic_star_t_off);
				mMenuImageText3.setImageResource(R.drawable.menu_ic_my_t_on);
				mMenuImageText4.setImageResource(R.drawable.menu_ic_alert_t_off_720);
				mMenuImageText5.setImageResource(R.drawable.menu_ic_set_t_off);
				mTitleView.setText(FantasteenUrl.MENU3_VIEW_NAME);
				break;
			case 3:
				mMenuImageView1.setImageResource(R.drawable.menu_ic_sta_off);
				mMenuImageView2.setImageResource(R.drawable.menu_ic_star_off);
				mMenuImageView3.setImageResource(R.drawable.menu_ic_my_off);
				mMenuImageView4.setImageResource(R.drawable.menu_ic_news_on);
				mMenuImageView5.setImageResource(R.drawable.menu_ic_set_off);
				mMenuImageText1.setImageResource(R.drawable.menu_ic_stages_t_off);
				mMenuImageText2.setImageResource(R.drawable.menu_ic_star_t_off);
				mMenuImageText3.setImageResource(R.drawable.menu_ic_my_t_off);
				mMenuImageText4.setImageResource(R.drawable.menu_ic_alert_t_on_720);
				mMenuImageText5.setImageResource(R.drawable.menu_ic_set_t_off);
				mTitleView.setText(FantasteenUrl.MENU4_VIEW_NAME);
				break;
			case 4:
				mMenuImageView1.setImageResource(R.drawable.menu_ic_sta_off);
				mMenuImageView2.setImageResource(R.drawable.menu_ic_star_off);
				mMenuImageView3.setImageResource(R.drawable.menu_ic_my_off);
				mMenuImageView4.setImageResource(R.drawable.menu_ic_news_off);
				mMenuImageView5.setImageResource(R.drawable.menu_ic_set_on);
				mMenuImageText1.setImageResource(R.drawable.menu_ic_stages_t_off);
				mMenuImageText2.setImageResource(R.drawable.menu_ic_star_t_off);
				mMenuImageText3.setImageResource(R.drawable.menu_ic_my_t_off);
				mMenuImageText4.setImageResource(R.drawable.menu_ic_alert_t_off_720);
				mMenuImageText5.setImageResource(R.drawable.menu_ic_set_t_on);
				mTitleView.setText(FantasteenUrl.MENU5_VIEW_NAME);
				break;
		}
		
		// False during initTabMenu in onCreate, where mWebViews is still empty.
		if (index >= 0 && index < 5 && mWebViews != null && mWebViews.size() == 5) {
			FantasteenWebView fantasteenWebView = mWebViews.get(index);
			if (fantasteenWebView.canGoBack()) {
				mBack_layout.setVisibility(View.VISIBLE);
			} else if (!fantasteenWebView.canGoBack()) {
				mBack_layout.setVisibility(View.INVISIBLE);
			}
			String url = fantasteenWebView.getUrl();
			// A page that has not loaded yet has a null URL, and it gets the write button like the
			// first tab.
			if (url == null) {
				mWriteBtn.setVisibility(View.VISIBLE);
				mDetailBtn.setVisibility(View.INVISIBLE);
				mStageWriteBtn.setVisibility(View.INVISIBLE);
			} else if (url.startsWith(FantasteenUrl.MENU1_URL)) {
				mWriteBtn.setVisibility(View.VISIBLE);
				mDetailBtn.setVisibility(View.INVISIBLE);
				mStageWriteBtn.setVisibility(View.INVISIBLE);
			} else if (url.startsWith(FantasteenUrl.WRITE_SHOW_URL2) || url.startsWith(FantasteenUrl.WRITE_SHOW_URL3)) {
					boolean isMyDocument = false;
					String[] temp = fantasteenWebView.getUrl().split("\\?");
					String[] temp2 = temp[1].split("\\&");
					for (int i = 0; i < temp2.length; i++) {
						String[] temp3 = temp2[i].split("\\=");
						if (temp3[0].equals("blogId")) {
							FantasteenLog.debug("DOC BLOGID["+temp3[1]+"] MY BLOGID["+mBlogId+"]");
							if (temp3[1].equals(mBlogId)) {
								isMyDocument = true;
							}
							break;
						}
					}
					if (isMyDocument) {
						mWriteBtn.setVisibility(View.VISIBLE);
						mDetailBtn.setVisibility(View.INVISIBLE);
						mStageWriteBtn.setVisibility(View.INVISIBLE);
					} else {
						mWriteBtn.setVisibility(View.INVISIBLE);
						mDetailBtn.setVisibility(View.INVISIBLE);
						mStageWriteBtn.setVisibility(View.INVISIBLE);
					}
			} else if (url.startsWith(FantasteenUrl.DETAILSHOW_URL)) {
				boolean isMyDocument = false;
				String[] temp = fantasteenWebView.getUrl().split("\\?");
				String[] temp2 = temp[1].split("\\&");
				for (int i = 0; i < temp2.length; i++) {
					String[] temp3 = temp2[i].split("\\=");
					if (temp3[0].equals("membNo")) {
						FantasteenLog.debug("DOC MEMBERNO["+temp3[1]+"] MY MEMBERNO["+mMemberNo+"]");
						if (temp3[1].equals(mMemberNo)) {
							isMyDocument = true;
						}
						break;
					}
				}
				if (isMyDocument) {
					mWriteBtn.setVisibility(View.INVISIBLE);
					mDetailBtn.setVisibility(View.VISIBLE);
					mStageWriteBtn.setVisibility(View.INVISIBLE);
				} else {
					mWriteBtn.setVisibility(View.INVISIBLE);
					mDetailBtn.setVisibility(View.INVISIBLE);
					mStageWriteBtn.setVisibility(View.INVISIBLE);
				}
			} else {
				mWriteBtn.setVisibility(View.INVISIBLE);
				mDetailBtn.setVisibility(View.INVISIBLE);
				mStageWriteBtn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Inflates a layout to get a configured FantasteenWebView, then detaches it from that parent
	 * so the pager can add it, since a view may have only one parent. Every callback of its
	 * listener acts on the pager's current page, not necessarily the view that raised it.
	 */
	private FantasteenWebView getWebView() {
		RelativeLayout inflateLayout = (RelativeLayout) mInflater.inflate(R.layout.inflate_one, null);
		FantasteenWebView webView = (FantasteenWebView) inflateLayout.findViewById(R.id.fantasteenWebView);
		inflateLayout.removeView(webView);
		
		WebViewEventListener webViewEventListener = new FantasteenWebView.WebViewEventListener() {
			@Override
			public void onVersionCheck() {
				FantasteenLog.debug("onVersionCheck");
				alertMessage();
			}
			
			@Override
			public void onSignedUpResult() {
				FantasteenLog.debug("onSignedUpResult");
				//Tapjoy SendEngagement
				tapjoyClient.sendEngagement();
			}

			@Override
			public void onReloadURL(String url) {
				FantasteenLog.debug("onReloadURL");
				FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
				fantasteenWebView.setVerticalScrollBarEnabled(true);
				fantasteenWebView.setHorizontalScrollBarEnabled(true);
				fantasteenWebView.loadUrl(url);
			}

			@Override
			public void onPageStarted(String url) {
				// All views share one dialog, so a second page start while it is showing creates
				// no second dialog.
				if (mDialog == null) {
					mDialog = MyProgressDialog.show(MainActivity.this,"", "");
				}
			}

			@Override
			public void onReceivedError(String url) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
			}

			// Dismisses the shared dialog and updates the back area on every finish. The top
			// buttons change only when the finished URL equals the current page's URL, so a load
			// finishing in an off-screen tab leaves them alone.
			@Override
			public void onPageFinished(String url) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
				if (fantasteenWebView.canGoBack()) {
					mBack_layout.setVisibility(View.VISIBLE);
				} else if (!fantasteenWebView.canGoBack()) {
					mBack_layout.setVisibility(View.INVISIBLE);
				}
				if (fantasteenWebView.getUrl().equals(url)) {
					if (url.startsWith(FantasteenUrl.MENU1_URL)) {
						mWriteBtn.setVisibility(View.VISIBLE);
						mDetailBtn.setVisibility(View.INVISIBLE);
						mStageWriteBtn.setVisibility(View.INVISIBLE);
					} else if (url.startsWith(FantasteenUrl.WRITE_SHOW_URL2) || url.startsWith(FantasteenUrl.WRITE_SHOW_URL3)) {
						boolean isMyDocument = false;
						String[] temp = fantasteenWebView.getUrl().split("\\?");
						String[] temp2 = temp[1].split("\\&");
						for (int i = 0; i < temp2.length; i++) {
							String[] temp3 = temp2[i].split("\\=");
							if (temp3[0].equals("blogId")) {
								FantasteenLog.debug("DOC BLOGID["+temp3[1]+"] MY BLOGID["+mBlogId+"]");
								if (temp3[1].equals(mBlogId)) {
									isMyDocument = true;
								}
								break;
							}
						}
						if (isMyDocument) {
							mWriteBtn.setVisibility(View.VISIBLE);
							mDetailBtn.setVisibility(View.INVISIBLE);
							mStageWriteBtn.setVisibility(View.INVISIBLE);
						} else {
							mWriteBtn.setVisibility(View.INVISIBLE);
							mDetailBtn.setVisibility(View.INVISIBLE);
							mStageWriteBtn.setVisibility(View.INVISIBLE);
						}
					} else if (url.startsWith(FantasteenUrl.DETAILSHOW_URL)) {
						boolean isMyDocument = false;
						String[] temp = fantasteenWebView.getUrl().split("\\?");
						String[] temp2 = temp[1].split("\\&");
						for (int i = 0; i < temp2.length; i++) {
							String[] temp3 = temp2[i].split("\\=");
							if (temp3[0].equals("membNo")) {
								FantasteenLog.debug("DOC MEMBERNO["+temp3[1]+"] MY MEMBERNO["+mMemberNo+"]");
								if (temp3[1].equals(mMemberNo)) {
									isMyDocument = true;
								}
								break;
							}
						}
						if (isMyDocument) {
							mWriteBtn.setVisibility(View.INVISIBLE);
							mDetailBtn.setVisibility(View.VISIBLE);
							mStageWriteBtn.setVisibility(View.INVISIBLE);
						} else {
							mWriteBtn.setVisibility(View.INVISIBLE);
							mDetailBtn.setVisibility(View.INVISIBLE);
							mStageWriteBtn.setVisibility(View.INVISIBLE);
						}
					} else if (url.startsWith(FantasteenUrl.MENU2_URL)) {
						mWriteBtn.setVisibility(View.INVISIBLE);
						mDetailBtn.setVisibility(View.INVISIBLE);
						mStageWriteBtn.setVisibility(View.VISIBLE);
					} else {
						mWriteBtn.setVisibility(View.INVISIBLE);
						mDetailBtn.setVisibility(View.INVISIBLE);
						mStageWriteBtn.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onPopupClose() {
			}
			@Override
			public void loginOutSuccess() {
			};
		};
		
		// Each page view gets its own bridge instance and a reference to this activity before
		// init, with the shared layouts.
		webView.setCrowFantasteenBridge(new CrowFantasteenBridge());
		webView.setActivity(this);
		webView.init(webViewEventListener, browserLayout, childLayout);
		return webView;
	}
	
	/**
	 * Order of tries: close an open child view, step back in history, then exit on a second press
	 * within 2000 ms. Example: a press at t=10000 shows the hint. A press at 11500, which is at
	 * most 12000, exits. A press at 12500 instead shows the hint again and restarts the timer.
	 */
	public void onBackPressed() {
		FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
		if (fantasteenWebView.isChildOpen()) {
			fantasteenWebView.goBack();
		} else if (fantasteenWebView.canGoBack()) {
			fantasteenWebView.goBack();
		} else if(System.currentTimeMillis() > backKeyPressedTime + 2000) {
			backKeyPressedTime = System.currentTimeMillis();
			showGuide();
		} else if(System.currentTimeMillis() <= backKeyPressedTime + 2000) {
			toast.cancel();
			super.onBackPressed();
			// Ends the whole app process, not only this activity.
			android.os.Process.killProcess(android.os.Process.myPid()); 
		}
	}
	
	@Override 
	protected void onPause() { 
		isRun = false;
		super.onPause(); 
	}
 
	@Override 
	protected void onResume() {
	  	isRun = true;
	  	super.onResume();
	}
 
	/**
	 * Pairs with the registerReceiver call in onCreate.
	 */
	@Override 
	protected void onDestroy() {
		isRun = false;
		unregisterReceiver(mBadgeReceiver);
	  	super.onDestroy();
	}
	
	private void showGuide() {
		toast = Toast.makeText(this, R.string.toast_backbutton, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Loads the start URL into the current tab's page.
	 */
	public void goHome() {
		FantasteenWebView fantasteenWebView = mWebViews.get(mPager.getCurrentItem());
		fantasteenWebView.loadUrl(FantasteenUrl.getFantasteenUrl());
	}
	
	/**
	 * Update prompt whose OK goes to gotoMarket. The message view is looked up after show, because
	 * the dialog's content exists only once shown, and is then centered.
	 */
	private void alertMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.app_update);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoMarket();
			}
		});
		AlertDialog dialog = builder.show();
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		message.setGravity(Gravity.CENTER);
		dialog.show();
	}
	
	/**
	 * Closes this activity, then opens the store page through the BuildHelper that onCreate
	 * initialized.
	 */
	protected void gotoMarket() {
		finish();
		BuildHelper.getInstance().showMarketPage(this);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Methods called from page script. They run off the UI thread, so every view change goes
	 * through runOnUiThread.
	 */
	public class CrowFantasteenBridge {
		@JavascriptInterface
		public void loginSuccess(String blogId, String memberNo, final String badgeNumber) {
			mBlogId = blogId;
			mMemberNo = memberNo;
			mDefaultURLs[2] = FantasteenUrl.MENU3_URL + "?blogId=" + mBlogId;
			mDefaultURLs[3] = FantasteenUrl.MENU4_URL + "?member_no=" + mMemberNo;
			
			FantasteenLog.debug("badgeNumber==================================================["+badgeNumber+"]");
			
			// GCM
			GCMUtil gcmUtil = new GCMUtil();
			// The member number is set before registerInBackground so registration can use it.
			gcmUtil.membNo = mMemberNo;
			if (gcmUtil.checkPlayServices(MainActivity.this)) {
				FantasteenLog.debug("====================================================");
				FantasteenLog.debug("registerInBackground");
				gcmUtil.registerInBackground(MainActivity.this);
			} else {
				FantasteenLog.debug("====================================================");
				FantasteenLog.debug("No valid Google Play Services APK found.");
			}
			
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (badgeNumber.equals("0")) {
						mBadgeView.setVisibility(View.GONE);
						mBadgeText.setText(badgeNumber);
					} else {
						mBadgeView.setVisibility(View.VISIBLE);
						mBadgeText.setText(badgeNumber);
					}
					// childLayout is hidden only when the slide-down ends, so it stays visible
					// while it animates.
					Animation slideDown = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_down);
					childLayout.startAnimation(slideDown);
					slideDown.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							childLayout.setVisibility(View.INVISIBLE);
						}
					});
					mLoginWebView.setVisibility(View.INVISIBLE);
					
					// At this point the top bar reflects page 0's previous URL. onPageFinished
					// updates it once the reload below completes.
					selectedMenuUIChange(0);
					
					FantasteenWebView fantasteenWebView = mWebViews.get(0);
					fantasteenWebView.historyClear();
					fantasteenWebView.loadUrl(mDefaultURLs[0]);
					
					//임시
					mPager.setCurrentItem(0);
					
					fantasteenWebView = mWebViews.get(1);
					fantasteenWebView.historyClear();
					fantasteenWebView.loadUrl(mDefaultURLs[1]);
					
					fantasteenWebView = mWebViews.get(2);
					fantasteenWebView.historyClear();
					fantasteenWebView.loadUrl(mDefaultURLs[2]);
					
					fantasteenWebView = mWebViews.get(3);
					fantasteenWebView.historyClear();
					fantasteenWebView.loadUrl(mDefaultURLs[3]);
					
					fantasteenWebView = mWebViews.get(4);
					fantasteenWebView.historyClear();
					fantasteenWebView.loadUrl(mDefaultURLs[4]);
				}
			});
		}
		
		@JavascriptInterface
		public void loginOutSuccess() {
			fantasteenLogoutSuccess();
		};
		
		@JavascriptInterface
		public void selectImage(final String key) {
			mImageCallWebViewIndex = mPager.getCurrentItem();
            Intent intent_album = new Intent(); // 앨범을 호출하기 위한 intent 준비
            intent_album.setType("image/*"); // 이미지를 선택한다.
            intent_album.setAction(Intent.ACTION_GET_CONTENT); 
            startActivityForResult(intent_album, IMAGE_FILE_PICK);
		}
		
		@JavascriptInterface
		public void playYoutube(String youtubeId) {
			// Plays the video full screen and does not finish the player when the video ends.
			Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(MainActivity.this, youtubeId, true, false);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public String getAppVersion() {
			String version = "";
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			return version;
		}
		
		@JavascriptInterface
		public void setBadgeNumber(final String badgeNumber) {
			FantasteenLog.debug("setBadgeNumber badgeNumber==================================================["+badgeNumber+"]");
			
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (badgeNumber.equals("0")) {
						mBadgeView.setVisibility(View.GONE);
						mBadgeText.setText(badgeNumber);
					} else {
						mBadgeView.setVisibility(View.VISIBLE);
						mBadgeText.setText(badgeNumber);
					}
				}
			});
		}
		@JavascriptInterface
		public void setTitle(final String title) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (title != null) {
						mTitleView.setText(title);
					}
				}
			});
		}
		
	}
	
	/**
	 * Clears the ids and returns the tab 2 and 3 home URLs to their plain form, then shows the
	 * login overlay and reloads the start URL on the UI thread. It can be called from the bridge
	 * thread. The five tab pages are not reloaded here.
	 */
	private void fantasteenLogoutSuccess() {
		mBlogId = "";
		mMemberNo = "";
		mDefaultURLs[2] = FantasteenUrl.MENU3_URL;
		mDefaultURLs[3] = FantasteenUrl.MENU4_URL;
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mLoginWebView.setVisibility(View.VISIBLE);
				mLoginWebView.loadUrl(FantasteenUrl.getFantasteenUrl());
			}
		});
	}
	
	
	
	
}
