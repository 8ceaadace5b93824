/*
 * Robolectric tests drive the lock-screen app's activities, service and receivers through clicks,
 * touches, broadcasts and preference writes. They then read the results back from Robolectric
 * shadows: the queues of started activities and services, toasts, the media player's data source
 * and the vibrator's last duration. The static helpers build the inputs: touch sends one motion
 * event, hold wraps a press around a number of rod animation repeats, and next pops the class name
 * of the next launched activity. Each test works on a fresh application. Anything a screen reads
 * at creation, such as preferences or the SIM operator, is set before that screen is built.
 */
package com.callelin.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	/**
	 * The test's application; its shared preferences and system services are what the activities
	 * under test read.
	 */
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The device side of sound: every raw resource plays for 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/**
	 * Pops the next started activity from the shadow's queue, so successive calls see successive
	 * launches in click order; it throws a NullPointerException when nothing was started.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Builds the android.resource URI form for a raw resource id, so assertEquals against the
	 * player shadow's recorded DataSource compares like with like.
	 */
	static DataSource raw(int id) {
		return DataSource.toDataSource("android.resource://com.callelin.lock/" + id);
	}

	/**
	 * Sends a single event at coordinates 0,0 whose down time and event time are both now; the
	 * tests vary only the action, so a DOWN followed by an UP frames one press.
	 */
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
	}

	/** Holds the thumb for the given number of rod passes, then releases it. */
	static <T extends Activity & Animation.AnimationListener> void hold(T a, int passes) {
		View thumb = a.findViewById(R.id.thumb_img);
		touch(thumb, MotionEvent.ACTION_DOWN);
		for (int i = 0; i < passes; i++) {
			// The activity is its own animation listener, so calling onAnimationRepeat directly
			// counts one pass without advancing any animation clock.
			a.onAnimationRepeat(a.findViewById(R.id.rod).getAnimation());
		}
		touch(thumb, MotionEvent.ACTION_UP);
	}

	@Test
	public void startMenuButtonsOpenTheirScreensAndLinks() {
		// setup() runs create, start and resume, so the menu's click listeners are wired before
		// any performClick.
		Starting_Act start = Robolectric.buildActivity(Starting_Act.class).setup().get();
		start.findViewById(R.id.preview_btn).performClick();
		assertEquals(Preview_1.class.getName(), next(start));
		start.findViewById(R.id.more_apps).performClick();
		assertEquals("market://search?q=pub:Sample Publisher", shadowOf(start).getNextStartedActivity().getDataString());
		start.findViewById(R.id.share_this_app).performClick();
		// Sharing wraps the real send intent in a chooser, so the link text is read from the
		// chooser's EXTRA_INTENT.
		Intent share = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.callelin.lock",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		start.findViewById(R.id.like_us).performClick();
		assertEquals("https://www.facebook.com/samplepage", shadowOf(start).getNextStartedActivity().getDataString());
		start.findViewById(R.id.setting_btn).performClick();
		assertEquals(Preferences.class.getName(), next(start));

		// A second instance is used because the first has already queued several launches; back
		// from the start menu must open App_Link and finish the menu.
		Starting_Act back = Robolectric.buildActivity(Starting_Act.class).setup().get();
		back.onBackPressed();
		assertEquals(App_Link.class.getName(), next(back));
		assertTrue(back.isFinishing());
	}

	@Test
	public void withoutNetworkStoreLinksOnlyToast() {
		// With the active network cleared before the menu is built, the store button shows a toast
		// and launches nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Starting_Act start = Robolectric.buildActivity(Starting_Act.class).setup().get();
		start.findViewById(R.id.more_apps).performClick();
		assertNull(shadowOf(start).getNextStartedActivity());
		assertEquals("No Internet connection found ! Please ensure Wi-fi or Data connection is on", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitPromoOpensStorePagesAndCloses() {
		App_Link link = Robolectric.buildActivity(App_Link.class).setup().get();
		// ids and apps are parallel arrays: button ids[i] must open the store page for package
		// apps[i].
		int[] ids = { R.id.music_player_ad, R.id.install_btn_2, R.id.fingerprint_lock_ad_new, R.id.install_btn_4 };
		String[] apps = { "com.galaxyappsstudio.musicplayerclassicfree", "com.callelin.routefinder",
				"com.galaxyappsstudio.fingerprintlockscreenprank.free", "com.callelin.flashoncall" };
		for (int i = 0; i < ids.length; i++) {
			link.findViewById(ids[i]).performClick();
			assertEquals("market://details?id=" + apps[i], shadowOf(link).getNextStartedActivity().getDataString());
		}
		link.findViewById(R.id.close).performClick();
		assertEquals(Starting_Act.class.getName(), next(link));
		assertTrue(link.isFinishing());

		// A fresh App_Link because the first is already finishing; the OK button closes it without
		// starting anything, unlike the close button, which returns to the start menu.
		App_Link ok = Robolectric.buildActivity(App_Link.class).setup().get();
		ok.findViewById(R.id.ok).performClick();
		assertTrue(ok.isFinishing());
		assertNull(shadowOf(ok).getNextStartedActivity());
	}

	@Test
	public void previewShowsStatusAndUnlocksAtTheBlinkCount() {
		// Values are set through the real settings screen before Preview_1 is built, so the
		// preview reads them at creation.
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		((ListPreference) settings.findPreference("blink")).setValue("2");
		((ListPreference) settings.findPreference("background")).setValue("3");
		((ListPreference) settings.findPreference("fontsize")).setValue("6");
		// The SIM operator name must be set before the build; the preview shows it with two
		// leading spaces and a trailing newline.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Carrier");
		Preview_1 preview = Robolectric.buildActivity(Preview_1.class).setup().get();
		// The sticky battery broadcast is sent after the preview has registered its receiver, and
		// idling the main looper delivers it: level 37 of scale 50 is shown as 74% with the
		// battery_75 picture.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("present", true).putExtra("level", 37).putExtra("scale", 50));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("  Carrier\n", ((TextView) preview.findViewById(R.id.textView)).getText().toString());
		assertEquals("74%\n", ((TextView) preview.findViewById(R.id.batterytxtview)).getText().toString());
		// getCreatedFromResId reports which drawable resource the image or background was inflated
		// from.
		assertEquals(R.drawable.battery_75, shadowOf(((ImageView) preview.findViewById(R.id.batterypic)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.background4, shadowOf(preview.findViewById(R.id.image).getBackground()).getCreatedFromResId());
		// Font size "6" is expected as 45 sp, so the pixel size is 45 times scaledDensity, within
		// 0.01.
		assertEquals(45f * app.getResources().getDisplayMetrics().scaledDensity,
				((TextView) preview.findViewById(R.id.hour)).getTextSize(), 0.01);
		// Only the shape is checked. Time: two digits, a colon, two digits, a space and a suffix.
		// Day: a word, " | ", a word and a number.
		assertTrue(((TextView) preview.findViewById(R.id.hour)).getText().toString().matches("\\d\\d:\\d\\d .+"));
		assertTrue(((TextView) preview.findViewById(R.id.day)).getText().toString().matches("\\w+ \\| \\w+ \\d+"));

		// blink "2" needs exactly three passes: two deny, three unlock.
		hold(preview, 2);
		assertFalse(preview.isFinishing());
		// mp is the preview's player; its data source tells which sound last played.
		assertEquals(raw(R.raw.access_denied), shadowOf(preview.mp).getDataSource());
		// A denial vibrates for 500 ms; the vibrator shadow keeps the last requested duration.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Counting restarts with each press, so three passes in this second press unlock
		// regardless of the two denied before.
		hold(preview, 3);
		assertTrue(preview.isFinishing());
		assertEquals(raw(R.raw.access_granted), shadowOf(preview.mp).getDataSource());
	}

	@Test
	public void passesAreCountedOnlyWhileTheThumbIsHeldAndTooManyDeny() {
		// Preview_2 with no stored blink value needs exactly one pass.
		Preview_2 preview = Robolectric.buildActivity(Preview_2.class).setup().get();
		// No blink stored: one pass unlocks; a pass before the press does not count.
		preview.onAnimationRepeat(null);
		// Two passes in one press are too many and deny; only the following single-pass press
		// unlocks.
		hold(preview, 2);
		assertFalse(preview.isFinishing());
		hold(preview, 1);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void soundAndVibrationOffStayQuiet() {
		// Writes straight into the "Prefer" file that the settings screen mirrors into; commit is
		// synchronous, so the values are stored before the preview reads them.
		app.getSharedPreferences("Prefer", Context.MODE_PRIVATE).edit()
				.putBoolean("sound", false).putBoolean("vibration", false).commit();
		Preview_2 preview = Robolectric.buildActivity(Preview_2.class).setup().get();
		// A press with zero passes is a denial, which with both switches off must neither create a
		// player nor vibrate.
		hold(preview, 0);
		assertNull(preview.mp);
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void previewBackLeadsToStartMenuOrSettings() {
		// Back from Preview_1 returns to the start menu, while back from Preview_2, which the
		// guide launches, returns to settings.
		Preview_1 p1 = Robolectric.buildActivity(Preview_1.class).setup().get();
		p1.onBackPressed();
		assertEquals(Starting_Act.class.getName(), next(p1));
		Preview_2 p2 = Robolectric.buildActivity(Preview_2.class).setup().get();
		p2.onBackPressed();
		assertEquals(Preferences.class.getName(), next(p2));
	}

	@Test
	public void settingsMirrorIntoPreferAndRunTheLockService() {
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		// Building the settings screen alone starts MyLockService, read from the application's
		// started-service queue.
		assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		((ListPreference) settings.findPreference("fontvalue")).setValue("4");
		((CheckBoxPreference) settings.findPreference("sound")).setChecked(false);
		// Changes to settings keys are copied into the separate "Prefer" file that the lock
		// screens read.
		assertEquals("4", app.getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("fontvalue", null));
		assertFalse(app.getSharedPreferences("Prefer", Context.MODE_PRIVATE).getBoolean("sound", true));

		((CheckBoxPreference) settings.findPreference("enable")).setChecked(false);
		assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		Preference howto = settings.findPreference("howto");
		// The click listener is invoked directly with its own preference, as a tap on that row
		// would.
		howto.getOnPreferenceClickListener().onPreferenceClick(howto);
		assertEquals(HowToUse.class.getName(), next(settings));
		// The HowToUse launch was already popped, so this next returns the launch caused by back.
		settings.onBackPressed();
		assertEquals(Starting_Act.class.getName(), next(settings));
	}

	@Test
	public void howToUseStepsThroughToThePreview() {
		HowToUse guide = Robolectric.buildActivity(HowToUse.class).setup().get();
		// Previous starts disabled on the first page and is enabled only while a later page shows.
		View previous = guide.findViewById(R.id.btn_previous_pr);
		assertFalse(previous.isEnabled());
		guide.findViewById(R.id.btn_next_pr).performClick();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_pr2).getVisibility());
		assertTrue(previous.isEnabled());
		previous.performClick();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_pr1).getVisibility());
		assertFalse(previous.isEnabled());
		// From the first page, two Next clicks pass the second page and then launch Preview_2,
		// finishing the guide.
		guide.findViewById(R.id.btn_next_pr).performClick();
		guide.findViewById(R.id.btn_next_pr).performClick();
		assertEquals(Preview_2.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void screenOffWhileTheServiceRunsShowsTheLockScreen() {
		// A boot broadcast must start MyLockService through the app's receiver; idling delivers
		// it.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Robolectric records started services without running them, so the service is created by
		// hand; its creation brings in the screen-off handling checked next.
		ServiceController<MyLockService> service = Robolectric.buildService(MyLockService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// The lock screen is started from the service, so it appears in the application's queue
		// rather than an activity's.
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(MainScreenActivity.class.getName(), lock.getComponent().getClassName());

		// The lock activity is built from the exact intent the service sent.
		MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class, lock).setup().get();
		// Back is swallowed: the lock screen stays open until one held pass unlocks it.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		hold(screen, 1);
		assertTrue(screen.isFinishing());

		// After destroy, a screen-off broadcast starts nothing, so the lock launch lives only as
		// long as the service.
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void startLockScreenStartsTheService() {
		StartLockScreen start = Robolectric.buildActivity(StartLockScreen.class).setup().get();
		assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(start.isFinishing());
		// The launcher activity starts the service, finishes at once, and keeps the base
		// application window type.
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, start.getWindow().getAttributes().type);
	}

	@Test
	public void thankYouShowsItsImageThenHome() throws InterruptedException {
		My_Thank_you_screen thanks = Robolectric.buildActivity(My_Thank_you_screen.class).setup().get();
		// The image may arrive only after further work, so the test polls up to 20 rounds, each
		// advancing the looper 50 ms and sleeping 20 ms of real time, until a drawable appears.
		for (int i = 0; i < 20 && ((ImageView) thanks.findViewById(R.id.img_thank_you)).getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertNotNull(((ImageView) thanks.findViewById(R.id.img_thank_you)).getDrawable());
		// No launch may happen before the delay ends.
		assertNull(shadowOf(thanks).getNextStartedActivity());
		// 1400 ms more of looper time reaches the delayed launch of the home screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertTrue(shadowOf(thanks).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
