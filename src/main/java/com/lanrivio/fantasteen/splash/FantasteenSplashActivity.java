/*
 * Shows the splash logo layout as soon as the activity is created. Each time the activity starts,
 * it schedules its own finish three seconds later and plays a fade transition as it closes.
 */
package com.lanrivio.fantasteen.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lanrivio.fantasteen.R;

public class FantasteenSplashActivity extends Activity {
	/**
	 *	Method Name : onCreate
	 *	Description : 
	 *	1. 스프레쉬로고
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash_logo);
	}
	
	/**
	 *	Method Name : onStart
	 *	Description : 
	 *	1. 스플레시를 3초간 보여주고 사라짐
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void onStart() {
		super.onStart();
		
		// The delay is 3000 ms and it is posted on every onStart, so an activity that is restarted
		// within that window can get finish() posted more than once.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				finish();
				// Must run right after finish() so that the fade animations replace the default
				// exit transition.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}, 3000);
	}
}
