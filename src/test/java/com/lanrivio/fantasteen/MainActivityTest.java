/*
 * Robolectric tests of MainActivity's own screen: the launch state and splash, the intro, the five
 * tabs, the write, detail and back buttons, and the back key. The static helpers launch, web,
 * login, idle and ok are shared with the bridge, push and web view tests. Work the activity posts
 * to the main looper shows only after idle(), so most steps that change the UI from a bridge or a
 * tab switch are followed by it.
 */
package com.lanrivio.fantasteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivio.fantasteen.common.BuildHelper;
import com.lanrivio.fantasteen.common.FantasteenUrl;
import com.lanrivio.fantasteen.splash.FantasteenSplashActivity;
import com.lanrivio.fantasteen.webview.FantasteenWebView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Launch, intro, tabs, top buttons and back, on MainActivity as Robolectric creates it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;
	ViewPager pager;

	public static MainActivity launch() {
		// setup() takes the activity through create, start, resume and visible, so it is on screen
		// when returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static FantasteenWebView web(MainActivity activity, int index) {
		// Reads the private mWebViews list by reflection, where indexes 0 to 4 are the tabs in
		// order. Renaming that field breaks every test that uses this.
		List<FantasteenWebView> webViews = ReflectionHelpers.getField(activity, "mWebViews");
		return webViews.get(index);
	}

	/** Logs in through the page's bridge; push registration is left out (GcmTest runs it). */
	public static void login(MainActivity activity, String blogId, String memberNo, String badge) {
		// A do-nothing executor keeps the push registration AsyncTask that login starts from ever
		// running, so no network call is made.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		FantasteenWebView loginView = activity.findViewById(R.id.lginWebView);
		((MainActivity.CrowFantasteenBridge) shadowOf(loginView).getJavascriptInterface("crow_fantasteen"))
				.loginSuccess(blogId, memberNo, badge);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		activity = launch();
		pager = activity.findViewById(R.id.pager);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String title() {
		return ((TextView) view(R.id.titleView)).getText().toString();
	}

	private int icon(int id) {
		// The resource id the ImageView's current drawable was made from, so on and off icons can
		// be compared.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchReadsConfigLoadsLoginShowsStageAndSplashFinishesAfter3s() {
		assertEquals("market://details?id=com.lanrivio.fantasteen", BuildHelper.getInstance().getmMarketUri());
		assertEquals(FantasteenUrl.getFantasteenUrl(), ((FantasteenWebView) view(R.id.lginWebView)).getUrl());
		assertEquals(View.VISIBLE, view(R.id.lginWebView).getVisibility());
		assertEquals("The Stage", title());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(5, pager.getChildCount());
		assertTrue(pager.getChildAt(0) instanceof FantasteenWebView);

		// The first started activity is the splash. It is built here by hand because Robolectric
		// only records the start.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FantasteenSplashActivity.class.getName(), next.getComponent().getClassName());
		FantasteenSplashActivity splash = Robolectric.buildActivity(FantasteenSplashActivity.class, next).setup().get();
		// At 2.9 s the splash is still up, and at 3.1 s it is finishing with the fade_in enter
		// animation, so its delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void introButtonHidesIntroAndLaterLaunchesStartWithoutIt() {
		ViewPager intro = (ViewPager) view(R.id.introViewPager);
		assertEquals(View.VISIBLE, intro.getVisibility());
		// The intro has four pages, and button1 on it hides the whole pager.
		assertEquals(4, intro.getChildCount());
		intro.findViewById(R.id.button1).performClick();
		assertEquals(View.GONE, intro.getVisibility());

		// A second launch starts with the intro gone, so its hiding outlives the first activity.
		assertEquals(View.GONE, launch().findViewById(R.id.introViewPager).getVisibility());
	}

	@Test
	public void tabTapAndSwipeShowThePageAndTapOnShownTabReloadsIt() {
		view(R.id.tabMenu3).performClick();
		idle();
		// Tab 3 is index 2: the title, icon and text icon switch to on, and tab 1's icon to off.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("My FanClub", title());
		assertEquals(R.drawable.menu_ic_my_on, icon(R.id.menuImageView3));
		assertEquals(R.drawable.menu_ic_sta_off, icon(R.id.menuImageView1));
		assertEquals(R.drawable.menu_ic_my_t_on, icon(R.id.menuImageText3));

		// Swiping, done here with setCurrentItem, updates the title and icons the same way as a
		// tap.
		pager.setCurrentItem(4);
		idle();
		assertEquals("Setting", title());
		assertEquals(R.drawable.menu_ic_set_on, icon(R.id.menuImageView5));
		assertEquals(R.drawable.menu_ic_my_off, icon(R.id.menuImageView3));

		FantasteenWebView settings = web(activity, 4);
		// Tapping the tab already shown loads its root URL again, dropping the subpage.
		settings.loadUrl(FantasteenUrl.DEFAULT_URL + "settings/other.fly");
		view(R.id.tabMenu5).performClick();
		assertEquals(FantasteenUrl.MENU5_URL, settings.getUrl());
	}

	@Test
	public void writeButtonsLoadPostingWithStageFlagOfTheTab() {
		view(R.id.writhBtn).performClick();
		// On tab 1 the posting form opens with stageYn=Y. On tab 2 the write button gives N and
		// the stage write button Y, both in tab 2's WebView.
		assertEquals(FantasteenUrl.DEFAULT_URL + "posting/add.fly?stageYn=Y", web(activity, 0).getUrl());

		pager.setCurrentItem(1);
		idle();
		view(R.id.writhBtn).performClick();
		assertEquals(FantasteenUrl.DEFAULT_URL + "posting/add.fly?stageYn=N", web(activity, 1).getUrl());
		view(R.id.stageWriteBtn).performClick();
		assertEquals(FantasteenUrl.DEFAULT_URL + "posting/add.fly?stageYn=Y", web(activity, 1).getUrl());
	}

	private AlertDialog detailDialog(String membNo) {
		// The detail button acts on the member number in the current page URL; postNo is fixed at
		// 3.
		web(activity, 0).loadUrl(FantasteenUrl.DETAILSHOW_URL + "?postNo=3&membNo=" + membNo);
		view(R.id.detailBtn).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void ok(AlertDialog dialog) {
		// Presses the positive button, then idles so the chosen action's URL is loaded before the
		// caller checks it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void detailOpensModifyDeleteOnOwnPostAndShareOnAnothers() {
		// With member 77 logged in, membNo=77 is an own post offering Modify and Delete, and 12 is
		// another member's post offering Share.
		login(activity, "blog7", "77", "0");

		AlertDialog dialog = detailDialog("77");
		assertEquals("Modify", shadowOf(dialog).getItems()[0]);
		ok(dialog);
		assertEquals("javascript:modifyPost()", web(activity, 0).getUrl());

		dialog = detailDialog("77");
		// Item 1 picks Delete before confirming, whereas confirming alone above ran Modify, item
		// 0.
		shadowOf(dialog).clickOnItem(1);
		ok(dialog);
		assertEquals("javascript:deletePost()", web(activity, 0).getUrl());

		dialog = detailDialog("12");
		assertEquals("Share", shadowOf(dialog).getItems()[0]);
		ok(dialog);
		assertEquals("javascript:FBWriteCheck();", web(activity, 0).getUrl());
	}

	@Test
	public void backBarGoesBackThenHidesItself() {
		FantasteenWebView stage = web(activity, 0);
		// Two history entries allow one step back. The first click goes back and keeps the bar;
		// the second has nothing to go back to, so it hides the bar as INVISIBLE with no further
		// goBack.
		shadowOf(stage).pushEntryToHistory(FantasteenUrl.MENU1_URL);
		shadowOf(stage).pushEntryToHistory(FantasteenUrl.DETAILSHOW_URL);
		view(R.id.back_Layout).setVisibility(View.VISIBLE);

		view(R.id.back_Layout).performClick();
		assertEquals(1, shadowOf(stage).getGoBackInvocations());
		assertEquals(View.VISIBLE, view(R.id.back_Layout).getVisibility());
		view(R.id.back_Layout).performClick();
		assertEquals(1, shadowOf(stage).getGoBackInvocations());
		assertEquals(View.INVISIBLE, view(R.id.back_Layout).getVisibility());
	}

	@Test
	public void backKeyGoesBackThenWarnsThenQuitsOnASecondPressWithin2s() {
		FantasteenWebView stage = web(activity, 0);
		shadowOf(stage).pushEntryToHistory(FantasteenUrl.MENU1_URL);
		shadowOf(stage).pushEntryToHistory(FantasteenUrl.DETAILSHOW_URL);

		// Back first steps back in tab 0's history, then shows a toast warning, then finishes on
		// the third press. The looper clock never moves, so all presses fall within the 2 s
		// window.
		activity.onBackPressed();
		assertEquals(1, shadowOf(stage).getGoBackInvocations());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.toast_backbutton), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
