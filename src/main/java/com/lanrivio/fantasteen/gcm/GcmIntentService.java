package com.lanrivio.fantasteen.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanrivio.fantasteen.MainActivity;
import com.lanrivio.fantasteen.R;
import com.lanrivio.fantasteen.framework.FantasteenLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * This {@code IntentService} does the actual handling of the GCM message.  {@code GcmBroadcastReceiver}
 * (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service while the service
 * does its work. When the service is finished, it calls {@code completeWakefulIntent()} to release
 * the wake lock.
 */
public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras skips all handling, but the wake lock is still released below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Just ignore any message
             * types you're not interested in, or that you don't recognize.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	// send error: ignored
            } else
            	// represents a message that was deleted on the server.
            if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            	// deleted messages on server: ignored
            } else
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                /*
                 * 클레스화 하고 처리하는 것이 편하다.
                 * */
                GCMData gcmData = new GCMData();
                // Only the five known keys are copied into GCMData; others are only logged. A
                // non-numeric badge throws NumberFormatException, a kind of
                // IllegalArgumentException, so it is caught and that key is skipped.
                for (String key : extras.keySet()) {
                	String value = extras.get(key).toString();
                	try {
                		if(key.equals("message")){
                    		gcmData.setMessage(value);
                		} else if (key.equals("android.support.content.wakelockid")) {
                    		gcmData.setWakelockid(value);	 
                		} else if (key.equals("collapse_key")) {
                    		gcmData.setCollapse_key(value);	 
                		} else if (key.equals("from")) {
                    		gcmData.setFrom(value);	 
                		} else if (key.equals("badge")) {
                    		gcmData.setBadge(Integer.parseInt(value));		 
                		}
                    	// Decoding is only for the log; values are stored undecoded. A malformed %
                    	// escape throws after the setter has already run.
                    	FantasteenLog.debug("onMessage :: key[" + key + "] value["+ URLDecoder.decode(value,"UTF-8") +"]");
                	} catch (UnsupportedEncodingException | IllegalArgumentException e) {
						e.printStackTrace();
					}
                }
                FantasteenLog.debug("Completed work @ " + SystemClock.elapsedRealtime());
                // Only MESSAGE_TYPE_MESSAGE leads to a notification or broadcast.
                sendNotification(gcmData);
				Log.i("GcmIntentService", "Received: " + extras.toString());
            }
        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Put the message into a notification and post it.
     * If the app is running, the badge number is broadcast instead.
     */
    private void sendNotification(GCMData gcmData) {
    	// While MainActivity.isRun is true, only the badge is broadcast, as a string under
    	// "badgeNumber". The message text is not sent and no notification is posted.
    	if (MainActivity.isRun) {
    		// message 처리 
    		Intent i = new Intent("MyGCMMessageReceived");
    		
    		// badge 처리 
    		i.putExtra("badgeNumber", Integer.toString(gcmData.getBadge()));
    		sendBroadcast(i);
        } else {
        	mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        	// Request code 0 and no flags. The tap opens MainActivity without any of the message
        	// data.
        	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        	NotificationCompat.Builder mBuilder =
        	        new NotificationCompat.Builder(this)
        	        	.setSmallIcon(R.drawable.ic_launcher)
        	        	.setContentTitle("Fantasteen")
        	        	.setStyle(new NotificationCompat.BigTextStyle().bigText(gcmData.getMessage())) 
        	        	.setContentText(gcmData.getMessage());
        	mBuilder.setAutoCancel(true);
        	// Pattern: wait 1000 ms, then vibrate 1000 ms.
        	mBuilder.setVibrate(new long[] { 1000, 1000 });
        	mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        	mBuilder.setContentIntent(contentIntent);
        	
        	GCMUtil gcmUtil = new GCMUtil();
        	// The stored counter is the notification id, so each message posts a separate
        	// notification instead of replacing the last. The counter is advanced afterwards.
        	int gcm_count = gcmUtil.getGCMCount(this);
        	mNotificationManager.notify(gcm_count, mBuilder.build());
        	gcmUtil.updateGCMCount(this);
        }
    }
}
