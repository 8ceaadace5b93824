/*
 * Shows a lock-screen-style preview with the SIM operator name, battery level, date and time,
 * styled from saved preferences. It closes itself when the user holds the thumb image long enough
 * for the rod to bounce exactly the configured number of times. onCreate reads the preferences and
 * builds the screen. A touch-down starts the blink and rod animations, and onAnimationRepeat
 * counts bounces into donecount while the finger stays down. On release, onTouch compares
 * donecount with count, plays feedback, finishes on a match and resets the counter. The battery
 * receiver is registered in onCreate and unregistered in onDestroy.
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

public class Preview_2 extends Activity implements View.OnTouchListener, Animation.AnimationListener {

	/**
	 * The rod's bounce animation, rebuilt by startrodmov on every touch-down.
	 */
	Animation animation;
	ImageView thumb, rod, batterypic;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	TextView hour;
	TextView day;
	TextView lock;
	TextView date;
	/**
	 * Display size in pixels, read in onCreate; height sets the rod's travel to a third of the
	 * screen.
	 */
	int width, height;
	MediaPlayer mp;
	boolean play;
	/**
	 * Bounces needed to unlock, mapped from the blink preference in onCreate.
	 */
	int count;
	/**
	 * Static, so it outlives this activity instance; it ends up holding the application context,
	 * set in onCreate and again in onResume.
	 */
	static Context context;
	TextView textBatteryLevel = null;
	/**
	 * Bounces counted by onAnimationRepeat during the current touch; reset to 0 on every release.
	 */
	int donecount = 0;
	/**
	 * True from touch-down until stopAnimation, so a further ACTION_DOWN while the animations run
	 * does not restart them.
	 */
	boolean doneunlock = false;
	boolean done = false;
	/**
	 * Finger currently down; onAnimationRepeat counts only while this is true.
	 */
	boolean touched = false;
	SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		
		context = getApplicationContext();
		setContentView(R.layout.preview_app);
		textBatteryLevel = ((TextView) findViewById(R.id.batterytxtview));
		// The battery-changed broadcast is sticky, so the current level arrives right after
		// registration; onReceive runs on the main thread after onCreate returns, by which time
		// batterypic is assigned below.
		registerBatteryLevelReceiver();
		getNWInfo(context);

		prefs = getSharedPreferences("Prefer", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		String font_size = prefs.getString("fontsize", "bydefault");
		String font_style = prefs.getString("fontvalue", "bydefault");
		Boolean sound = prefs.getBoolean("sound", true);
		Boolean vibration = prefs.getBoolean("vibration", true);
		String blink_value = prefs.getString("blink", "0");
		String background = prefs.getString("background", "bydefault");
		Boolean enable = prefs.getBoolean("enable", true);
		Boolean homekey = prefs.getBoolean("homekey", true);

		SharedPreferences d1 = getSharedPreferences("Prefer",
				Context.MODE_PRIVATE);
		// Writes every value just read back under its own key, so the defaults chosen above are
		// stored; vibrate() and the mp* methods read "vibration" and "sound" with a false default,
		// but after this they see true unless the user turned them off.
		SharedPreferences.Editor Edit = d1.edit();
		Edit.putString("fontsize", font_size);
		Edit.putString("background", background);
		Edit.putBoolean("sound", sound);
		Edit.putBoolean("vibration", vibration);
		Edit.putBoolean("enable", enable);
		Edit.putBoolean("homekey", homekey);
		Edit.putString("fontvalue", font_style);
		Edit.putString("blink", blink_value);
		Edit.commit();

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// Lets this window show over the keyguard.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		Resources res = getResources();
		LinearLayout ll = (LinearLayout) findViewById(R.id.image);

		thumb = (ImageView) findViewById(R.id.thumb_img);
		thumb.setOnTouchListener(this);

		rod = (ImageView) findViewById(R.id.rod);
		batterypic = (ImageView) findViewById(R.id.batterypic);
		lock = (TextView) findViewById(R.id.lock);

		// Keys "0" to "5" pick background1 to background6; any other value, including the default
		// "bydefault", falls back to background1.
		if (background.equals("0")) {
			Drawable drawable = res.getDrawable(R.drawable.background1);
			ll.setBackgroundDrawable(drawable);
		} else if (background.equals("1")) {
			Drawable drawable = res.getDrawable(R.drawable.background2);
			ll.setBackgroundDrawable(drawable);

		} else if (background.equals("2")) {
			Drawable drawable = res.getDrawable(R.drawable.background3);
			ll.setBackgroundDrawable(drawable);
		} else if (background.equals("3")) {
			Drawable drawable = res.getDrawable(R.drawable.background4);
			ll.setBackgroundDrawable(drawable);
		} else if (background.equals("4")) {
			Drawable drawable = res.getDrawable(R.drawable.background5);
			ll.setBackgroundDrawable(drawable);
		} else if (background.equals("5")) {
			Drawable drawable = res.getDrawable(R.drawable.background6);
			ll.setBackgroundDrawable(drawable);
		} else {
			Drawable drawable = res.getDrawable(R.drawable.background1);
			ll.setBackgroundDrawable(drawable);
		}

		// Maps blink key n from "1" to "5" to 2n-1 bounces (1, 3, 5, 7, 9); anything else gives 1.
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
		} else {
			count = 1;
		}

		day = (TextView) findViewById(R.id.day);
		hour = (TextView) findViewById(R.id.hour);

		// Keys "1" to "5" load fonts/f1.ttf to fonts/f5.ttf for day and hour; other values keep
		// the layout's typeface.
		if (font_style.equals("1")) {
			Typeface fonts = Typeface
					.createFromAsset(getAssets(), "fonts/f1.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		} else if (font_style.equals("2")) {
			Typeface fonts = Typeface
					.createFromAsset(getAssets(), "fonts/f2.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		} else if (font_style.equals("3")) {
			Typeface fonts = Typeface
					.createFromAsset(getAssets(), "fonts/f3.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		} else if (font_style.equals("4")) {
			Typeface fonts = Typeface
					.createFromAsset(getAssets(), "fonts/f4.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		} else if (font_style.equals("5")) {
			Typeface fonts = Typeface
					.createFromAsset(getAssets(), "fonts/f5.ttf");
			day.setTypeface(fonts);
			hour.setTypeface(fonts);

		}

		// Keys "1" to "6" give 20 to 45 sp in steps of 5 (size = 15 + 5n); other values keep the
		// layout's size.
		if (font_size.equals("1")) {
			day.setTextSize(20);
			hour.setTextSize(20);
		} else if (font_size.equals("2")) {
			day.setTextSize(25);
			hour.setTextSize(25);
		} else if (font_size.equals("3")) {
			day.setTextSize(30);
			hour.setTextSize(30);
		} else if (font_size.equals("4")) {
			day.setTextSize(35);
			hour.setTextSize(35);
		} else if (font_size.equals("5")) {
			day.setTextSize(40);
			hour.setTextSize(40);
		} else if (font_size.equals("6")) {
			day.setTextSize(45);
			hour.setTextSize(45);
		}

		Calendar cal = Calendar.getInstance();
		// Four or more M letters format the full month name and EEE the short day name, giving
		// text such as "Tue | March 4".
		SimpleDateFormat mon = new SimpleDateFormat("MMMMMMMMMM");
		String mMonth = mon.format(cal.getTime());
		int mDay = cal.get(Calendar.DATE);

		SimpleDateFormat sdf1 = new SimpleDateFormat("EEE");
		Date d = new Date();
		String dayOfTheWeek = sdf1.format(d);

		day.setText(dayOfTheWeek + " " + "|" + " " + mMonth + " " + mDay);

		// A launch whose int extra "kill" is 1 builds the screen and then finishes it at once.
		if (getIntent() != null && getIntent().hasExtra("kill")) {
			if (getIntent().getExtras().getInt("kill") == 1) {
				finish();
			}
		}
	}

	private void getNWInfo(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = telephonyManager.getSimOperatorName();

		TextView textView = (TextView) findViewById(R.id.textView);

		// Shows the SIM operator name, indented by two spaces, with a trailing newline.
		textView.setText("  " + operatorName + "\n");

	}

	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			boolean isPresent = intent.getBooleanExtra("present", false);

			String level = "";

			int scale = intent.getIntExtra("scale", -1);
			int rawlevel = intent.getIntExtra("level", -1);
			int x = 0;
			Log.i("BatteryLevel", intent.getExtras().toString());

			if (isPresent) {
				// Guards the division: with level or scale missing (-1) or scale 0, x stays 0, so
				// the empty icon and "0%" show. Example: level 37 and scale 50 give 3700 / 50 =
				// 74, which picks battery_75.
				if (rawlevel >= 0 && scale > 0) {
					x = (rawlevel * 100) / scale;
				}

				if (x >= 75)
					batterypic.setImageResource(R.drawable.battery_100);
				else if (x >= 50 && x < 75)
					batterypic.setImageResource(R.drawable.battery_75);
				else if (x < 50 && x >= 25)
					batterypic.setImageResource(R.drawable.battery_50);
				else if (x >= 10 && x < 25)
					batterypic.setImageResource(R.drawable.battery_25);
				else if (x < 10)
					batterypic.setImageResource(R.drawable.battery_empty);

				level = String.valueOf(x) + "%" + "\n";
				setBatteryLevelText(level);
			} else {
				setBatteryLevelText("Battery not present!!!");
			}
		}
	};

	private void setBatteryLevelText(String text) {
		textBatteryLevel.setText(text);
	}

	private void registerBatteryLevelReceiver() {
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(battery_receiver, batteryLevelFilter);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking strips the pointer-index bits, so only the kind of action is compared.
		int actionCode = action & MotionEvent.ACTION_MASK;
		// Touch-down starts the lock text blinking and the rod bouncing, and sets touched so that
		// onAnimationRepeat starts counting.
		if ((actionCode == MotionEvent.ACTION_DOWN) & (doneunlock == false)) {
			touched = true;
			Log.i("check", "touch");
			rod.setVisibility(View.VISIBLE);
			imgblink();
			startrodmov();
		}

		// With 1100 ms legs, a count of 5 needs the finger lifted between the 5th repeat at about
		// 5.5 s and the 6th at about 6.6 s.
		if (actionCode == MotionEvent.ACTION_UP) {
			touched = false;
			rod.setVisibility(v.INVISIBLE);
			stopAnimation();
			stopimgblink();
			// Unlocks only when the rod bounced exactly the configured number of times
			if (donecount == count) {
				Log.i("check", "count compared");
				vibrate();
				mpGranted();
				finish();
			} else {
				vibrate();
				mpDenied();
			}
			// Reset on every release, so each touch counts from zero whether or not it unlocked.
			donecount = 0;
		}

		return true;
	}

	private void vibrate() {
		Boolean vibration = prefs.getBoolean("vibration", false);
		if (vibration) {
			Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 500 ms, only when the vibration preference is on.
			v.vibrate(500);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void time() {
		Date date = new Date();
		// 12-hour time with AM/PM, such as "03:07 PM"; it is set only from onResume, so it shows
		// the time of the last resume.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		String str = sdf.format(date);
		hour.setText(str);
	}

	public void imgblink() {
		doneunlock = true;
		// Fades the lock text from opaque to clear over 1 s and back, endlessly (REVERSE with
		// INFINITE), until stopAnimation clears it.
		final AlphaAnimation blinkanimation = new AlphaAnimation(1.0f, 0.0f);

		blinkanimation.setDuration(1000);
		lock.setAnimation(blinkanimation);
		lock.startAnimation(blinkanimation);

		blinkanimation.setInterpolator(new LinearInterpolator());
		blinkanimation.setRepeatCount(Animation.INFINITE);
		blinkanimation.setRepeatMode(Animation.REVERSE);
		Log.i("check", "blink");
	}

	public void stopimgblink() {
	}

	public void startrodmov() {
		doneunlock = true;
		// Moves the rod down by a third of the screen height and back; each leg boundary fires
		// onAnimationRepeat, which counts one bounce.
		animation = new TranslateAnimation(0, 0, 0, height / 3);
		animation.setDuration(1100);
		animation.setFillAfter(false);
		// Caps donecount at 15 per touch, above the largest required count of 9.
		animation.setRepeatCount(15);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(this);
		rod.setAnimation(animation);
		// Beeps once at the start; later beeps come from onAnimationRepeat.
		mpBeep();
		rod.setVisibility(View.VISIBLE);
	}

	public void stopAnimation() {
		// Clearing doneunlock lets the next touch-down start the animations again.
		doneunlock = false;
		rod.clearAnimation();
		lock.clearAnimation();
	}

	@Override
	public void onResume() {
		time();
		context = getApplicationContext();
		super.onResume();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		if (touched) {
			donecount++;
			Log.i("check", "value of donecount" + donecount);
			mpBeep();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onBackPressed() {
		// Back opens the Preferences screen and closes this one instead of returning to the
		// previous screen.
		Intent setting = new Intent(getApplicationContext(), Preferences.class);
		startActivity(setting);
		finish();
	}

	public void mpBeep() {
		Boolean sound = prefs.getBoolean("sound", false);
		if (sound) {
			// Creates a new player on each call and keeps it in mp; the completion listener stops
			// and releases it when the sound ends.
			mp = MediaPlayer.create(Preview_2.this, R.raw.beep);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});
		}
	}

	public void mpGranted() {
		Boolean sound = prefs.getBoolean("sound", false);
		if (sound) {
			// Same pattern as mpBeep with the access-granted sound, played just before onTouch
			// finishes the activity.
			mp = MediaPlayer.create(Preview_2.this, R.raw.access_granted);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});
		}
	}

	public void mpDenied() {
		Boolean sound = prefs.getBoolean("sound", false);
		if (sound) {
			// Played when a release comes at the wrong bounce count.
			mp = MediaPlayer.create(Preview_2.this, R.raw.access_denied);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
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

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(battery_receiver);
		super.onDestroy();
	}
}
