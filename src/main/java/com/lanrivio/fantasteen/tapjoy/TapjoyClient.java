/*
 * Wraps the Tapjoy SDK so the app can open a connection with fixed app credentials and report one
 * engagement action. init() must run first, because sendEngagement() uses the shared instance that
 * TapjoyConnect keeps after requestTapjoyConnect.
 */
package com.lanrivio.fantasteen.tapjoy;

import android.content.Context;

import com.lanrivio.fantasteen.framework.FantasteenLog;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.util.Hashtable;

public class TapjoyClient {
	private static final String TAPJOYAPPID = "YOUR_TAPJOY_APP_ID";
	private static final String TAPJOYSECRETKEY = "YOUR_TAPJOY_SECRET_KEY";
	private static final String TAPJOYENGAGEMENTID = "YOUR_TAPJOY_ENGAGEMENT_ID";
	/**
	 * This flag is never read in the code shown.
	 */
	private static final boolean TAPJOYEVENT = true;
	private Context context;
	
	public TapjoyClient(Context context) {
		this.context = context;
	}
	
	/**
	 *	Method Name : init
	 *	Description : 
	 *	1. 탭죠이 메소드 콜
	 */
	public void init(){
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("enable_logging", "true");
		// Passes the application context rather than the stored context, so the SDK does not hold
		// on to an Activity. Both connect outcomes are only logged, and no state is kept.
		TapjoyConnect.requestTapjoyConnect(context.getApplicationContext(), TAPJOYAPPID, TAPJOYSECRETKEY, connectFlags,
				new TapjoyConnectNotifier() {

					@Override
					public void connectSuccess() {
						// 세션로그
						FantasteenLog.debug("tapjoy : connect success");
					}

					@Override
					public void connectFail() {
						FantasteenLog.debug("tapjoy : Connect Failed");
					}
				});
	}
	
	
	/**
	 *	Method Name : sendEngagement
	 *	Description : 
	 *	1. 펀무트렉커 이벤트 호출
	 */
	public void sendEngagement(){
		// Logs success immediately after the call, whatever the SDK did with the action.
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(TAPJOYENGAGEMENTID);
		FantasteenLog.info("tapjoy : Engagement ActionComplate Success");
	}
}
