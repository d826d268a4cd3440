/*
 * A single Robolectric test that starts MainActivity with a launcher intent and prints what is on
 * screen: the title, the current tab, whether seven named views are shown and the class of the
 * first activity it starts. It then draws the window into target/launch.png. It asserts nothing,
 * so its output is for a person to read.
 */
package com.lanrivio.fantasteen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: `mvn -q test -Dtest=Launch` creates MainActivity from the manifest, prints its screen and writes target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// The launcher intent matches a start from the home screen, unlike the bare buildActivity
		// the other tests use.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		System.out.println("title:       " + ((TextView) activity.findViewById(R.id.titleView)).getText());
		System.out.println("tab on:      " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
		for (String[] part : new String[][] {{"intro", "introViewPager"}, {"login view", "lginWebView"}, {"back bar", "back_Layout"},
				{"badge", "badgeView"}, {"write", "writhBtn"}, {"detail", "detailBtn"}, {"stage write", "stageWriteBtn"}}) {
			// Ids are looked up by resource name at run time, so a renamed id gives 0 here and no
			// view.
			View view = activity.findViewById(activity.getResources().getIdentifier(part[1], "id", activity.getPackageName()));
			System.out.printf("%-12s %s%n", part[0] + ":", view.isShown() ? "shown" : "hidden");
		}
		System.out.println("started:     " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; NATIVE graphics mode on the class makes draw()
		// render real pixels.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot:  target/launch.png");
	}
}
