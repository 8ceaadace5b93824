/*
 * Screen where the user types a destination and is sent to turn-by-turn navigation in the Maps
 * app. Suggestions come from the bookmarks Book_Mark saves under the "set" key in
 * "gps_tracker_prefs". They are read once in onCreate, so bookmarks added later appear only after
 * the activity is recreated. Go validates the typed name and launches navigation with it. Skip
 * launches navigation with an empty query after half a second. The background image and the native
 * ad are loaded the same way as on the bookmark screen.
 */
package com.callelin.lock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.HashSet;
import java.util.Set;

public class FindRoute_Source2Destination extends AppCompatActivity implements View.OnClickListener {

    /**
     * Snapshot of the bookmark set taken in onCreate; it is not refreshed after that.
     */
    String[] places;
    AppCompatAutoCompleteTextView destinationInput;
    ArrayAdapter<String> placesAdapter;
    AppCompatButton goButton, skipButton;


    /**
     * Same steps as Book_Mark.populateNativeAd against the same view ids: each asset view is
     * registered and filled, missing price, store or rating are set INVISIBLE, and setNativeAd
     * comes last.
     */
    private void populateNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ImageView imageView = adView.findViewById(R.id.appinstall_app_icon);
        adView.setIconView(imageView);
        if(nativeAd.getIcon() != null)
            imageView.setImageDrawable(nativeAd.getIcon().getDrawable());

        TextView headline = adView.findViewById(R.id.appinstall_headline);
        adView.setHeadlineView(headline);
        if(nativeAd.getHeadline() != null)
            headline.setText(nativeAd.getHeadline());

        TextView body = adView.findViewById(R.id.appinstall_body);
        adView.setBodyView(body);
        if(nativeAd.getBody() != null)
            body.setText(nativeAd.getBody());

        Button button = adView.findViewById(R.id.appinstall_call_to_action);
        adView.setCallToActionView(button);
        if(nativeAd.getCallToAction() != null)
            button.setText(nativeAd.getCallToAction());

        if (nativeAd.getVideoController().hasVideoContent()) {
            adView.setMediaView(adView.findViewById(R.id.appinstall_media));
        } else {
            try {
                ImageView imageView1;
                if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                    Drawable image = nativeAd.getImages().get(0).getDrawable();
                    if (image != null) {
                        imageView1 = adView.findViewById(R.id.appinstall_image_asset);
                        adView.setImageView(imageView1);
                        Glide.with(this).load(image).into(imageView1);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        TextView priceView = adView.findViewById(R.id.appinstall_price);
        adView.setPriceView(priceView);
        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            priceView.setText(nativeAd.getPrice());
        }

        TextView storeView = adView.findViewById(R.id.appinstall_store);
        adView.setStoreView(storeView);
        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            storeView.setText(nativeAd.getStore());
        }

        RatingBar ratingBar = adView.findViewById(R.id.appinstall_stars);
        adView.setStarRatingView(ratingBar);
        if (nativeAd.getStarRating() == null) {
            ratingBar.setVisibility(View.INVISIBLE);
        } else {
            ratingBar.setRating(nativeAd.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_go:
                String placeName = destinationInput.getText().toString().trim();
                String toastNotify;

                // The length check applies after trimming, so "NY" or "  ab " is rejected while
                // "Rome" passes.
                if (placeName.length() <= 2) {

                    toastNotify = "Please Enter your destination First !";

                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("google.navigation:q=" + Uri.encode(placeName)+"&mode=d"));
                    intent.setPackage("com.google.android.apps.maps");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        // A successful launch breaks out here, so the toast below shows only for
                        // short input or when Maps is missing.
                        break;
                    } else
                        toastNotify = "Please Install Google Map Application First !";
                }
                Toast.makeText(this, toastNotify, Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_skip:
                // The Handler is bound to the main thread's looper, and the launch runs 500 ms
                // after the tap.
                new Handler().postDelayed(() -> {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("google.navigation:q="));
                    intent1.setPackage("com.google.android.apps.maps");
                    if (intent1.resolveActivity(getPackageManager()) != null)
                        startActivity(intent1);
                    else {
                        Toast.makeText(this, "Please Install Google Map Application First !", Toast.LENGTH_LONG).show();

                    }
                }, 500);
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_google_navigation);

        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(R.drawable.bg_source2destination);

        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                RelativeLayout relativeLayout = findViewById(R.id.source2destination_root);
                relativeLayout.setBackground(resource);

                return true;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
        // As on the bookmark screen, the listener sets the root background and returns true;
        // submit loads without a view target.
        requestBuilder.submit();

        destinationInput = findViewById(R.id.autoComplete);

        // Same file and key that Book_Mark writes.
        SharedPreferences prefs = getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE);
        Set<String> bookmarks = prefs.getStringSet("set", new HashSet<>());

        // Copies the set into an array, because the adapter's array constructor takes one.
        places = bookmarks.toArray(new String[bookmarks.size()]);

        placesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places);

        destinationInput.setAdapter(placesAdapter);
        // Suggestions appear once a single character is typed.
        destinationInput.setThreshold(1);

        goButton = findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);

        skipButton = (AppCompatButton) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);




        // native advance here
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_bookmark));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                UnifiedNativeAdView adView = findViewById(R.id.app_install_nativeAdParentView_main);
                populateNativeAd(this,unifiedNativeAd,adView);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("xcxcxc", "Native Ad clicked");
            }

        };


        builder.withAdListener(adListener);
        NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        nativeAdOptions.setVideoOptions(videoOptions);


        builder.withNativeAdOptions(nativeAdOptions.build());
        AdLoader adLoader = builder.build();

        AdRequest.Builder builder_ads = new AdRequest.Builder();
        // Requests from these three registered devices are served test ads.
        builder_ads.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
        builder_ads.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
        builder_ads.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");


        // The loaded ad comes back through onUnifiedNativeAdLoaded above.
        adLoader.loadAd(builder_ads.build());

    }

    @Override
    protected void onStart() {
        // Applies fade-in and fade-out animations to the pending transition when the screen starts
        // and when it pauses.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        super.onStart();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        super.onPause();
    }

}
