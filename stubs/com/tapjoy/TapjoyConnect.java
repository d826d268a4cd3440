// Stand-in for the Tapjoy SDK (an ad service no registry here serves): connecting answers the notifier
// with success, and completed actions are kept by id.
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	private final List<String> completedActions = new ArrayList<String>();

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		instance = new TapjoyConnect();
		// Always succeeds; the real SDK can report connectFail.
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void actionComplete(String actionId) {
		completedActions.add(actionId);
	}

	public List<String> getCompletedActions() {
		return completedActions;
	}
}
