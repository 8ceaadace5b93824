/*
 * At process start, AppCompat is allowed to load vector drawables from resources. The "AD" and
 * "CURRENT_LOCATION" preference files are then emptied, so their values last for one run of the
 * process. Finally AdMob is initialized with the app id.
 */
package com.callelin.lock;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class My_Applicaton extends MultiDexApplication
{
    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        SharedPreferences shared = getSharedPreferences("AD", MODE_PRIVATE);
        shared.edit().clear().apply();

        SharedPreferences sharedPreferences = getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();

//        Initialize AdMob
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }
}
