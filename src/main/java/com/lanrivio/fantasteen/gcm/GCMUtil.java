/*
 * Manages this device's Google Cloud Messaging registration and a notification counter, all
 * persisted in one private SharedPreferences file named after MainActivity. getRegistrationId
 * returns a cached token only while the stored app version matches the installed one; an empty
 * result means no usable token. registerInBackground obtains a token off the main thread, starts a
 * second task that reports it together with membNo to the server, and stores the token with the
 * version. membNo has to be set before registering, because the report reads it.
 */
package com.lanrivio.fantasteen.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanrivio.fantasteen.MainActivity;
import com.lanrivio.fantasteen.common.FantasteenUrl;
import com.lanrivio.fantasteen.framework.FantasteenLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMUtil {

	/**
	 * Sender project number passed to GoogleCloudMessaging.register.
	 */
	private String SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM 프로젝트 번호
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Preference keys; each lives in the file returned by getGCMPreferences.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Set to 1 only after the server answers with a positive resultCode.
	 */
	public static final String PROPERTY_SET_IS = "SET_IS";	
	/**
	 * GcmIntentService uses the current value as the notification id and then increments it, so
	 * each posted notification gets a new id.
	 */
	public static final String PROPERTY_GCM_COUNT = "GCM_COUNT";	
	/**
	 * Created lazily on the background thread the first time registration runs.
	 */
	private GoogleCloudMessaging _gcm;
	/**
	 * 클라이언트의 Token Id
	 */
	private String _regid;

	/**
	 * 로깅용
	 */
	private String _msg;
	
	/**
	 * Request code passed to the Play Services error dialog; its result returns to the activity
	 * under this code.
	 */
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public String membNo;
	
	/**
	 * Google Play Services가 가능한지 확인
	 * 
	 * @return
	 */
	public boolean checkPlayServices(Activity activity) {
		// Any code other than SUCCESS returns false, after showing the fix-up dialog when the user
		// can resolve the error, or logging otherwise.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				FantasteenLog.debug("This device is not supported.");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 기기등록용 ID가 Registered되어 있는지 확인하고 존재하면 ID return , 아니면 "" 
	 * @param context
	 * @return
	 */
	public String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    // A missing key defaults to empty, so an unregistered device returns an empty string here.
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        FantasteenLog.debug("Registration not found.");
	        return "";
	    }
	    
	    // APP 버전이 업 되면 등록을 다시 해야 한다.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    // A token saved under another versionCode is treated as absent: stored 3 against installed
	    // 4 returns an empty string.
	    if (registeredVersion != currentVersion) {
	        FantasteenLog.debug("App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	public SharedPreferences getGCMPreferences(Context context) {
	    // MODE_PRIVATE file keyed by MainActivity's simple class name, shared by every getter and
	    // setter in this class.
	    return context.getSharedPreferences(MainActivity.class.getSimpleName(),
	            Context.MODE_PRIVATE);
	}

	public int getAppVersion(Context context) {
	    try {
	        // Looks up the app's own package; NameNotFoundException is rethrown as an unchecked
	        // RuntimeException.
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}	
	
    public void registerInBackground(final Context context) {
            // register does blocking network I/O, so it runs in an AsyncTask; the three null
            // execute arguments are ignored by doInBackground.
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        if (_gcm == null) {
                            _gcm = GoogleCloudMessaging.getInstance(context);
                        }
                        // _regid is written before sendRegistrationIdToBackend starts, because
                        // that task reads this field.
                        _regid = _gcm.register(SENDER_ID);
                        _msg = "Device registered";

                        // Starts a separate task and returns at once, so the local save below does
                        // not wait for the server reply, and a failed report leaves the local save
                        // in place.
                        sendRegistrationIdToBackend(context);
                        storeRegistrationId(context, _regid);
                    } catch (IOException ex) {
                        // On IOException the token is neither reported nor stored.
                        _msg = "Error :" + ex.getMessage();
                    }
                    return _msg;
                }
                @Override
                protected void onPostExecute(String result) {
                	super.onPostExecute(result);
                	if(result != null){
                		FantasteenLog.debug("result = " + result);
                	}
                }
                @Override
                protected void onCancelled() {
                	super.onCancelled();
                }
            }.execute(null, null, null);
    }

    /**
     * 등록 토큰을 서버에 전송하고, 성공하면 PROPERTY_SET_IS 값을 저장한다.
     * @param context
     */
    private void sendRegistrationIdToBackend(final Context context) {
    	new AsyncTask<String, Void, String>() {
    		@Override
	    	protected String doInBackground(String... params) {
    			// Stays Error unless the reply parses with a positive resultCode.
    			String sResult = "Error";
    			try {
					String parameters = "member_no=";
					parameters += URLEncoder.encode(String.valueOf(membNo), "UTF-8"); //member no
					parameters += "&token=";
					parameters += URLEncoder.encode(String.valueOf(_regid), "UTF-8");
					// Builds a query such as member_no=12&token=abc&os=002, with the member number
					// and token URL-encoded as UTF-8; a null membNo is sent as the text null.
					parameters += "&os=002";
					
					URL url = new URL(FantasteenUrl.DEFAULT_URL
							+ "notification/regsterToken.fly?"
							+ parameters);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();

					// optional default is GET
					con.setRequestMethod("GET");
					// getResponseCode sends the request; getInputStream below throws IOException
					// on error statuses, which the outer catch handles.
					int responseCode = con.getResponseCode();
					System.out.println("\nSending 'GET' request to URL : " + url.getHost() + url.getPath());
					System.out.println("Response Code : " + responseCode);

					BufferedReader in = new BufferedReader(
							new InputStreamReader(con.getInputStream()));
					String inputLine;
					StringBuffer response = new StringBuffer();

					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					
            		FantasteenLog.debug("response >> " + response.toString());
					in.close();
					
					if (response != null) {
						try {
							JSONObject json = new JSONObject(response.toString());
							String sResultCode = (String) json.get("resultCode");
							
							// resultCode 문자열 비교 대신 parseInt값에서 비교하기 
							if(sResultCode !=null && Integer.parseInt(sResultCode) > 0){
								// Only a code above zero, such as 1, counts as success; 0 or -1
								// leaves sResult as Error and the flag unset.
								FantasteenLog.debug("resultCode = " + sResultCode);
								sResult = sResultCode;
								
								final SharedPreferences prefs = getGCMPreferences(context);
								SharedPreferences.Editor editor = prefs.edit();
								// commit writes synchronously, blocking only this worker thread.
								editor.putString(PROPERTY_SET_IS, "1");
								editor.commit();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}      			
	        	return sResult;
	    	}
	    	@Override
	    	protected void onPostExecute(String result) {
	    		super.onPostExecute(result);
	    		if(result != null){
	    			FantasteenLog.debug("result = " + result);
	    		}
	    	}
	    	@Override
	    	protected void onCancelled() {
	    		super.onCancelled();
	    	}
    	}.execute(null, null, null);
    }    
    /**
     * 이 함수가 실행되면 PROPERTY_REG_ID, PROPERTY_APP_VERSION 값이 저장된다.
     * 
     * @param context
     * @param regId
     */
    private void storeRegistrationId(Context context, String regId) {
        // Saves the token together with the current versionCode so that getRegistrationId can
        // detect an app update.
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        FantasteenLog.debug("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }    
    
    /**
     * PROPERTY_GCM_COUNT 값을 반환한다.
     * @param context
     * @return
     */
    public int getGCMCount(Context context){
        final SharedPreferences prefs = getGCMPreferences(context);
        // Returns zero when nothing has been counted yet.
        return prefs.getInt(PROPERTY_GCM_COUNT, 0);
    }
    
    /**
     * PROPERTY_GCM_COUNT 값을 1증가 시킨다.
     * @param context
     */
    public void updateGCMCount(final Context context){
        final SharedPreferences prefs = getGCMPreferences(context);
        // Read then write: a stored 4 becomes 5, and an absent key becomes 1.
        int gcm_count = prefs.getInt(PROPERTY_GCM_COUNT, 0);
        
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_GCM_COUNT, ++gcm_count);
        editor.commit();        
    }    
}
