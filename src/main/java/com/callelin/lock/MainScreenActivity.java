/*
 * Shows a screen over the keyguard that is dismissed by holding a thumb image for a set number of
 * animation repeats. onCreate stores any missing settings in the Prefer preferences, then applies
 * the saved background, font, text size and repeat count, and shows the date, SIM operator and
 * battery level. The battery level is kept current by a receiver registered in onCreate and
 * unregistered in onDestroy. Pressing the thumb starts a repeating rod animation, and each repeat
 * while held adds one to donecount. Releasing compares donecount with count: a match finishes the
 * activity with the granted sound, and any other value plays the denied sound and starts over.
 */
package com.callelin.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainScreenActivity extends Activity implements View.OnTouchListener,
		Animation.AnimationListener {

	static Context context;
	TextView day, hour, date, textBatteryLevel = null, lock;
	ImageView thumb, rod, batterypic;
	/**
	 * height sets how far the rod travels. donecount counts rod repeats during the current hold,
	 * and count is the number of repeats needed to unlock.
	 */
	int width, height, donecount = 0, count;
	public static boolean i_call = false;
	/**
	 * doneunlock is true while a rod run is active, which stops a second press from restarting it.
	 * touched is true between press and release, so repeats only count while the finger is down.
	 */
	boolean play, doneunlock = false, done = false, touched = false;
	MediaPlayer mp;
	Animation animation;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor, edit;

	// getting battery level
	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean present = intent
					.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int level = 0;

			Log.i("BatteryLevel", intent.getExtras().toString());

			if (present) {

				// level stays 0 when the extras are missing or the scale is not positive, which
				// shows the empty icon and "0%".
				if (rawlevel >= 0 && scale > 0) {
					// Integer percentage, e.g. rawlevel 150 on scale 200 gives 75, which picks
					// battery_100 below.
					level = (rawlevel * 100) / scale;
				}
				// Bands are 75 and up, 50–74, 25–49, 10–24 and under 10. They cover every int, so
				// one icon is always set.
				if (level >= 75) {
					batterypic.setImageResource(R.drawable.battery_100);
				} else if (level >= 50 && level < 75) {
					batterypic.setImageResource(R.drawable.battery_75);
				} else if (level < 50 && level >= 25) {
					batterypic.setImageResource(R.drawable.battery_50);
				} else if (level >= 10 && level < 25) {
					batterypic.setImageResource(R.drawable.battery_25);
				} else if (level < 10) {
					batterypic.setImageResource(R.drawable.battery_empty);
				}
				String batteryLevel = level + "%" + "\n";
				setBatteryLevelText(batteryLevel);
			} else {
				setBatteryLevelText("Battery not present!!!");
			}
		}
	};

	// End of getting battery level

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		context = getApplicationContext();

		setContentView(R.layout.activity_main);

		textBatteryLevel = (TextView) findViewById(R.id.batterytxtview);
		// textBatteryLevel is looked up first because the receiver writes to it. onReceive runs on
		// the main thread after onCreate returns, by which time batterypic is also set.
		registerBatteryLevelReceiver();
		getNWInfo(context);

		prefs = getSharedPreferences("Prefer", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// pushing default values..!!!!!
		String font_size = prefs.getString("fontsize", "bydefault");
		String font_style = prefs.getString("fontvalue", "bydefault");
		Boolean sound = prefs.getBoolean("sound", true);
		Boolean vibration = prefs.getBoolean("vibration", true);
		String blink_value = prefs.getString("blink", "0");
		String background = prefs.getString("background", "bydefault");
		Boolean enable = prefs.getBoolean("enable", true);
		Boolean homekey = prefs.getBoolean("homekey", true);

		// Each setting was read with its default and is written straight back, so keys missing on
		// first run get stored. Later readers such as vibrate and mpBeep then find them present
		// even though their own fallback is false.
		SharedPreferences pr = getSharedPreferences("Prefer",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pr.edit();
		edit.putString("fontsize", font_size);
		edit.putString("background", background);
		edit.putBoolean("sound", sound);
		edit.putBoolean("vibration", vibration);
		edit.putBoolean("enable", enable);
		edit.putBoolean("homekey", homekey);
		edit.putString("fontvalue", font_style);
		edit.putString("blink", blink_value);
		edit.commit();

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Lets this activity appear on top of the keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		Resources res = getResources();

		LinearLayout ll = (LinearLayout) findViewById(R.id.image);
		thumb = (ImageView) findViewById(R.id.thumb_img);
		thumb.setOnTouchListener(this);
		rod = (ImageView) findViewById(R.id.rod);
		batterypic = (ImageView) findViewById(R.id.batterypic);
		lock = (TextView) findViewById(R.id.lock);

		// Background "0" to "5" pick background1 to background6. The "bydefault" fallback or any
		// other value gets background1.
		if (background.equals("0")) {
			Drawable d = res.getDrawable(R.drawable.background1);
			ll.setBackgroundDrawable(d);
		} else if (background.equals("1")) {
			Drawable d = res.getDrawable(R.drawable.background2);
			ll.setBackgroundDrawable(d);
		} else if (background.equals("2")) {
			Drawable d = res.getDrawable(R.drawable.background3);
			ll.setBackgroundDrawable(d);
		} else if (background.equals("3")) {
			Drawable d = res.getDrawable(R.drawable.background4);
			ll.setBackgroundDrawable(d);
		} else if (background.equals("4")) {
			Drawable d = res.getDrawable(R.drawable.background5);
			ll.setBackgroundDrawable(d);
		} else if (background.equals("5")) {
			Drawable d = res.getDrawable(R.drawable.background6);
			ll.setBackgroundDrawable(d);
		} else {
			Drawable d = res.getDrawable(R.drawable.background1);
			ll.setBackgroundDrawable(d);

		}

		// Maps the blink setting to the number of repeats needed: "1" to "5" give 1, 3, 5, 7 and
		// 9, and anything else, including the "0" default, gives 1.
		if (blink_value.equals("1")) {
			count = 1;
		} else if (blink_value.equals("2")) {
			count = 3;
		} else if (blink_value.equals("3")) {
			count = 5;
		} else if (blink_value.equals("4")) {
			count = 7;
		} else if (blink_value.equals("5")) {
			count = 9;
		} else
			count = 1;

		// Text stuffs.....!!!!

		day = (TextView) findViewById(R.id.day);
		hour = (TextView) findViewById(R.id.hour);

		// Font "1" to "5" load f1 to f5 from assets; any other value, including "bydefault", keeps
		// the layout's font.
		if (font_style.equals("1")) {
			Typeface fonts = Typeface.createFromAsset(getAssets(),
					"fonts/f1.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);
		} else if (font_style.equals("2")) {
			Typeface fonts = Typeface.createFromAsset(getAssets(),
					"fonts/f2.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		} else if (font_style.equals("3")) {
			Typeface fonts = Typeface.createFromAsset(getAssets(),
					"fonts/f3.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		} else if (font_style.equals("4")) {
			Typeface fonts = Typeface.createFromAsset(getAssets(),
					"fonts/f4.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		} else if (font_style.equals("5")) {
			Typeface fonts = Typeface.createFromAsset(getAssets(),
					"fonts/f5.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		}
		// Size "1" to "6" give 20 to 45 in steps of 5, in scaled pixels because setTextSize(float)
		// uses sp. Other values keep the layout size.
		if (font_size.equals("1")) {

			day.setTextSize(20);
			hour.setTextSize(20);
		}

		else if (font_size.equals("2")) {
			day.setTextSize(25);
			hour.setTextSize(25);
		}

		else if (font_size.equals("3")) {
			day.setTextSize(30);
			hour.setTextSize(30);
		}

		else if (font_size.equals("4")) {
			day.setTextSize(35);
			hour.setTextSize(35);
		}

		else if (font_size.equals("5")) {
			day.setTextSize(40);
			hour.setTextSize(40);
		}

		else if (font_size.equals("6")) {
			day.setTextSize(45);
			hour.setTextSize(45);
		}

		// getting current details(Date and Day,Month-year)

		Calendar cal = Calendar.getInstance();

		// The header reads abbreviated weekday, a bar, the full month name and the unpadded day of
		// the month.
		SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMMM");

		String mMonth = month_date.format(cal.getTime());

		int mDay = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat sdf = new SimpleDateFormat("EEE");

		Date todayDate = new Date();

		String currentDate = sdf.format(todayDate);

		day.setText(currentDate + " " + "|" + " " + mMonth + " " + mDay);

		// finish right away when started with the "kill" extra set to 1
		if (getIntent() != null && getIntent().hasExtra("kill")
				&& getIntent().getExtras().getInt("kill") == 1) {
			finish();
		}
	}

	// Fetching mobile operator details
	private void getNWInfo(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = tm.getSimOperatorName();
		TextView tv = (TextView) findViewById(R.id.textView);
		// Shows the SIM operator name with two leading spaces.
		tv.setText("  " + operatorName + "\n");

	}

	private void setBatteryLevelText(String batteryLevel) {

		textBatteryLevel.setText(batteryLevel);

	}

	private void registerBatteryLevelReceiver() {
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(battery_receiver, batteryLevelFilter);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Masking strips the pointer-index bits, so multi-touch variants of DOWN and UP compare
		// equal to the plain constants.
		final int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
		// A press starts the rod only when no run is active; stopAnimation clears doneunlock again
		// on release.
		if (((action) == MotionEvent.ACTION_DOWN) & !doneunlock) {
			touched = true;
			Log.i("check", "touch");
			rod.setVisibility(View.VISIBLE);
			startrodmov();
		}
		// Release always stops the rod, then judges the hold. donecount must equal count exactly,
		// so releasing too early or too late both fail. For example, with count 5 and 1100 ms per
		// pass, the fifth repeat fires about 5.5 s after the press and the sixth about 6.6 s, so
		// only a release between them unlocks.
		if (action == MotionEvent.ACTION_UP) {
			touched = false;
			rod.setVisibility(View.INVISIBLE);
			stopAnimation();
			stopimgblink();
			if (donecount == count) {
				Log.i("check", "count compared");
				vibrate();
				mpGranted();
				finish();
			}

			else {
				vibrate();
				mpDenied();
			}
			// Reset after either outcome so the next press counts from zero.
			donecount = 0;

		}

		// Consuming every event, ACTION_DOWN included, keeps the later ACTION_UP coming to this
		// listener.
		return true;
	}

	private void vibrate() {
		// Called on both granted and denied results, giving a 500 ms buzz when the vibration
		// setting is on.
		Boolean vibration = prefs.getBoolean("vibration", false);
		if (vibration) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void time() {
		Date d = new Date();
		// 12-hour clock with an AM/PM marker. It is set only from onResume, so the shown time
		// updates when the screen returns to the front, not while it stays open.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		String time = sdf.format(d);
		hour.setText(time);

	}

	public void imgblink() {
		doneunlock = true;
		// Change alpha from fully visible to invisible
		AlphaAnimation blinkanimation = new AlphaAnimation(1, 0);
		blinkanimation.setDuration(1000); // duration - one second
		lock.setAnimation(blinkanimation);
		lock.startAnimation(blinkanimation);
		blinkanimation.setInterpolator(new LinearInterpolator()); // for smooth animation
		blinkanimation.setRepeatCount(Animation.INFINITE); // Repeat animation
															// infinitely
		blinkanimation.setRepeatMode(Animation.REVERSE);
		Log.i("check", "blink");
	}

	public void startrodmov() {
		doneunlock = true;
		// The rod slides down by a third of the display height and back, because REVERSE mode
		// alternates direction on each pass. The 15 repeats allow up to 15 counted passes, above
		// the largest count of 9.
		animation = new TranslateAnimation(0, 0, 0, height / 3);
		animation.setDuration(1100);
		animation.setFillAfter(false);
		animation.setRepeatCount(15);
		animation.setRepeatMode(Animation.REVERSE);
		// Repeat callbacks come back to this activity, and onAnimationRepeat is where passes are
		// counted.
		animation.setAnimationListener(this);
		rod.setAnimation(animation);
		// One beep marks the start of the hold, and each counted repeat beeps again.
		mpBeep();
		rod.setVisibility(View.VISIBLE);
	}

	public void stopAnimation() {
		// Clearing the animation ends the run, and resetting doneunlock lets the next press start
		// a fresh one.
		doneunlock = false;
		rod.clearAnimation();
	}

	public void stopimgblink() {
	}

	@Override
	public void onResume() {
		// Refreshes the clock every time the screen comes back to the front.
		time();
		context = getApplicationContext();
		super.onResume();

	}

	@Override
	public void onAnimationEnd(Animation Animation) {

	}

	@Override
	public void onAnimationRepeat(Animation Animation) {
		// Repeats that arrive after release are ignored, so they cannot raise donecount for a hold
		// that has already been judged.
		if (touched) {
			donecount++;
			Log.i("check", "value of donecount" + donecount);
			mpBeep();
		}
	}

	@Override
	public void onAnimationStart(Animation Animation) {

	}

	// back key is ignored on the lock screen
	public void onBackPressed() {
	}

	/**
	 * Each call creates a fresh player. The completion listener's parameter is the player that
	 * finished, so it stops and releases that one even after a later sound has replaced the mp
	 * field.
	 */
	public void mpBeep() {
		Boolean sound = prefs.getBoolean("sound", false);
		if (sound) {
			mp = MediaPlayer.create(MainScreenActivity.this, R.raw.beep);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});
		}
	}

	/**
	 * Same pattern as mpBeep, with the access_granted clip; it is played just before finish.
	 */
	public void mpGranted() {
		Boolean sound = prefs.getBoolean("sound", false);
		if (sound) {
			mp = MediaPlayer
					.create(MainScreenActivity.this, R.raw.access_granted);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});
		}
	}

	/**
	 * Same pattern as mpBeep, with the access_denied clip, played whenever a release misses count.
	 */
	public void mpDenied() {
		Boolean sound = prefs.getBoolean("sound", false);
		if (sound) {
			mp = MediaPlayer
					.create(MainScreenActivity.this, R.raw.access_denied);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate. It runs even when the "kill" extra finished
		// the activity early, because onCreate registered the receiver before that check.
		unregisterReceiver(battery_receiver);
		super.onDestroy();
	}

}
