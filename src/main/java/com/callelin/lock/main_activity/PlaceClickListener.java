/*
 * Handles a tap on a favourite place tile. When the shared interstitial is loaded and "remove_ads"
 * reads true, its default, it shows the ad and leaves opening the map to PlaceAdListener;
 * otherwise it opens the place's map at once through the fragment.
 */
package com.callelin.lock.main_activity;

import android.content.Context;
import android.view.View;

import com.callelin.lock.nearest_places.NearbyPlace;

class PlaceClickListener implements View.OnClickListener{
    final Gps_Main_Activity.NearbyPlacesFragment.NearbyMixedAdapter adapter;
    final NearbyPlace place;

    PlaceClickListener(Gps_Main_Activity.NearbyPlacesFragment.NearbyMixedAdapter adapter, NearbyPlace place) {
        this.adapter = adapter;
        this.place = place;
    }

    @Override
    public void onClick(View v) {
        if(Gps_Main_Activity.interstitialAd.isLoaded() && adapter.context.getSharedPreferences("REMOVE_ADS",Context.MODE_PRIVATE).getBoolean("remove_ads",true)) {
            Gps_Main_Activity.interstitialAd.show();
            // The listener is set after show, and it only acts once the ad closes.
            Gps_Main_Activity.interstitialAd.setAdListener(new PlaceAdListener(PlaceClickListener.this));
        }else{
            adapter.getOuterFragment().openNearbyPlace(place.getType(),place.getIcon());
        }
    }
}
