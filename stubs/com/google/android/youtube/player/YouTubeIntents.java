// Small replacement for the YouTube player API's YouTubeIntents, which no registry here serves:
// builds the intent that plays a video in the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

	public static Intent createPlayVideoIntentWithOptions(Context context, String videoId, boolean fullscreen, boolean finishOnEnd) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
				.setPackage("com.google.android.youtube")
				.putExtra("force_fullscreen", fullscreen)
				.putExtra("finish_on_ended", finishOnEnd);
	}
}
