/*
 * Shows the lock settings screen, stored in the "finger_setting" preferences, and reacts to
 * changes in them. Each change, plus one forced call at creation, starts or stops MyLockService
 * according to "enable", attaches click handlers to four action entries, and copies eight settings
 * into the "Prefer" store, which Preview_1 reads. An interstitial ad is requested during creation
 * and shown as soon as it loads. The change listener registered in onCreate is removed in
 * onDestroy, and back navigation goes to Starting_Act.
 */
package com.callelin.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	Activity context;
	boolean enable = false;
	Utility utils = new Utility();
	private InterstitialAd admob_Interstitial_Ads;
	SharedPreferences sharedPrefs;
	static int countBlink;
	static int scrHeight;
	static int scrWidth;
	static boolean blinksel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Pointing the manager at "finger_setting" before inflating makes the entries from
		// R.xml.finger_setting read and write the same file that is opened on the next line, so
		// the listener sees their edits.
		getPreferenceManager().setSharedPreferencesName("finger_setting");
		addPreferencesFromResource(R.xml.finger_setting);
		sharedPrefs = getSharedPreferences("finger_setting", MODE_PRIVATE);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);

		// Runs the change handler once with a null key, which it never reads, so the service state
		// and the "Prefer" copy match the stored settings before any edit.
		this.onSharedPreferenceChanged(sharedPrefs, null);

		context = this;

		admob_Interstitial_Ads = new InterstitialAd(this);
		admob_Interstitial_Ads.setAdUnitId(getString(R.string.interstitial_full_screen));

		AdRequest adRequest = new AdRequest.Builder().build();
		admob_Interstitial_Ads.loadAd(adRequest);

		admob_Interstitial_Ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad the moment it finishes loading, right after the settings screen
                // opens; the empty callbacks below leave a failed load or a close without any
                // action.
                displayInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdClosed() {
            }
        });

    }

	
	 public void displayInterstitial() {
	        // show() is only reached once the ad reports it is ready.
	        if (admob_Interstitial_Ads.isLoaded()) {
	            admob_Interstitial_Ads.show();
	            
	        }
	    }

	
	@Override
	@SuppressLint("NewApi")
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {

		PreferenceManager prefManager = getPreferenceManager();
		prefManager.setSharedPreferencesMode(MODE_PRIVATE);

		getSharedPreferences("Prefer", MODE_PRIVATE);
		SharedPreferences.Editor edit = (getSharedPreferences("Prefer",
				MODE_PRIVATE)).edit();
		edit.commit();
		

		// A missing "enable" counts as true, so the lock service runs until the user turns it off;
		// this runs on every change, so editing any setting issues the start or stop again.
		enable = sharedPrefs.getBoolean("enable", true);
		if (enable) {
			Intent i = new Intent(this, MyLockService.class);
			startService(i);
		} else {
			Intent i = new Intent(this, MyLockService.class);
			stopService(i);
		}

		// ******************************myname************************************
		
		Preference myaboutpref = findPreference("mynamelwp");
		
		
			// Handlers are attached again on every change; each returns false, so the click is
			// reported as not consumed after its action runs.
			myaboutpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				Utility.myname(getApplicationContext());
				return false;
			}

			

		});

		// ******************************howtouse************************************

		Preference howpref = findPreference("howto");
		howpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(getApplicationContext(), HowToUse.class);
				startActivity(i);
				return false;
			}
		});

		// *********************************PREVIEW************************************
		
		Preference previewpref = findPreference("preview");
		previewpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				

				Intent i = new Intent(getApplicationContext(),
						Preview_2.class);
				startActivity(i);
				// Closing the settings screen after launching the preview keeps it from staying
				// beneath the preview.
				finish();

				return false;
			}
		});

		// ***************************autumnleaves**************************'''

		final Preference awesomepref = findPreference("autumnleaves");
		awesomepref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				Utility.autumnleaves(getApplicationContext());
				return false;
			}

		});

		// Strings that were never set fall back to "bydefault", which Preview_1 treats as no
		// match: background1, a blink count of 1, and the layout's own font and size.
		Boolean sound = sharedPrefs.getBoolean("sound", true);
		Boolean vibration = sharedPrefs.getBoolean("vibration", true);
		Boolean enable = sharedPrefs.getBoolean("enable", true);
		Boolean homekey = sharedPrefs.getBoolean("homekey", true);
		
		String Font_size = sharedPrefs.getString("fontsize", "bydefault");
		String bg = sharedPrefs.getString("background", "bydefault");
		String font_style = sharedPrefs.getString("fontvalue", "bydefault");
		String blink_value = sharedPrefs.getString("blink", "bydefault");
		
		SharedPreferences.Editor Edit = (getSharedPreferences("Prefer",
				MODE_PRIVATE)).edit();

		Edit.putString("fontsize", Font_size);
		Edit.putString("background", bg);
		Edit.putBoolean("sound", sound);
		Edit.putBoolean("vibration", vibration);
		Edit.putBoolean("enable", enable);
		Edit.putBoolean("homekey", homekey);
		Edit.putString("fontvalue", font_style);
		Edit.putString("blink", blink_value);
		Edit.commit();

	}

	@Override
	public void onBackPressed() {
		// Back opens Starting_Act and closes this screen, instead of returning to whatever started
		// it.
		Intent startmainact = new Intent(getApplicationContext(),
				Starting_Act.class);
		startActivity(startmainact);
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

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the destroyed activity no longer receives
		// setting changes.
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

}
