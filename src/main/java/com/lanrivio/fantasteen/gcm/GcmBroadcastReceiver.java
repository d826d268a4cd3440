package com.lanrivio.fantasteen.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM message broadcast and hands it to {@code GcmIntentService},
 * holding a partial wake lock until the service calls {@code completeWakefulIntent()}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Retargets the received intent itself, so the service gets the push extras unchanged.
		intent.setComponent(new ComponentName(context, GcmIntentService.class));
		startWakefulService(context, intent);
	}
}
