/*
 * Shows a page of promotional images and sends each tap to a matching action. onCreate inflates
 * the layout, registers this activity as the click listener for every image it finds, and starts
 * the install-button animations. onClick then maps each view id to its action. Each ad image
 * shares its Utility call with one install button, ok just closes the page, and close opens
 * Starting_Act before closing.
 */
package com.callelin.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class App_Link extends Activity implements View.OnClickListener {
	/**
	 * Application context passed to the Utility calls. It is assigned only after the views are
	 * wired, which is enough because onClick cannot run before onCreate returns.
	 */
	Context context;

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_link);
		initialize_Variable();
		context = getApplicationContext();
	}

	private void initialize_Variable() {
		// initialize
		ImageView music_player_ad = (ImageView) findViewById(R.id.music_player_ad);
		music_player_ad.setOnClickListener(this);

		ImageView fingerprint_lock_ad_new = (ImageView) findViewById(R.id.fingerprint_lock_ad_new);
		fingerprint_lock_ad_new.setOnClickListener(this);

		ImageView route_finder_ad = (ImageView) findViewById(R.id.route_finder_ad);
		route_finder_ad.setOnClickListener(this);

		ImageView flash_on_call_ad = (ImageView) findViewById(R.id.flash_on_call_ad);
		flash_on_call_ad.setOnClickListener(this);

		ImageView install_btn_1 = (ImageView) findViewById(R.id.install_btn_1);
		install_btn_1.setOnClickListener(this);

		ImageView install_btn_2 = (ImageView) findViewById(R.id.install_btn_2);
		install_btn_2.setOnClickListener(this);

		ImageView install_btn_3 = (ImageView) findViewById(R.id.install_btn_3);
		install_btn_3.setOnClickListener(this);

		ImageView install_btn_4 = (ImageView) findViewById(R.id.install_btn_4);
		install_btn_4.setOnClickListener(this);

		ImageView more_apps = (ImageView) findViewById(R.id.moreapps);
		more_apps.setOnClickListener(this);

		ImageView ok = (ImageView) findViewById(R.id.ok);
		ok.setOnClickListener(this);

		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);

		// anim1 is a single Animation object started on three buttons, so those three share its
		// timing; only install_btn_2 gets anim2.
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim1);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim2);

		install_btn_1.startAnimation(anim1);
		install_btn_2.startAnimation(anim2);
		install_btn_3.startAnimation(anim1);
		install_btn_4.startAnimation(anim1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			finish();
			break;

		// Close opens Starting_Act first and then finishes, so the user lands there rather than
		// back on the screen that launched this one.
		case R.id.close:
			Intent intent = new Intent(getApplicationContext(),
					Starting_Act.class);
			startActivity(intent);
			finish();
			break;
		// Pairs that share a call: music_player_ad with install_btn_1, route_finder_ad with
		// install_btn_2, fingerprint_lock_ad_new with install_btn_3, and flash_on_call_ad with
		// install_btn_4.
		case R.id.music_player_ad:
			Utility.music_player(context);
			break;
		case R.id.install_btn_1:
			Utility.music_player(context);
			break;

		case R.id.route_finder_ad:
			Utility.routefinder(context);
			break;
		case R.id.install_btn_2:
			Utility.routefinder(context);
			break;

		case R.id.fingerprint_lock_ad_new:
			Utility.fingerprint_lock_ad_new(context);
			break;
		case R.id.install_btn_3:
			Utility.fingerprint_lock_ad_new(context);
			break;

		case R.id.flash_on_call_ad:
			Utility.flashoncall(context);
			break;
		case R.id.install_btn_4:
			Utility.flashoncall(context);
			break;
		default:
			break;
		}
	}
}
