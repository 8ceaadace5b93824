/*
 * After the shared interstitial closes, reloads it for the next click and opens the map for the
 * tapped place, reaching the fragment through the PlaceClickListener that showed the ad.
 */
package com.callelin.lock.main_activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class PlaceAdListener extends AdListener {
    final PlaceClickListener listener;
    PlaceAdListener(PlaceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        Gps_Main_Activity.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
        listener.adapter.getOuterFragment().openNearbyPlace(listener.place.getType(),listener.place.getIcon());
        super.onAdClosed();
    }
}
