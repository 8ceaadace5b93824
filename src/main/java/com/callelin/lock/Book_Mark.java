/*
 * Keeps a list of place names the user saves and shows it in a list. The names are stored as a
 * string set under the key "set" in the "gps_tracker_prefs" preferences. onCreate copies that set
 * into bookmarkItems, which backs the list adapter. Adding a name and clearing the list both write
 * to preferences first, then change bookmarkItems and notify the adapter, so the screen and the
 * stored set stay in step. Tapping a row starts navigation in the Maps app. The screen also loads
 * its background through Glide and requests a native ad, which populateNativeAd fills into the ad
 * view.
 */
package com.callelin.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callelin.lock.ads.AdHelper;
import com.callelin.lock.ads.AdHelperImpl;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Book_Mark extends Activity {

    /**
     * Text box whose content bookmarkLocation saves; it is emptied after each save.
     */
    EditText bookmarkInput;
    ListView bookmarkList;

    /**
     * Opened in onCreate, which must run before any add or clear touches it;
     * FindRoute_Source2Destination reads the same file and key.
     */
    private SharedPreferences prefs;
    /**
     * Holds the set last read from preferences; bookmarkLocation never edits it in place and
     * writes a new HashSet copy back instead.
     */
    private Set<String > bookmarks;
    private ArrayAdapter<String> bookmarkAdapter;
    /**
     * Backing list of bookmarkAdapter; each change to it must be followed by notifyDataSetChanged
     * or the list view will show stale rows.
     */
    private ArrayList<String > bookmarkItems;

    /**
     * Created in onCreate; each dialog button attaches it to this activity before calling showAd.
     */
    AdHelper adHelper;

    /**
     * Builds a full-screen translucent dialog from dialouge_layout, centred, wrapping its content
     * and dimming what lies behind it; touches outside it are ignored, so only Delete or Cancel
     * closes it.
     */
    private void showClearDialog() {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialouge_layout, null, false);
        final Dialog qAlert = new Dialog(Book_Mark.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Button delete = promptsView.findViewById(R.id.btn_delete);
        Button no = promptsView.findViewById(R.id.btn_cancel);

        delete.setOnClickListener(view -> {
            // Attaching comes before showAd in both button handlers.
            adHelper.attach(Book_Mark.this);
            adHelper.showAd();

            //    Delete Stored Data
            prefs.edit().remove("set").apply();
            // The in-memory list must be emptied as well, or the rows would stay visible until the
            // activity is recreated, even though the stored set is gone.
            bookmarkItems.clear();
            bookmarkAdapter.notifyDataSetChanged();

            qAlert.dismiss();
        });

        no.setOnClickListener(view -> {
            adHelper.attach(Book_Mark.this);
            adHelper.showAd();
            qAlert.dismiss();
        });



        Window window = qAlert.getWindow();

        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.dimAmount = 0.8f;
        // Assigning flags replaces every flag in these params with FLAG_DIM_BEHIND alone, and that
        // flag is what makes dimAmount 0.8 take effect.
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The edited params only reach the window once they are set back.
        qAlert.getWindow().setAttributes(wlp);
        // The transparent background lets the inflated layout draw its own shape over the dimmed
        // screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        qAlert.setCanceledOnTouchOutside(false);
        qAlert.setContentView(promptsView);
        qAlert.show();
    }


    /**
     * Registers each asset view with adView and fills it from the ad. Empty text assets leave
     * their views unchanged, while a missing price, store or rating is hidden with INVISIBLE,
     * which keeps its layout space. setNativeAd comes last, once every view is registered.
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

        // Video ads get the media view; otherwise only the first image, if any, is loaded into the
        // image asset view through Glide.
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
            // The rating arrives as a Double and RatingBar takes a float.
            ratingBar.setRating(nativeAd.getStarRating().floatValue());
            ratingBar.setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }


    /**
     * Saves the typed text as a bookmark, or shows a long toast when the box is empty. The text is
     * not trimmed, so "Paris " and "Paris" become two bookmarks. When "Paris" is entered a second
     * time, temp.add returns false: the unchanged set is written again, no row is appended and the
     * toast still reports success.
     */
    public void bookmarkLocation(View view) {
        String input = bookmarkInput.getText().toString();
        Toast toast;
        if (input.length() > 0) {
            // Add to bookmarks
            bookmarks = prefs.getStringSet("set", new HashSet<>());
            // The set is re-read so the stored value is current, then copied so the set returned
            // by preferences is not modified.
            Set<String> temp = new HashSet<>(bookmarks);

            boolean added = temp.add(input);
            // apply writes in the background; the list is updated right away without waiting for
            // it.
            prefs.edit().putStringSet("set", temp).apply();
            // Clear TextBox and add to List View
            bookmarkInput.setText("");
            // The set keeps one copy of a repeated input, and so does the list.
            if (added)
                bookmarkItems.add(input);
            bookmarkAdapter.notifyDataSetChanged();

            toast = Toast.makeText(this, "Your location '" + input + "' is Bookmarked.", Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(this, "Enter City, Place or Location in the Text Box to add as Book_Mark ! Text Box is Empty ?? ", Toast.LENGTH_LONG);
        }

        toast.show();
    }

    /**
     * Decides from the in-memory list, not from preferences, whether there is anything to clear.
     */
    public void clearBookmark(View view) {
        if(bookmarkItems.size()>0){

            showClearDialog();

        }
        else
            Toast.makeText(Book_Mark.this, "No Book_Mark City or Place found to Delete ?? ", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_bookmark);

        // Must exist before either dialog button can be pressed.
        adHelper = new AdHelperImpl();

        // Load Bookmarks
        prefs = getSharedPreferences("gps_tracker_prefs", Context.MODE_PRIVATE);
        // On the first run there is no "set" key, so the empty default gives an empty list.
        bookmarks = prefs.getStringSet("set", new HashSet<>());
        // An ArrayList copy gives the adapter a list it can grow and clear; rows appear in the
        // set's iteration order, and later additions append at the end.
        bookmarkItems = new ArrayList<>(bookmarks);

        // Setup views
        bookmarkInput = findViewById(R.id.et_bookmark);
        bookmarkList = findViewById(R.id.lv_bookmark);
        // getView forces white text on every bind, including recycled rows, which also pass
        // through here.
        bookmarkAdapter = new ArrayAdapter<String>(Book_Mark.this, android.R.layout.simple_list_item_1, android.R.id.text1, bookmarkItems){
            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                View view = super.getView(position, convertView, parent);
                TextView textView=(TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.parseColor("#ffffff"));
                return view;
            }
        };
        bookmarkList.setAdapter(bookmarkAdapter);
        // Builds a google.navigation URI from the tapped name, for example "New York" becomes
        // "google.navigation:q=New%20York". It is limited to the Maps package and shows a toast
        // when no activity resolves.
        bookmarkList.setOnItemClickListener((parent, view, position, id) -> {
            String input = bookmarkAdapter.getItem(position);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("google.navigation:q=" + Uri.encode(input)));
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "Please Install Google Map First !", Toast.LENGTH_LONG).show();
            }
        });

        // The background image is loaded through a listener rather than into a view target.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(R.drawable.bg_source2destination);
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                RelativeLayout relativeLayout = findViewById(R.id.activity_bookmark);
                // Returning true tells Glide this listener has handled the resource.
                relativeLayout.setBackground(resource);

                return true;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure, and the layout keeps its default
                // background.
                return false;
            }


        });
        // submit starts the load without a view target, so the result arrives only through the
        // listener.
        requestBuilder.submit();


        // native advance here
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_bookmark));

        // When an ad arrives, it is drawn into app_install_nativeAdParentView_main; here "this" is
        // the listener itself.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                UnifiedNativeAdView adView = findViewById(R.id.app_install_nativeAdParentView_main);
                populateNativeAd(this,unifiedNativeAd,adView);
            }
        });
        // Only a click adds behaviour, a debug log; the other overrides just call super.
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
        // Video native ads start muted.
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


        // The request runs asynchronously, and its result comes back through
        // onUnifiedNativeAdLoaded above.
        adLoader.loadAd(builder_ads.build());

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
