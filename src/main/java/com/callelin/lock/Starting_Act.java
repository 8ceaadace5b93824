/*
 * Main menu screen: on creation it requests a banner ad and a full-screen interstitial, and shows
 * the interstitial as soon as that loads. Buttons lead to the preview screen, the preferences, the
 * publisher's store search, a share chooser or a web page. Several handlers first try to show the
 * interstitial, which does nothing unless it has loaded. Back leads to App_Link.
 */
package com.callelin.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Starting_Act extends Activity implements View.OnClickListener {

	Button preview, setting, like_us, more_apps, share_this_app;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private InterstitialAd admob_Interstitial;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.starting_act);

		initialize_Variables();

		// Initialises the Facebook SDK and logs an app-activation event.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		AppEventsLogger.activateApp(this);

		admob_Interstitial = new InterstitialAd(this);

		admob_Interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
		AdView adView = (AdView) this.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		
		admob_Interstitial.loadAd(adRequest);
		//calling display interstitial method when ad is loaded
		admob_Interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

		

	}

	public void displayInterstitial() {
		// Shows the interstitial only once it has loaded; otherwise the call does nothing, so
		// button handlers can call it at any time.
		if (admob_Interstitial.isLoaded()) {
			admob_Interstitial.show();
		}
	}

	private void initialize_Variables() {

		preview = (Button) findViewById(R.id.preview_btn);

		share_this_app = (Button) findViewById(R.id.share_this_app);
		like_us = (Button) findViewById(R.id.like_us);
		more_apps = (Button) findViewById(R.id.more_apps);
		setting = (Button) findViewById(R.id.setting_btn);

		preview.setOnClickListener(this);

		like_us.setOnClickListener(this);
		setting.setOnClickListener(this);
		more_apps.setOnClickListener(this);
		share_this_app.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int get_id = v.getId();
		switch (get_id) {

		// Preview and settings replace this screen through finish(), while the store, share and
		// like actions leave it open.
		case R.id.preview_btn:
			Intent preview = new Intent(getApplicationContext(),
					Preview_1.class);
			startActivity(preview);
			finish();
			break;

		case R.id.setting_btn:
			displayInterstitial();
			Intent setting = new Intent(getApplicationContext(),
					Preferences.class);
			startActivity(setting);
			finish();
			break;

		case R.id.more_apps:
			displayInterstitial();
			// Opens the store search for the given publisher, or shows a toast when offline.
			Utility.moreapps(context, "Sample Publisher");
			break;

		case R.id.share_this_app:
			displayInterstitial();
			Utility.share(context);
			break;

		case R.id.like_us:
			// Opens the web page directly, without the connectivity check that the Utility helpers
			// make.
			Intent pubPage = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/samplepage"));
			pubPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(pubPage);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// App_Link replaces this screen when back is pressed.
		Intent i = new Intent(getApplicationContext(), App_Link.class);
		startActivity(i);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
