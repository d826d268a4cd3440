// Stand-in for the support library's WakefulBroadcastReceiver, which Maven Central's support-v4 r7 lacks:
// starts a service holding a partial wake lock, which the service releases with completeWakefulIntent.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a service under a partial wake lock, keyed by an intent extra, until
 * completeWakefulIntent releases it; unlike the support library's sixty-second timeout, it never
 * expires alone.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int lastId = 0;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (wakeLocks) {
			int id = ++lastId;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName service = context.startService(intent);
			if (service != null) {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + id);
				wakeLock.acquire();
				wakeLocks.put(id, wakeLock);
			}
			return service;
		}
	}

	public static boolean completeWakefulIntent(Intent intent) {
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.remove(intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0));
			if (wakeLock == null) {
				return false;
			}
			wakeLock.release();
			return true;
		}
	}
}
