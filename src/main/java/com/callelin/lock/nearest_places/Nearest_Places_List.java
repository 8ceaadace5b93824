/*
 * Shows a tabbed screen of nearby places. onCreate inflates the layout and starts loading an
 * interstitial ad into a static field. It then binds a ViewPager, filled by PlacesPagerAdapter, to
 * the TabLayout so that tabs and pages stay in step. The ad is only requested here, and no code in
 * this class shows it.
 */
package com.callelin.lock.nearest_places;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.callelin.lock.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

public class Nearest_Places_List extends AppCompatActivity
{
    /**
     * Static, so the ad outlives this activity instance and other classes in the package can reach
     * it. Each onCreate replaces it with a new instance.
     */
    static InterstitialAd interstitialAd;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_placelistview);

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_1));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6");
        adRequestBuilder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
        // Loading is asynchronous, and the ad becomes showable only after the request finishes.
        interstitialAd.loadAd(adRequestBuilder.build());

        TabLayout my_tab_layout = findViewById(R.id.my_tab_layout);
        final ViewPager wrap_viewPager = findViewById(R.id.nearby_places_viewpager);
        wrap_viewPager.setAdapter(new PlacesPagerAdapter(getSupportFragmentManager()));
        // Tab titles come from the adapter's page titles, so the adapter must be set on the pager
        // before this call.
        my_tab_layout.setupWithViewPager(wrap_viewPager);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }


}
