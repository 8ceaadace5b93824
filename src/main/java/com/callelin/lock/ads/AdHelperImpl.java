/*
 * attach stores the activity, which is used only to read its REMOVE_ADS preference. showAd shows
 * nothing unless the static interstitial has finished loading and remove_ads is true, which is
 * also its default.
 */
package com.callelin.lock.ads;

import android.app.Activity;
import android.content.Context;

import com.callelin.lock.main_activity.Gps_Main_Activity;

/**
 * Shows Gps_Main_Activity's interstitial when it is loaded and ads are on, as every other ad call
 * site does.
 */
public class AdHelperImpl implements AdHelper {
    Activity activity;

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showAd() {
        // The preference is read through activity, so attach has to come first.
        if (Gps_Main_Activity.interstitialAd.isLoaded() && activity.getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE).getBoolean("remove_ads", true)) {
            Gps_Main_Activity.interstitialAd.show();
        }
    }
}
