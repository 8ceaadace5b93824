/*
 * Shows a preview of the lock screen, styled from the "Prefer" settings, and closes when the user
 * holds the thumb image for exactly the chosen number of rod swings. onCreate rewrites and reads
 * the settings, then applies the background, font, text size and date; onResume writes the time.
 * Touching the thumb starts a blinking label and a bouncing rod animation. Repeats of that
 * animation are counted in onAnimationRepeat while the finger is down and compared with the target
 * on release. A battery receiver, registered in onCreate and removed in onDestroy, keeps the
 * battery icon and percentage current, and the carrier name is shown once.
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

@SuppressWarnings("deprecation")
public class Preview_1 extends Activity implements View.OnTouchListener, Animation.AnimationListener {
	ImageView thumb;
	ImageView rod;
	ImageView batterypic;
	Animation animation;
	TextView lock;
	int height;
	int width;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences.Editor edit;

	TextView day;
	TextView hour;
	TextView date;

	MediaPlayer mp;
	static Context context;
	/**
	 * Target number of rod repeats, set from "blink" in onCreate.
	 */
	int count;
	boolean play;
	TextView textBatteryLevel = null;

	/**
	 * Rod repeats counted during the current touch; reset to 0 on every release.
	 */
	int donecount = 0;
	/**
	 * True from touch-down until release, so another ACTION_DOWN during the animation does not
	 * restart it.
	 */
	boolean doneunlock = false;
	boolean done = false;

	/**
	 * True only while the finger is down; onAnimationRepeat counts a repeat only then.
	 */
	boolean touched = false;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		context = this;
		context = getApplicationContext();
		setContentView(R.layout.preview_app);

		textBatteryLevel = (TextView) findViewById(R.id.batterytxtview);
		// onReceive runs on the main thread, so it cannot run before onCreate returns; by then
		// both textBatteryLevel and batterypic, which is found further down, are set.
		registerBatteryLevelReceiver();

		getNWInfo(context);

		prefs = getSharedPreferences("Prefer", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		String Font_size = prefs.getString("fontsize", "bydefault");
		String fontStyle = prefs.getString("fontvalue", "bydefault");
		Boolean sound = prefs.getBoolean("sound", true);
		Boolean vibration = prefs.getBoolean("vibration", true);
		// The default here is "0", unlike the "bydefault" the settings screen writes; both lead to
		// a count of 1.
		String blink = prefs.getString("blink", "0");
		String bgValue = prefs.getString("background", "bydefault");
		Boolean enable = prefs.getBoolean("enable", true);
		Boolean homekey = prefs.getBoolean("homekey", true);

		// Writes every value back with its default applied, so all eight keys exist after
		// onCreate. Later reads with a false default, in vibrate() and the sound methods,
		// therefore get the stored value, which is true for a key that was never set.
		SharedPreferences.Editor Edit = (getSharedPreferences("Prefer",MODE_PRIVATE)).edit();
		Edit.putString("fontsize", Font_size);
		Edit.putString("background", bgValue);
		Edit.putBoolean("sound", sound);
		Edit.putBoolean("vibration", vibration);
		Edit.putBoolean("enable", enable);
		Edit.putBoolean("homekey", homekey);
		Edit.putString("fontvalue", fontStyle);
		Edit.putString("blink", blink);
		Edit.commit();
		// ******************************DESIGN DISPLAY**************************************

		Display display = getWindowManager().getDefaultDisplay();
		// Height sets the rod's travel in startrodmov, a third of the screen.
		width = display.getWidth();
		height = display.getHeight();
		
		// Lets this window appear above the keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		Resources resource = getResources();

		LinearLayout imglinearlayout = (LinearLayout) findViewById(R.id.image);

		thumb = (ImageView) findViewById(R.id.thumb_img);
		thumb.setOnTouchListener(this);
		rod = (ImageView) findViewById(R.id.rod);
		batterypic=(ImageView)findViewById(R.id.batterypic);
		lock = (TextView) findViewById(R.id.lock);

		// **********************************SET BACKGROUND******************************************
		if (bgValue.equals("0")) {
			Drawable draw = resource.getDrawable(R.drawable.background1);
			imglinearlayout.setBackgroundDrawable(draw);
		} else if (bgValue.equals("1")) {
			Drawable draw = resource.getDrawable(R.drawable.background2);
			imglinearlayout.setBackgroundDrawable(draw);
		} else if (bgValue.equals("2")) {
			Drawable draw = resource.getDrawable(R.drawable.background3);
			imglinearlayout.setBackgroundDrawable(draw);
		} else if (bgValue.equals("3")) {
			Drawable draw = resource.getDrawable(R.drawable.background4);
			imglinearlayout.setBackgroundDrawable(draw);
		} else if (bgValue.equals("4")) {
			Drawable draw = resource.getDrawable(R.drawable.background5);
			imglinearlayout.setBackgroundDrawable(draw);
		} else if (bgValue.equals("5")) {
			Drawable draw = resource.getDrawable(R.drawable.background6);
			imglinearlayout.setBackgroundDrawable(draw);

		} else {
			Drawable draw = resource.getDrawable(R.drawable.background1);
			imglinearlayout.setBackgroundDrawable(draw);
		}

		// Key n from 1 to 5 requires 2n-1 repeats, e.g. "3" gives 5; any other value requires 1.
		if (blink.equals("1")) {
			count = 1;
		} else if (blink.equals("2")) {
			count = 3;
		} else if (blink.equals("3")) {
			count = 5;
		} else if (blink.equals("4")) {
			count = 7;
		} else if (blink.equals("5")) {
			count = 9;
		} else {
			count = 1;
		}

		// ******************************SETFONTSIZE******************************************

		day = (TextView) findViewById(R.id.day);
		hour = (TextView) findViewById(R.id.hour);

		// Only day and hour get the asset font; an unmatched value keeps the layout typeface.
		if (fontStyle.equals("1")) {

			Typeface custumfont = Typeface.createFromAsset(getAssets(),
					"fonts/f1.ttf");
			day.setTypeface(custumfont);
			hour.setTypeface(custumfont);

		} else if (fontStyle.equals("2")) {

			Typeface custumfont = Typeface.createFromAsset(getAssets(),
					"fonts/f2.ttf");
			day.setTypeface(custumfont);
			hour.setTypeface(custumfont);
		} else if (fontStyle.equals("3")) {

			Typeface custumfont = Typeface.createFromAsset(getAssets(),
					"fonts/f3.ttf");
			day.setTypeface(custumfont);
			hour.setTypeface(custumfont);

		} else if (fontStyle.equals("4")) {

			Typeface custumfont = Typeface.createFromAsset(getAssets(),
					"fonts/f4.ttf");
			day.setTypeface(custumfont);
			hour.setTypeface(custumfont);

		} else if (fontStyle.equals("5")) {

			Typeface custumfont = Typeface.createFromAsset(getAssets(),
					"fonts/f5.ttf");
			day.setTypeface(custumfont);
			hour.setTypeface(custumfont);
		}

		// Key n from 1 to 6 gives 15+5n sp, e.g. "4" gives 35; other values keep the layout size.
		if (Font_size.equals("1")) {
			day.setTextSize(20);
			hour.setTextSize(20);

		} else if (Font_size.equals("2")) {

			day.setTextSize(25);
			hour.setTextSize(25);
		} else if (Font_size.equals("3")) {
			day.setTextSize(30);
			hour.setTextSize(30);

		} else if (Font_size.equals("4")) {
			day.setTextSize(35);
			hour.setTextSize(35);

		} else if (Font_size.equals("5")) {
			day.setTextSize(40);
			hour.setTextSize(40);

		}else if (Font_size.equals("6")) {
			day.setTextSize(45);
			hour.setTextSize(45);

		}

		// ******************************DATETIME******************************************
		Calendar cal = Calendar.getInstance();
		// Builds the short weekday, a bar, the full month name and the unpadded day of the month.
		SimpleDateFormat monthformat = new SimpleDateFormat("MMMMMMMMMM");
		String mMonth = monthformat.format(cal.getTime());
		int mDay = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat sdf = new SimpleDateFormat("EEE");
		Date d = new Date();
		String dayofweek = sdf.format(d);
		day.setText(dayofweek + " " + "|" + " " + mMonth + " " + mDay
				+ "".toUpperCase());

		// ******************************KILL*THIS*ACTIVITY******************************************
		if (getIntent() != null && getIntent().hasExtra("kill")
				&& getIntent().getExtras().getInt("kill") == 1) {
			finish();

		}

	}

	/**
	 * The operator name is read once here and is not refreshed afterwards.
	 */
	private void getNWInfo(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperatorName = manager.getSimOperatorName();
		TextView carrier = (TextView) findViewById(R.id.textView);

		carrier.setText("  " + simOperatorName + "\n");
	}

	private void setBatteryLevelText(String text) {
		textBatteryLevel.setText(text);
	}

	private void registerBatteryLevelReceiver() {
		IntentFilter batteryLevelFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(battery_receiver, batteryLevelFilter);
	}

	private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
		public void onReceive(Context c, Intent intent) {
			final boolean present = intent.getBooleanExtra(
					BatteryManager.EXTRA_PRESENT, false);
			final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
					-1);
			final int rawlevel = intent.getIntExtra(
					BatteryManager.EXTRA_LEVEL, -1);
			int batteryLevel = 0;
			final Bundle extras = intent.getExtras();
			Log.i("BatteryLevel", extras.toString());

			if (present) {
				// Integer percentage, e.g. level 37 of scale 50 gives 74, which falls in the 50–74
				// band and shows battery_75. A missing level or scale leaves it at 0, which shows
				// the empty icon and "0%".
				if (rawlevel >= 0 && scale > 0) {
					batteryLevel = (rawlevel * 100) / scale;
				}

			
				// The bands are 75 and up, 50–74, 25–49, 10–24 and below 10, so every value gets
				// an icon.
				if (batteryLevel >= 75) {
					
					batterypic.setImageResource(R.drawable.battery_100);
					
				} else if (batteryLevel >= 50 && batteryLevel < 75) {
					batterypic.setImageResource(R.drawable.battery_75);
				} else if (batteryLevel < 50 && batteryLevel >= 25) {
					batterypic.setImageResource(R.drawable.battery_50);
				} else if (batteryLevel >= 10 && batteryLevel < 25) {
					batterypic.setImageResource(R.drawable.battery_25);
				} else if (batteryLevel < 10) {
					batterypic.setImageResource(R.drawable.battery_empty);
				} 

				String Value = batteryLevel + "%" + "\n";
				setBatteryLevelText(Value);

			} else {
				setBatteryLevelText("Battery not present!!!");
			}
		}

	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking strips the pointer index, so only the first finger down and the last finger up
		// match below.
		final int actionPerformed = event.getAction() & MotionEvent.ACTION_MASK;
		if (actionPerformed == MotionEvent.ACTION_DOWN && !(doneunlock)) {
			touched = true;
			Log.i("check", "touch");
			rod.setVisibility(View.VISIBLE);
			imgblink();
			startrodmov();

		}

		if (actionPerformed == MotionEvent.ACTION_UP) {
			touched = false;
			rod.setVisibility(View.INVISIBLE);
			stopAnimation();
			stopimgblink();

			// The release must come after exactly count repeats. With "blink" set to "3" (count 5)
			// and 1100 ms per leg, the fifth and sixth repeats fire at about 5.5 s and 6.6 s;
			// lifting between them closes the preview, and lifting at any other time plays the
			// denied sound.
			if (donecount == count) {
				Log.i("check", "count compared");
				vibrate();
				mpGranted();
				finish();
			} else {
				vibrate();
				mpDenied();
			}
			// Reset after every release so the next touch counts from zero.
			donecount = 0;
		}
		return true;
	}

	// ************************VIBRATE***********************
	private void vibrate() {
		// The false default is not used in practice, since onCreate has already stored the key.
		Boolean vibration = prefs.getBoolean("vibration", false);
		if (vibration) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(500);
		}
	}

	// *********************TIME CONVERT***********************
	@SuppressLint("SimpleDateFormat")
	private void time() {
		Date date = new Date();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
		String time = dateFormat.format(date);
		hour.setText(time);
	}

	// **************************BLINK************************
	public void imgblink() {
		doneunlock = true;
		// Fades the lock label fully out and back in, one second each way, until stopAnimation
		// clears it.
		final AlphaAnimation blinkanimation = new AlphaAnimation(1, 0);
		blinkanimation.setDuration(1000);
		lock.setAnimation(blinkanimation);

		lock.startAnimation(blinkanimation);
		blinkanimation.setInterpolator(new LinearInterpolator());
		blinkanimation.setRepeatCount(Animation.INFINITE);
		blinkanimation.setRepeatMode(Animation.REVERSE);
		Log.i("check", "blink");
	}

	// ***************************IMGMOVE*************************
	public void startrodmov() {
		doneunlock = true;

		// Moves the rod down a third of the screen height and back. 15 repeats give 16 legs of
		// 1100 ms, about 17.6 s, and the largest target of 9 fits well inside them.
		animation = new TranslateAnimation(0, 0, 0, height / 3);
		animation.setDuration(1100);
		animation.setFillAfter(false);
		animation.setRepeatCount(15);
		animation.setRepeatMode(Animation.REVERSE);
		// This activity receives the repeat callbacks that drive donecount.
		animation.setAnimationListener(this);
		rod.setAnimation(animation);
		// One beep at the start; each counted repeat beeps again.
		mpBeep();
		rod.setVisibility(View.VISIBLE);
	}

	public void stopAnimation() {
		// Clearing doneunlock lets the next touch start the animations again.
		doneunlock = false;
		rod.clearAnimation();
		lock.clearAnimation();
	}

	public void stopimgblink() {
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Repeats are counted only while the finger is down.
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

		// super is not called, so back opens Starting_Act and finish() alone closes the preview.
		Intent startmainact = new Intent(getApplicationContext(),
				Starting_Act.class);
		startActivity(startmainact);
		finish();
	}

	// **************************MP PLAY***************************
	public void mpBeep() {
		Boolean sound = prefs.getBoolean("sound", false);
		if (sound) {
			// Creates a new player for each beep, and its completion listener releases it; mp only
			// refers to the most recent one.
			mp = MediaPlayer.create(this, R.raw.beep);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
			mp = MediaPlayer.create(this, R.raw.access_granted);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
			mp = MediaPlayer.create(this, R.raw.access_denied);
			mp.start();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mp.release();
				}
			});

		}
	}

	public void onPause() {
		super.onPause();

	}

	public void onResume() {
		// The clock is written only here, so it shows the time of the last resume and does not
		// update while visible.
		time();
		 
		context = getApplicationContext();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBatteryLevelReceiver in onCreate.
		unregisterReceiver(battery_receiver);
		super.onDestroy();
	}
	
}
