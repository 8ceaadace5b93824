/*
 * Runs the app's home screen: an activity with a navigation drawer, a bottom sheet and a one-page
 * pager. The pager's fragment shows a grid of feature tiles, ad slots and a row of favourite
 * nearby-place types. Favourites are stored as JSON under "list_in_json". The bottom sheet's
 * checklist rewrites that JSON, and collapsing or hiding the sheet broadcasts an action that makes
 * the fragment rebuild the row. The activity also checks a Firebase node for a newer version and
 * schedules the location-history alarm. With location permission, it saves each fused location fix
 * to preferences. Ads run while the "remove_ads" preference reads true, which is its default.
 */
package com.callelin.lock.main_activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callelin.lock.Book_Mark;
import com.callelin.lock.FindRoute_Source2Destination;
import com.callelin.lock.IconResources;
import com.callelin.lock.My_Current_Location;
import com.callelin.lock.My_Navigation_Point_Activity;
import com.callelin.lock.R;
import com.callelin.lock.ShortcutItem;
import com.callelin.lock.StartupHelper;
import com.callelin.lock.Utility;
import com.callelin.lock.location_address.Location_Address_New;
import com.callelin.lock.location_history.Broadcast_For_Alarm_Manager;
import com.callelin.lock.location_history.User_Location_History_List;
import com.callelin.lock.nearest_places.AddMoreItem;
import com.callelin.lock.nearest_places.NearbyHeaderItem;
import com.callelin.lock.nearest_places.NearbyPlace;
import com.callelin.lock.nearest_places.Nearest_Place_On_Map_Activity;
import com.callelin.lock.nearest_places.Nearest_Places_List;
import com.callelin.lock.privacypolicy.Privacy_Policy_List_Activity_Navigation_Drawer;
import com.callelin.lock.update.UpdateDialogFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gps_Main_Activity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Drawer entries in display order. The index of each title is the position that
     * onDrawerItemClick switches on, so reordering these means reordering its cases too.
     */
    String [] menuTitles  = {"More Apps (Ad)","Feedback","Privacy Policy"};
    /**
     * Icons matched to menuTitles by index. NavigationItemAdapter reads both arrays at the same
     * position, so this array needs at least as many entries as the titles.
     */
    int [] menuIcons = {R.drawable.ic_more_black_24dp,R.drawable.ic_feedback_black_24dp,R.drawable.ic_lock_black_24dp};
    /**
     * Holds MainPagerAdapter, which has a single page.
     */
    ViewPager viewPager;

    // Ads Variable
    public static InterstitialAd interstitialAd;
    /**
     * Both interstitials are static so the static fragment and the top-level PlaceClickListener
     * and PlaceAdListener can show and reload them without an activity reference. They are
     * assigned in onCreate, so reading them before any onCreate gives null. A later onCreate
     * replaces them with ads bound to the new activity. This one is shown from onBackPressed
     * alongside the exit dialog.
     */
    public static InterstitialAd exitInterstitialAd;
    /**
     * True between onResume and onPause. The update listener in checkForUpdate reads it so the
     * update dialog is only shown while the activity is in the foreground.
     */
    boolean isResumed;

    // Bottom Sheet
    AppCompatButton applyButton;
    /**
     * Card in the activity layout that hosts the favourite-place checklist, which the fragment's
     * Add More tile fills.
     */
    CardView bottomSheet;
    /**
     * Static so the nested fragment's Add More click can expand the sheet. It is reassigned in
     * initViews on every onCreate, so it points at the sheet of the latest activity.
     */
    static BottomSheetBehavior<CardView> bottomSheetBehavior;

    // Drawer and NavigationView Element
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    /**
     * Sub-layout inside the drawer that holds the menu grid and the version label; onCreate looks
     * both up through it.
     */
    RelativeLayout navigationSubView;

    // GOOGLE LOCATION API VARIABLES
    LocationRequest locationRequest ;
    /**
     * The client and locationRequest are built in onCreate only when location permission is
     * already granted; otherwise both stay null and no updates start.
     */
    GoogleApiClient googleApiClient;
    /**
     * The callback and the fused client are both created in onConnected, and onDestroy uses them
     * to stop updates.
     */
    LocationCallback locationCallback;
    FusedLocationProviderClient fusedLocationClient;

    /**
     * Makes the fragment refresh its favourite row after the checklist is used. The checklist
     * writes the new selection to preferences; when the sheet is collapsed or hidden, this sends
     * the "com.nested.nearby.update.adapter" broadcast, and the fragment's receiver answers by
     * reloading. Requires bottomSheetBehavior to be set, which initViews does just before calling
     * this.
     */
    private void setupBottomSheet()
    {
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int i) {
                // Collapsed and hidden send the same broadcast. Expanded, dragging and settling
                // send nothing, so the row is not rebuilt while the sheet is still open.
                switch (i){
                    case BottomSheetBehavior.STATE_COLLAPSED :
                        Intent intent = new Intent();
                        intent.setAction("com.nested.nearby.update.adapter");
                        sendBroadcast(intent);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Intent intent2 = new Intent();
                        intent2.setAction("com.nested.nearby.update.adapter");
                        sendBroadcast(intent2);
                        break;
                }
            }
        });
    }

    /**
     * Shown from onRequestPermissionsResult when fine location is still denied and the system
     * would no longer prompt. Asking again would open nothing, so the positive button opens this
     * app's details page in system settings instead.
     */
    private void showLocationSettingsDeniedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("This app require Location Permission.\n\nIt Seems that you have disabled this permission Permanently.\n\nIn order to use this App please Enable Permission from Setting.");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Enable Permissions",
                (dialog, id) -> {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a "package:" URI for this app so the settings screen opens on
                        // this app's own page.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
        );
        alertDialogBuilder.setNegativeButton("Cancel",
                (dialog, id) -> dialog.cancel());
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Second chance after a plain denial. The positive button asks again with request code 23, but
     * only while the system would still show its prompt. The answer comes back to
     * onRequestPermissionsResult and may lead here again; otherwise the button only closes the
     * dialog.
     */
    private void showPermissionRationaleDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage("Are you Sure ?\n\nThis App requires Location Permission, Please Allow this permission to get your Current Location !");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Allow Permission",
                (dialog, id) -> {
                    // Read at click time, not when the dialog was built.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Gps_Main_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(Gps_Main_Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 23);
                    }
                }
        );
        alertDialogBuilder.setNegativeButton("Cancel",
                (dialog, id) -> dialog.cancel());
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Makes the toolbar the action bar and attaches a drawer toggle that opens and closes
     * drawerLayout from the toolbar's home button. It needs toolbar and drawerLayout from
     * initViews, so onCreate calls it after initViews.
     */
    private void setupDrawer()
    {
        setSupportActionBar(toolbar);
        // getSupportActionBar is null when no action bar was set, in which case the home-button
        // calls are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar, R.string.open_drawer, R.string.close_drawer);
        toggle.setDrawerArrowDrawable(new DrawerArrowDrawable(this));
        drawerLayout.addDrawerListener(toggle);
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED. Callers compare against both values, so
     * keep this pair.
     */
    public static int checkFineLocationPermission(Context context){
        int retVal;
        // Any result other than granted is reported as PERMISSION_DENIED, so callers only ever see
        // these two values.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){retVal = PackageManager.PERMISSION_GRANTED;}else{retVal = PackageManager.PERMISSION_DENIED;}
        return retVal;
    }

    /**
     * Asks for fine location only, with request code 23. That code must match the case in
     * onRequestPermissionsResult, or the result skips its handling. onCreate and onConnected also
     * require coarse location before starting updates.
     */
    public static void requestLocationPermission(AppCompatActivity context){
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 23);
    }

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off reads as
     * disabled and gets the GPS dialog.
     */
    public static boolean isGpsEnabled(Context context){
        LocationManager service = (LocationManager)context.getSystemService(LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Static and context-taking so fragment listeners can call it with the activity context from
     * onAttach; the context must be an activity for the dialog to show. Back presses and outside
     * taps do not close it, only its buttons do. Enable GPS opens the system location settings; if
     * that screen is missing, the error is logged.
     */
    public static void showGpsDisabledDialog(Context context){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder
                .setTitle("TURN ON LOCATION");
        alertDialogBuilder
                .setMessage(" GPS is Off ?\n\nPlease Enable GPS from setting?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        (dialog, id) -> {
                            try {
                                context.startActivity(new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                dialog.dismiss();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                );
        alertDialogBuilder.setNegativeButton("Cancel",
                (dialog, id) -> dialog.cancel());
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Follows the GPS dialog's pattern with three choices. Mobile Data opens the data usage screen
     * by explicit component, Wifi opens the Wi-Fi settings class, and Cancel closes. Both targets
     * are named by class, so on a device that lacks them startActivity throws
     * ActivityNotFoundException, which is caught and logged.
     */
    public static void showNoInternetDialog(Context context){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder
                .setTitle("INTERNET NOT AVAILABLE");
        alertDialogBuilder
                .setMessage(" Mobile Data/Wifi is not Available. \n\nPlease turn on Mobile Data/Wifi to continue .. ?")
                .setCancelable(false)
                .setPositiveButton("Mobile Data",
                        (dialog, id) -> {
                            try {
                                Intent intent = new Intent();
                                // Explicit component of the system settings app; the "$" names a
                                // nested activity class.
                                intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                )
                .setNegativeButton("Wifi",
                        (dialog, id) -> {
                            try {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                )
                .setNeutralButton("Cancel",
                        (dialog, id) -> dialog.cancel());
        alertDialogBuilder.create().show();
    }

    /**
     * Compares the version published in the Firebase "app_version" node with the installed one,
     * and shows UpdateDialogFragment when the published one is higher. The one-element arrays let
     * the anonymous listener write values from its callback. addValueEventListener keeps the
     * listener registered, so the check runs again on every later change to the node. Values left
     * in the arrays by an earlier callback stay there if a later parse fails.
     */
    private void checkForUpdate() {
        final Double [] latestVersion = new Double[1];
        final Double [] currentVersion = new Double[1];
        final String [] versionName = new String[1];
        final String [] whatsNew = new String[1];
        // Initializes Firebase before getInstance is used on the next line.
        FirebaseApp.initializeApp(this);
        DatabaseReference firebaseDatabase = FirebaseDatabase.getInstance().getReference("app_version");
        // getKey returns the last path segment, which for this reference is "app_version", so the
        // listener is attached.
        if(Objects.requireNonNull(firebaseDatabase.getKey()).matches("app_version")){
            firebaseDatabase.addValueEventListener(new ValueEventListener(){
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try
                    {
                        // The cast throws ClassCastException when the node holds a non-string
                        // value such as a number; the catch below absorbs it.
                        versionName[0] = (String) dataSnapshot.child("version_name").getValue();
                        SharedPreferences preferences = getSharedPreferences("CHECK_FOR_UPDATE",Context.MODE_PRIVATE);
                        // The published name is saved under "online_version" before any parsing,
                        // so it is stored even when it is not a number.
                        preferences.edit().putString("online_version",versionName[0]).apply();
                        whatsNew[0] = (String) dataSnapshot.child("whats_new_text").getValue();
                        // Versions compare as decimal numbers: "2.1" against an installed "2.0"
                        // gives 2.1 > 2.0 and shows the dialog, while "1.10" parses as 1.1 and
                        // counts as older than "1.9". A name with two dots, such as "1.2.3",
                        // throws NumberFormatException, which is caught. Because this line runs
                        // first, a failure here means latestVersion is not assigned in this call.
                        currentVersion[0] = Double.valueOf(getAppVersionName());
                        // A missing or empty published name leaves latestVersion as it was, so on
                        // a first callback no dialog appears.
                        if(versionName[0] !=null && !versionName[0].matches("")){
                            latestVersion[0] = Double.valueOf(versionName[0]);
                        }
                    }catch (ClassCastException | NumberFormatException e) {
                        e.printStackTrace();
                    }finally {
                        // finally runs even after a caught parse error, and the null check limits
                        // the comparison to calls where a published version was parsed. The dialog
                        // gets the parsed double as text, so a published "2.10" is passed as
                        // "2.1".
                        if(latestVersion[0]!=null && latestVersion[0] > currentVersion[0]){
                            DialogFragment dialog = new UpdateDialogFragment(String.valueOf(latestVersion[0]),whatsNew[0]);
                            // If the change arrives while the activity is paused, nothing is
                            // shown. The dialog then only appears on a later change to the node,
                            // not on resume.
                            if(isResumed){
                                dialog.show(getFragmentManager(),"update_dialog");
                            }
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Returns the installed versionName, or null when the package lookup fails or no versionName
     * is set.
     */
    private String getAppVersionName()
    {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = null;
        if (info != null) {
            versionName = info.versionName;
        }
        return versionName;
    }

    /**
     * Binds the views of layout_activity_gps_main, so it must run after setContentView. It assigns
     * the static bottomSheetBehavior before setupBottomSheet registers its callback on it. It also
     * routes the apply button to this activity's onClick.
     */
    private void initViews()
    {
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar_main_activity);
        navigationView = findViewById(R.id.navigation);
        // The drawer's sub-view is looked up inside navigationView, not in the whole window.
        navigationSubView = (RelativeLayout) navigationView.findViewById(R.id.navigation_sub_view);
        bottomSheet = findViewById(R.id.bottom_sheet_for_favourite_places_selection_list);
        applyButton = findViewById(R.id.btn_apply_bottomsheet);
        applyButton.setOnClickListener(this);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        setupBottomSheet();
    }

    /**
     * Called once the client connects. It creates the callback and the fused client, then requests
     * updates on the main looper using locationRequest, but only when both fine and coarse
     * location are granted. Each fix is delivered to LocationUpdateCallback.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        if (googleApiClient.isConnected())
        {
            locationCallback = new LocationUpdateCallback();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(Gps_Main_Activity.this);
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
    }

    /**
     * Suspensions and connection failures are ignored; no retry or message is made.
     */
    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }

    /**
     * Runs a drawer menu entry by its position in menuTitles. Position 0 (more apps) and 1
     * (feedback) need a network connection and otherwise show the no-internet dialog; 2 opens the
     * privacy policy screen. The drawer is closed after any of the three, while an unknown
     * position returns early and leaves it open.
     */
    public void onDrawerItemClick(int position) {

        switch (position) {
            case 0:
                if(Utility.isNetConnected(this)){
                    Utility.moreapps(Gps_Main_Activity.this, "Sample Publisher");
                }else{showNoInternetDialog(this);}
                break;
            case 1:
                if(Utility.isNetConnected(Gps_Main_Activity.this)){
                    Utility.feedback(Gps_Main_Activity.this);
                }else{showNoInternetDialog(this);}
                break;
            case 2:
                Intent privacyIntent = new Intent(this, Privacy_Policy_List_Activity_Navigation_Drawer.class);
                startActivity(privacyIntent);
                break;
            default:
                return;
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Handles back in priority order: remove the "setting_fragment_data_collection" fragment if
     * present, else close an open drawer, else collapse an expanded bottom sheet, else show the
     * exit dialog. super is never called, so back never finishes the activity by itself; only the
     * exit dialog's OK button does.
     */
    @Override
    public void onBackPressed() {

        FragmentTransaction ft;
        if(getSupportFragmentManager().findFragmentByTag("setting_fragment_data_collection")!=null){
            ft = getSupportFragmentManager().beginTransaction();
            ft.remove(Objects.requireNonNull(getSupportFragmentManager().findFragmentByTag("setting_fragment_data_collection")));
            ft.commit();
        }else if(drawerLayout.isDrawerOpen(navigationView)){
            drawerLayout.closeDrawers();
        }else {
            // Only the expanded state is collapsed; a collapsed or hidden sheet falls through to
            // the exit dialog. Collapsing also fires the sheet callback's refresh broadcast.
            if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }else{
                ExitDialogFragment dialog = new ExitDialogFragment();
                dialog.show(getSupportFragmentManager(),"exit_dialouge");

                // The exit ad is shown over the exit dialog only when it is loaded and
                // "remove_ads" reads true, its default. The listener is set after show and reloads
                // the ad once it closes, so a later back press can show a fresh one.
                if(exitInterstitialAd.isLoaded()) {
                    SharedPreferences prefs = getSharedPreferences("REMOVE_ADS",MODE_PRIVATE);
                    boolean removeAd = prefs.getBoolean("remove_ads",true);
                    if(removeAd){
                        exitInterstitialAd.show();
                        exitInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                // The listed ids mark devices that receive test ads for this
                                // request.
                                exitInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").build());
                                super.onAdClosed();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The only click registered here is the bottom sheet's apply button. It collapses an expanded
     * sheet, and the collapse callback then broadcasts the refresh so the favourite row picks up
     * the new checklist.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_apply_bottomsheet : if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);}break;
        }
    }

    /**
     * Sets up the screen in a required order: window feature before setContentView, views before
     * drawer and pager, and MobileAds before any ad load. The location client is built only when
     * permission is already granted; a grant given later reaches it through recreate in
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform rejects it
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_gps_main);
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        initViews();

        MobileAds.initialize(this,getResources().getString(R.string.admob_app_id));
        // Starts the asynchronous version check. Its dialog depends on isResumed, which only
        // becomes true in onResume.
        checkForUpdate();
        StartupHelper.init(this);

        // Only prompts; the rest of setup runs whether or not GPS is on.
        if(!isGpsEnabled(Gps_Main_Activity.this)){
            showGpsDisabledDialog(this);
        }

        setupDrawer();
        viewPager = findViewById(R.id.main_activity_view_pager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // ViewPager treats a limit below 1 as 1, and with a single page there are no neighbours to
        // keep either way.
        viewPager.setOffscreenPageLimit(0);

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The explicit receiver class, this action and request code 6575 together identify the
        // alarm's PendingIntent. Another PendingIntent built from the same values refers to the
        // same alarm.
        Intent alarmIntent = new Intent(Gps_Main_Activity.this, Broadcast_For_Alarm_Manager.class);
        alarmIntent.setAction("com.callelin.lock.alarm_manager_repeating");
        // Flags 0 creates the PendingIntent, or returns the existing one if it already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 6575, alarmIntent, 0);
        SharedPreferences preferences = getSharedPreferences("LOCATION_SERVICE",MODE_PRIVATE);
        // "service_boolean" defaults to true, so the history alarm runs unless it has been
        // switched off.
        boolean serviceState = preferences.getBoolean("service_boolean",true);
        // FLAG_NO_CREATE returns the existing PendingIntent or null. The same one was created just
        // above, so the lookup finds it, and the branch then depends on alarmManager and
        // serviceState.
        if (alarmManager!= null && PendingIntent.getBroadcast(this, 6575, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null){

            if(serviceState) {
                SharedPreferences timePeriodPref = getSharedPreferences("Location_History_Time",MODE_PRIVATE);
                // "Seekbar_Value" is in minutes, and 0, which is also the default, means 10
                // minutes. Example: 0 gives 600000 ms, and 15 gives 15 * 60 * 1000 = 900000 ms.
                int alarmManagerInterval = timePeriodPref.getInt("Seekbar_Value",0);
                if(alarmManagerInterval==0){
                    alarmManagerInterval = 600000;
                }else{
                    alarmManagerInterval = alarmManagerInterval * 60 * 1000;
                }
                // The first broadcast fires now, then repeats at the interval, waking the device.
                // The PendingIntent is the same on each onCreate, so this call replaces the
                // earlier alarm rather than adding a second one.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmManagerInterval, pendingIntent);
            }
        }

        // Loads the drawer header background with Glide without a view target; submit starts the
        // load and the listener applies the result.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(R.drawable.bg_source2destination);
        drawableRequestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                RelativeLayout relativeLayout = findViewById(R.id.navigation_header);
                relativeLayout.setBackground(resource);
                // Returning true tells Glide the result was handled here, so it is not passed on
                // to the target; the header background is set in this callback instead.
                return true;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide run its normal failure handling, and the header keeps
                // its layout background.
                return false;
            }
        });
        drawableRequestBuilder.submit();

        // Created on every onCreate so later isLoaded calls never meet null. The ad unit is set
        // and an ad requested only while "remove_ads" reads true. Without an ad unit isLoaded
        // stays false, so tile and place clicks skip the ad.
        interstitialAd = new InterstitialAd(Gps_Main_Activity.this);
        SharedPreferences prefs = getSharedPreferences("REMOVE_ADS",MODE_PRIVATE);
        boolean removeAd = prefs.getBoolean("remove_ads",true);
        if(removeAd){
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_1));
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
        }

        // The exit ad follows the same rule and reads the same preference.
        exitInterstitialAd = new InterstitialAd(Gps_Main_Activity.this);
        SharedPreferences adPrefs = getSharedPreferences("REMOVE_ADS",MODE_PRIVATE);
        boolean removeExitAds = adPrefs.getBoolean("remove_ads",true);
        if(removeExitAds){
            exitInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_exit));
            exitInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
        }

        // Both fine and coarse location are required here and in onConnected, while
        // requestLocationPermission asks only for fine.
        if (ContextCompat.checkSelfPermission(Gps_Main_Activity.this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
            clientBuilder.addConnectionCallbacks(this);
            clientBuilder.addOnConnectionFailedListener(this);
            clientBuilder.addApi(LocationServices.API);
            googleApiClient = clientBuilder.build();
            // connect() is asynchronous, so onConnected runs later, by which time locationRequest
            // below is set.
            googleApiClient.connect();

            locationRequest = LocationRequest.create();
            // Using 2000 ms for both the normal and the fastest interval asks for a fix about
            // every two seconds and accepts none faster.
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(2000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        // Set Navigation item
        RecyclerView recyclerView = (RecyclerView)navigationSubView.findViewById(R.id.recyclerview_in_navigation_view);
        // The menu size is fixed by menuTitles, so the list's size never changes with its content.
        recyclerView.setHasFixedSize(true);

        // Two columns, so the three drawer entries fill two rows: two items, then one.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Clicks go to the activity's onDrawerItemClick, so the order of menuTitles decides each
        // entry's action.
        NavigationItemAdapter recyclerViewAdapter= new NavigationItemAdapter(menuTitles,menuIcons, Gps_Main_Activity.this);
        recyclerView.setAdapter(recyclerViewAdapter);

        TextView versionText = (TextView) navigationSubView.findViewById(R.id.verson_name);
        versionText.setText(getVersionText());
    }

    /**
     * Builds the drawer label, e.g. "Ver 2.0" for versionName "2.0"; returns an empty string when
     * the package lookup fails.
     */
    String getVersionText(){
        String version="";
        try {
            final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version= "Ver "+pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Stops location updates and disconnects only when a client exists and is connected.
     * fusedLocationClient and locationCallback are set in onConnected, so a connected client
     * implies both exist.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // Remove Location Updates
            fusedLocationClient.removeLocationUpdates(locationCallback);
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so from this point the update listener no longer shows
        // dialogs.
        isResumed=false;
        super.onPause();
    }

    /**
     * Request code 23 comes from requestLocationPermission and the rationale dialog. If the system
     * would still prompt, the rationale dialog asks again. If it would not and fine location is
     * still missing, the user is pointed to app settings. A grant shows neither dialog and rebuilds
     * the screen, so onCreate builds the location client.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 23: {
                // grantResults is not read. The outcome comes from the current permission state,
                // so a grant made through any path leads to recreate.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Gps_Main_Activity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showPermissionRationaleDialog();
                } else {
                    if (checkFineLocationPermission(Gps_Main_Activity.this) == PackageManager.PERMISSION_DENIED) {
                        showLocationSettingsDeniedDialog();
                    } else {
                        recreate();
                    }
                }
            }
        }
        // Every request code reaches super, including 23 after its handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // CLASS FOR NAVIGATION DRAWER RECYCLER VIEW .////////////////////////////////////////////////////////
    class NavigationItemAdapter extends RecyclerView.Adapter<NavigationItemAdapter.NavigationItemViewHolder> {
        /**
         * Adapter for the drawer grid. As an inner class, it sends clicks straight to the
         * enclosing activity's onDrawerItemClick.
         */
        String [] titles;
        int [] icons;
        NavigationItemAdapter(String[] itemsTitles, int[] itemIcons, Context context){
            titles = itemsTitles;
            icons = itemIcons;
        }

        @Override
        public void onBindViewHolder(final NavigationItemViewHolder holder, int position) {
            // Title and icon come from the two arrays at the same position.
            holder.titleView.setText(titles[holder.getAdapterPosition()]);
            // The icon is drawn above the text. VectorDrawableCompat lets vector resources load on
            // platform versions without native vector support.
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null,VectorDrawableCompat.create(getResources(),icons[holder.getAdapterPosition()],null),null,null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // holder.getAdapterPosition() is read when the click happens, not when the row is bound.
                    onDrawerItemClick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows titles, so icons must be at least this long.
            return titles.length;
        }

        @Override
        public NavigationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_in_navigation_drawer_recycler_view, parent, false);
            return new NavigationItemViewHolder(view);
        }

        class NavigationItemViewHolder extends RecyclerView.ViewHolder{
            TextView titleView;
            NavigationItemViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.textview_location_tracking_navigation_drawer_item);
            }
        }
    }

    // HOME FRAGMENT WITH SHORTCUTS AND FAVOURITE NEARBY PLACES.////////////////////////////////////////
    public static class NearbyPlacesFragment extends Fragment{
        /**
         * Home page of the pager: a grid of tiles whose header row holds the favourite places.
         * This field is set in onAttach to the hosting activity and used for preferences, dialogs
         * and intents by the fragment and its adapters. It is null before attach.
         */
        Context context;
        /**
         * Gson needs this token to rebuild List<NearbyPlace> from JSON; a plain List class would
         * yield maps instead of NearbyPlace objects. NearbyPlacesAdapter uses the same token when
         * writing.
         */
        Type listType = new TypeToken<List<NearbyPlace>>(){}.getType();
        Gson gson = new Gson();
        /**
         * Registered on the activity when the header row is bound and unregistered in onDestroy.
         * Each new bind replaces it.
         */
        BroadcastReceiver updateReceiver;
        RecyclerView recyclerView;

        /**
         * Opens the map of nearby places of one type. Network is checked first, then GPS, and the
         * first check that fails shows its dialog instead. PlaceClickListener calls this directly,
         * and PlaceAdListener calls it after the interstitial closes.
         */
        void openNearbyPlace(String nameOfPlace, int iconOfPlace){
            if(Utility.isNetConnected(context)) {
                if (isGpsEnabled(context)) {
                    Intent intent = new Intent(context, Nearest_Place_On_Map_Activity.class);
                    intent.putExtra("place_type",nameOfPlace);
                    intent.putExtra("place_icon",iconOfPlace);
                    // startActivity below goes through the fragment's host, so the fragment must
                    // still be attached when this runs.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{ showGpsDisabledDialog(context); }
            }else{ showNoInternetDialog(context); }
        }

        /**
         * Reads a static int field named resourceName from class c by reflection. For a static
         * field, the object passed to getInt is ignored. Any failure, such as no field with that
         * name, is logged and returns -1.
         */
        public static int getResourceIdByName(String resourceName, Class<?> c)
        {
            try {
                Field idField = c.getDeclaredField(resourceName);
                return idField.getInt(idField);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Builds the main grid list. With ads on, names come from icons_name_ads: positions 0, 6
         * and 13 hold "NativeAds" markers, 1 holds the nearby header, and the rest are tiles. For
         * 14 names that gives ad, header, tiles 2 to 5, ad, tiles 7 to 12, ad. With ads off, names
         * come from icons_name: position 0 is the header and every other position is a tile. Each
         * tile takes its icon from got_icons at the same index as its name, so each names array
         * must not be longer than its icon array.
         */
        private synchronized List<Object> buildShortcutItems() {
            List<Object> retList = new ArrayList<>(15);
            if(context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)) {
                int got_icons[] = {
                        R.drawable.icon_nearest_places,
                        R.drawable.icon_nearest_places,
                        R.drawable.icon_my_current_location,
                        R.drawable.icon_location_history,
                        R.drawable.icon_find_route_map,
                        R.drawable.icon_share_address,
                        R.drawable.icon_nearest_places,
                        R.drawable.icon_navigation,
                        R.drawable.icon_bookmark,
                        R.drawable.icon_rate_us,
                        R.drawable.icon_share,
                        R.drawable.icon_feedback,
                        R.drawable.icon_more_apps,
                        R.drawable.icon_more_apps
                };
                final String[] got_names = getResources().getStringArray(R.array.icons_name_ads);
                for (int i = 0; i < got_names.length; i++) {
                    if (i == 1) {
                        retList.add(new NearbyHeaderItem());
                    } else if (i == 0 || i == 13 || i == 6) {
                        retList.add("NativeAds");
                    } else {
                        ShortcutItem shortcut = new ShortcutItem();
                        shortcut.setTitle(got_names[i]);
                        shortcut.setIcon(got_icons[i]);
                        retList.add(shortcut);
                    }
                }
            }else{
                // Without ad slots, the icons after the address icon move up one index: navigation
                // sits at 6 here and at 7 with ads. The +1 in the tile click makes up for that
                // shift.
                int got_icons[] = {
                        R.drawable.icon_nearest_places,
                        R.drawable.icon_nearest_places,
                        R.drawable.icon_my_current_location,
                        R.drawable.icon_location_history,
                        R.drawable.icon_find_route_map,
                        R.drawable.icon_share_address,
                        R.drawable.icon_navigation,
                        R.drawable.icon_bookmark,
                        R.drawable.icon_rate_us,
                        R.drawable.icon_share,
                        R.drawable.icon_feedback,
                        R.drawable.icon_more_apps,
                };
                final String []got_names = getResources().getStringArray(R.array.icons_name);
                for(int i=0;i<got_names.length;i++) {
                    if (i == 0) {
                        retList.add(new NearbyHeaderItem());
                    } else{
                        ShortcutItem shortcut = new ShortcutItem();
                        shortcut.setTitle(got_names[i]);
                        shortcut.setIcon(got_icons[i]);
                        retList.add(shortcut);
                    }
                }
            }
            return retList;
        }

        /**
         * Returns the favourite row: the stored places followed by one Add More item, which always
         * comes last. When nothing is stored yet, it seeds ATM and Petrol Pump and saves them, so
         * later reads and the checklist see them, then returns them with Add More. A stored empty
         * list "[]" is not reseeded, so the row then holds only Add More.
         */
        private synchronized List<Object> loadFavouritePlaces() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("USER_BOOLEAN_PREFERENCE", MODE_PRIVATE);
            String retrievedData = sharedPreferences.getString("list_in_json", "");
            List<NearbyPlace> returnPlacesList1;
            List<Object> returnPlacesList2;
            if(retrievedData.matches("")){
                returnPlacesList1 = new ArrayList<>(5);
                List<AddMoreItem> addMoreItemList = new ArrayList<>(5);
                NearbyPlace place1 = new NearbyPlace(R.drawable.logo_6_atm,"ATM",true,"atm");
                NearbyPlace place2 = new NearbyPlace(R.drawable.logo_41_gas_station,"Petrol Pump",true,"gas_station");
                returnPlacesList1.add(place1);
                returnPlacesList1.add(place2);
                AddMoreItem addMoreItem = new AddMoreItem(R.drawable.ic_add_circle_black_24dp,"Add More");
                addMoreItemList.add(addMoreItem);
                SharedPreferences preferences = context.getSharedPreferences("USER_BOOLEAN_PREFERENCE",MODE_PRIVATE);
                // Saved as a plain list of NearbyPlace, the same shape that fromJson reads back
                // with listType.
                preferences.edit().putString("list_in_json",gson.toJson(returnPlacesList1)).apply();
                returnPlacesList2 = new ArrayList<>();
                returnPlacesList2.addAll(returnPlacesList1);
                returnPlacesList2.addAll(addMoreItemList);
                return returnPlacesList2;
            }else{
                // Gson builds NearbyPlace objects from the stored JSON through listType. The
                // result is held as a list of objects so Add More can be appended.
                returnPlacesList2 = gson.fromJson(retrievedData,listType);
                AddMoreItem addMoreItem = new AddMoreItem(R.drawable.ic_add_circle_black_24dp,"Add More");
                returnPlacesList2.add(addMoreItem);
            }
            return returnPlacesList2;
        }

        /**
         * Returns every place type from the all_places_info.json asset for the checklist, each
         * marked selected when its type matches a stored favourite's type. It expects the stored
         * list to exist, which loadFavouritePlaces ensures before the Add More tile can be
         * clicked. On an IO or JSON error, the places read so far are returned.
         */
        private synchronized List<NearbyPlace> loadAllNearbyPlaces() {
            SharedPreferences sharedPreferences = context.getSharedPreferences("USER_BOOLEAN_PREFERENCE", MODE_PRIVATE);
            String retrievedData = sharedPreferences.getString("list_in_json", "");
            List<NearbyPlace> selectedPlaces;
            selectedPlaces = gson.fromJson(retrievedData,listType);

            List<NearbyPlace> returnList = new ArrayList<>();
            String json;
            AssetManager manager = Objects.requireNonNull(getActivity()).getAssets();
            try {
                InputStream inputStream = manager.open("all_places_info.json");
                int size = inputStream.available();
                // The whole asset is read into a buffer sized by available(), then decoded as
                // UTF-8.
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                json = new String(buffer, "UTF-8");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("all_places_details");
                    int arrayLength = jsonArray.length();
                    for(int j=0; j<arrayLength;j++) {
                        NearbyPlace nearbyPlace = new NearbyPlace();
                        String placeName = "";
                        String placeType = "";
                        String placeImage = "";

                        // A null entry or a missing key leaves that field as "", and the place is
                        // still added.
                        if(!jsonArray.isNull(j)){
                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                            if(jsonObject2.has("place_name")){
                                placeName = jsonObject2.getString("place_name");
                            }
                            if(jsonObject2.has("place_image")) {
                                placeImage = jsonObject2.getString("place_image");
                            }
                            if(jsonObject2.has("place_type")) {
                                placeType = jsonObject2.getString("place_type");
                            }
                        }

                        nearbyPlace.setName(placeName);
                        nearbyPlace.setType(placeType);
                        nearbyPlace.setSelected(false);
                        // The icon id comes from the IconResources field named by place_image, or
                        // -1 when there is none.
                        nearbyPlace.setIcon(getResourceIdByName(placeImage, IconResources.class));
                        for(int i=0;i<selectedPlaces.size();i++){
                            String d = selectedPlaces.get(i).getType();
                            // matches treats placeType as a regular expression. Plain types such
                            // as "gas_station" match only themselves, so a stored "gas_station"
                            // starts that checklist row checked.
                            if(d.matches(placeType)){
                                nearbyPlace.setSelected(true);
                            }
                        }
                        Log.d("xcxcxc", placeName);
                        Log.d("xcxcxc", placeType);
                        Log.d("xcxcxc " , String.valueOf(nearbyPlace.isSelected()));
                        Log.d("xcxcxc", placeImage);
                        returnList.add(nearbyPlace);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return returnList;
        }

        @Override
        public void onDestroy() {
            // Unregisters through context, the activity from onAttach, which is the same activity
            // the receiver was registered on. After this, the row no longer reacts to the
            // broadcast.
            if(updateReceiver!=null){
                context.unregisterReceiver(updateReceiver);
            }
            super.onDestroy();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_1_home,container,false);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        /**
         * Builds a three-column grid. The span lookup and buildShortcutItems read the same
         * "remove_ads" flag, so the positions that span the full row here line up with the ad and
         * header slots there. Changing the layout of one list means changing the other too.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            recyclerView = view.findViewById(R.id.recycler_view_gps_main_activity);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
            if(context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)){
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With ads, positions 0, 1, 2, 6 and 13 take all three columns: the three
                        // ads, the header and the first tile at 2. Every other tile takes one
                        // column.
                        switch(position){
                            case 0:
                            case 1:
                            case 2:
                            case 6:
                            case 13: return 3;
                            default: return 1;
                        }
                    }
                });
            }else{
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Without ads, positions 0, 1, 2 and 13 take the full row, and every other
                        // position takes one column.
                        switch(position){
                            case 0:
                            case 1:
                            case 2:
                            case 13: return 3;
                            default: return 1;
                        }
                    }
                });
                // The 8-pixel bottom padding is added only without ads.
                recyclerView.setPadding(0,0,0,8);
            }

            recyclerView.setLayoutManager(gridLayoutManager);
            // The adapter gets the list once, so the grid only changes when the view is rebuilt;
            // the favourite row inside it reloads on the broadcast.
            MainItemsAdapter adapter = new MainItemsAdapter(getActivity(), buildShortcutItems());
            recyclerView.setAdapter(adapter);
        }

        /**
         * Adapter for the main grid, with four row kinds: feature tiles, the header row with
         * favourites, banner ads and native ads. View type values are layout ids, so
         * onCreateViewHolder can compare them directly with the layouts it inflates.
         */
        class MainItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            List<Object> items;
            Context context;

            MainItemsAdapter(Context context, List<Object> items) {
                this.items = items;
                this.context = context;
            }

            @Override
            public int getItemViewType(int position) {
                if(items.get(position) instanceof ShortcutItem){
                    return R.layout.single_item_layout_for_recycler_view_main_activity;
                }else if(items.get(position) instanceof NearbyHeaderItem){
                    return R.layout.single_icon_layout_nearby_places_for_recycler_view;
                }else if(items.get(position) instanceof String){
                    // Strings are ad markers: one containing "NativeAds" gets the native layout,
                    // and any other string gets the banner layout.
                    String test = (String)items.get(position);
                    if(test.contains("Adview1")){
                        return R.layout.admob_banner_ad_layout_for_rv;
                    }else if(test.contains("NativeAds")){
                        return R.layout.unified_native_ad_layout_main_activity;
                    }else{
                        return R.layout.admob_banner_ad_layout_for_rv;
                    }
                }else{
                    // Any other object falls back to the tile layout.
                    return R.layout.single_item_layout_for_recycler_view_main_activity;
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if(viewType == R.layout.single_item_layout_for_recycler_view_main_activity){
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_layout_for_recycler_view_main_activity, parent, false);
                    return new MainItemViewHolder(view);
                }else if(viewType == R.layout.single_icon_layout_nearby_places_for_recycler_view){
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_icon_layout_nearby_places_for_recycler_view, parent, false);
                    return new ShortcutViewHolder(view);
                }else  if(viewType == R.layout.admob_banner_ad_layout_for_rv){
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_banner_ad_layout_for_rv, parent, false);
                    return new BannerAdViewHolder(view);
                }else{
                    // A view type not matched above but equal to the native layout gets the native
                    // holder; anything else falls back to a tile holder.
                    if(viewType == R.layout.unified_native_ad_layout_main_activity){
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unified_native_ad_layout_main_activity, parent, false);
                        return new NativeAdViewHolder(view);
                    }
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_layout_for_recycler_view_main_activity, parent, false);
                    return new MainItemViewHolder(view);
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Tile rows: the icon and title are set when present, and a click plays the zoom
                // animation and then runs the tile's action.
                if(holder instanceof MainItemViewHolder) {
                    final MainItemViewHolder item = (MainItemViewHolder) holder;
                    final ShortcutItem shortcutItem = (ShortcutItem) items.get(holder.getAdapterPosition());
                    if (shortcutItem.getIcon() != 0) {
                        // A NullPointerException from a view missing in the layout is caught, and
                        // the rest of the bind continues.
                        try {
                            item.iconView.setBackgroundResource(shortcutItem.getIcon());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    if (shortcutItem.getTitle() != null) {
                        try {
                            item.titleView.setText(shortcutItem.getTitle());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    item.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new animation and listener are made per click, so each click
                            // carries its own action.
                            final Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_zoom_in_layout);
                            final PlaceClickAnimationListener listener = new PlaceClickAnimationListener(context);
                            // Posting defers the start to a later turn of the main loop, after
                            // setAction and setAnimationListener below have run, so the listener
                            // is in place before the animation starts.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> item.iconView.startAnimation(zoomInAnimation));
                            // Read at click time, so the action follows the tile's current place
                            // in the list. Without ads the tiles from position 6 on sit one place
                            // earlier, as the ad slot at 6 is missing.
                            int position = holder.getAdapterPosition();
                            listener.setAction(position < 6 || context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true) ? position : position + 1);
                            // onAnimationEnd runs the chosen action once the zoom ends.
                            zoomInAnimation.setAnimationListener(listener);
                        }
                    });
                }else {
                    // Header row: the View all button opens the full place list when online, and a
                    // horizontal list shows the favourites.
                    if (holder instanceof ShortcutViewHolder) {
                        ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder) holder;
                        shortcutViewHolder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(Utility.isNetConnected(context)){
                                    Intent intent = new Intent(context, Nearest_Places_List.class);
                                    startActivity(intent);
                                }else{
                                    showNoInternetDialog(context);
                                }
                            }
                        });

                        final RecyclerView shortcutRecyclerView = shortcutViewHolder.shortcutRecyclerView;
                        RecyclerView.LayoutManager windowLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        shortcutRecyclerView.setLayoutManager(windowLayoutManager);
                        shortcutRecyclerView.setHasFixedSize(true);
                        // Nested scrolling is off so vertical drags in this row scroll the outer
                        // grid.
                        shortcutRecyclerView.setNestedScrollingEnabled(false);

                        // The row starts from preferences; it changes only when the update
                        // broadcast arrives or the row is bound again.
                        NearbyMixedAdapter nearbyMixedAdapter = new NearbyMixedAdapter(context, loadFavouritePlaces());
                        shortcutRecyclerView.setAdapter(nearbyMixedAdapter);
                        // Rebuilds the row from preferences whenever the bottom sheet sends the
                        // update action. A rebind replaces the receiver of the earlier bind.
                        if (updateReceiver != null) {
                            Objects.requireNonNull(getActivity()).unregisterReceiver(updateReceiver);
                        }
                        updateReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // The new adapter gets the context passed to onReceive, and the
                                // list is read afresh from preferences each time.
                                NearbyMixedAdapter nearbyMixedAdapter2 = new NearbyMixedAdapter(context, loadFavouritePlaces());
                                shortcutRecyclerView.setAdapter(nearbyMixedAdapter2);
                            }
                        };
                        IntentFilter intentFilter = new IntentFilter("com.nested.nearby.update.adapter");
                        // Registered on the hosting activity, so getActivity must be non-null when
                        // the row binds.
                        Objects.requireNonNull(getActivity()).registerReceiver(updateReceiver,intentFilter);
                    }else if (holder instanceof BannerAdViewHolder){
                        // A new banner request is made each time this row is bound.
                        BannerAdViewHolder adViewHolder = (BannerAdViewHolder) holder;
                        adViewHolder.adView.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
                    }else if(holder instanceof NativeAdViewHolder){
                        // A new native ad is requested each time this row is bound, and it is
                        // drawn into the row's root view once it loads.
                        final NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                        AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.admob_native_ads_for_main_screen));

                        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                                // The holder's root is the UnifiedNativeAdView inflated from
                                // unified_native_ad_layout_main_activity.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView)nativeAdViewHolder.itemView;
                                populateNativeAd(nativeAd, adView);
                            }
                        });

                        builder.withAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });

                        NativeAdOptions.Builder options = new NativeAdOptions.Builder();
                        VideoOptions.Builder videoOptions = new VideoOptions.Builder();
                        // Video ads start muted.
                        videoOptions.setStartMuted(true);
                        options.setVideoOptions(videoOptions.build());
                        builder.withNativeAdOptions(options.build());
                        AdLoader adLoader = builder.build();
                        AdRequest.Builder adRequest = new AdRequest.Builder();
                        adRequest.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
                        adRequest.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
                        adRequest.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
                        adLoader.loadAd(adRequest.build());
                    }
                }
            }

            /**
             * Populates a {@link UnifiedNativeAdView} object with data from a given
             * {@link UnifiedNativeAd}.
             *
             * @param nativeAd the object containing the ad's assets
             * @param adView          the view to be populated
             */
            private void populateNativeAd(UnifiedNativeAd nativeAd,
                                          UnifiedNativeAdView adView) {
                // Each optional asset is copied to its view only when the ad supplies it. The
                // views were registered with adView in NativeAdViewHolder, so these getters return
                // them.
                if(nativeAd.getIcon()!=null){
                    ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
                if(nativeAd.getHeadline()!=null){
                    ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
                }
                if(nativeAd.getBody()!=null){
                    ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
                }
                if(nativeAd.getCallToAction()!=null){
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }

                // With video, the registered media view plays it; otherwise the first static
                // image, if any, is loaded with Glide.
                if (nativeAd.getVideoController().hasVideoContent()) {
                    adView.setMediaView(adView.getMediaView());
                } else {
                    try {
                        if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                            Drawable firstImage = nativeAd.getImages().get(0).getDrawable();
                            // getActivity is null once the fragment is detached, which can happen
                            // before the ad arrives; in that case the image is skipped.
                            if (firstImage != null && getActivity() != null) {
                                Glide.with(getActivity().getApplicationContext()).load(firstImage).into((ImageView)adView.getImageView());
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }

                // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift
                // between ads with and without a price, store or rating.
                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                    ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                }

                // Assign native ad object to the native view.
                adView.setNativeAd(nativeAd);
            }

            /**
             * Holds the View all button and the horizontal favourite list of the header row.
             */
            class ShortcutViewHolder extends RecyclerView.ViewHolder{
                RecyclerView shortcutRecyclerView ;
                AppCompatButton viewAllButton;
                ShortcutViewHolder(View itemView) {
                    super(itemView);
                    viewAllButton = (AppCompatButton)itemView.findViewById(R.id.btn_view_all);
                    shortcutRecyclerView = itemView.findViewById(R.id.nearby_shortcut_recycler_view);
                }
            }

            /**
             * Registers every asset view with the UnifiedNativeAdView once, when the holder is
             * made, so populateNativeAd can fetch them through the adView getters. The row's root
             * view must be a UnifiedNativeAdView, or the cast in the constructor fails.
             */
            class NativeAdViewHolder extends RecyclerView.ViewHolder {
                TextView headlineView;
                TextView bodyView;
                TextView storeView;
                TextView priceView;
                ImageView imageView;
                ImageView appIconView;
                MediaView mediaView ;
                RatingBar starsView ;
                Button callToActionView;
                NativeAdViewHolder(View itemView) {
                    super(itemView);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView)itemView;
                    headlineView = (TextView) adView.findViewById(R.id.appinstall_headline);
                    bodyView = (TextView) adView.findViewById(R.id.appinstall_body);
                    storeView = (TextView) adView.findViewById(R.id.appinstall_store);
                    priceView = (TextView) adView.findViewById(R.id.appinstall_price);
                    imageView = (ImageView) adView.findViewById(R.id.appinstall_image_asset);
                    appIconView = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
                    mediaView = (MediaView)adView.findViewById(R.id.appinstall_media);
                    starsView = (RatingBar) adView.findViewById(R.id.appinstall_stars);
                    callToActionView = (Button) adView.findViewById(R.id.appinstall_call_to_action);
                    adView.setHeadlineView(headlineView);
                    adView.setBodyView(bodyView);
                    adView.setStoreView(storeView);
                    adView.setPriceView(priceView);
                    adView.setIconView(appIconView);
                    adView.setImageView(imageView);
                    adView.setStarRatingView(starsView);
                    adView.setCallToActionView(callToActionView);
                    adView.setMediaView(mediaView);
                }
            }

            class BannerAdViewHolder extends RecyclerView.ViewHolder{
                AdView adView;
                BannerAdViewHolder(View itemView) {
                    super(itemView);
                    adView = (AdView)itemView.findViewById(R.id.admob_smart_banner_layout);
                }
            }

            /**
             * Tile row with an icon and a title.
             */
            class MainItemViewHolder extends RecyclerView.ViewHolder{
                ImageView iconView;
                TextView titleView;
                MainItemViewHolder(View itemView) {
                    super(itemView);
                    titleView = itemView.findViewById(R.id.tv_name);
                    iconView = itemView.findViewById(R.id.iv_icon);
                }
            }
        }// Main Items Adapter

        // NESTED RECYCLERVIEW ADAPTER
        class NearbyMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            /**
             * Adapter of the horizontal favourite row, holding NearbyPlace items followed by one
             * AddMoreItem from loadFavouritePlaces. It is inner to the fragment so clicks can
             * reach loadAllNearbyPlaces and the fragment's activity.
             */
            Context context;
            List<Object> items;

            NearbyMixedAdapter(Context context, List<Object> items) {
                this.context = context;
                this.items = items;
            }

            @Override
            public int getItemViewType(int position) {
                // Any item other than AddMoreItem is bound as a NearbyPlace.
                if(items.get(position) instanceof AddMoreItem){
                    return R.layout.single_item_design_add_more_nearby_place_to_main_activity;
                }else{
                    return R.layout.single_item_layout_for_recycler_view_inside_main_activity;
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if(viewType == R.layout.single_item_design_add_more_nearby_place_to_main_activity){
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_design_add_more_nearby_place_to_main_activity, parent, false);
                    return new AddMoreViewHolder(view);
                }else{
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_layout_for_recycler_view_inside_main_activity, parent, false);
                    return new PlaceViewHolder(view);
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The Add More tile fills the bottom sheet's checklist with every place from the
                // asset and expands the sheet. Each click builds a fresh adapter, so the
                // checkmarks reflect the current preferences.
                if(holder instanceof AddMoreViewHolder) {
                    AddMoreViewHolder addMoreViewHolder = (AddMoreViewHolder) holder;
                    final AddMoreItem addMoreItem = ((AddMoreItem) items.get(holder.getAdapterPosition()));
                    addMoreViewHolder.addMoreIcon.setImageResource(addMoreItem.getIcon());
                    addMoreViewHolder.addMoreText.setText(addMoreItem.getTitle());
                    addMoreViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checklist lives in the activity's bottom sheet, so it is found
                            // through getActivity, not through the fragment's view.
                            RecyclerView nearbyPlacesSelectionList = Objects.requireNonNull(getActivity()).findViewById(R.id.recycler_view_favourite_nearby_selection);
                            nearbyPlacesSelectionList.setHasFixedSize(true);
                            nearbyPlacesSelectionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            NearbyPlacesAdapter nearbyPlacesAdapter = new NearbyPlacesAdapter(context, loadAllNearbyPlaces());
                            nearbyPlacesSelectionList.setAdapter(nearbyPlacesAdapter);
                            // bottomSheetBehavior is the activity's static field. Collapsing the
                            // sheet later triggers the refresh broadcast.
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                }else if (holder instanceof PlaceViewHolder) {
                    PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
                    final NearbyPlace place = (NearbyPlace) items.get(holder.getAdapterPosition());
                    if (place.getIcon() != 0) {
                        try {
                            placeViewHolder.iconView.setImageResource(place.getIcon());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    if (place.getName() != null) {
                        try {
                            placeViewHolder.nameView.setText(place.getName());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    // PlaceClickListener either shows the interstitial or opens the map for this
                    // place's type and icon.
                    placeViewHolder.itemView.setOnClickListener(new PlaceClickListener(this, place));
                }
            }

            class PlaceViewHolder extends RecyclerView.ViewHolder{
                ImageView iconView;
                TextView nameView;
                PlaceViewHolder(View itemView) {
                    super(itemView);
                    nameView = itemView.findViewById(R.id.tv_name_nearby);
                    iconView = itemView.findViewById(R.id.iv_icon_nearby);
                }
            }

            class AddMoreViewHolder extends RecyclerView.ViewHolder{
                ImageView addMoreIcon;
                TextView addMoreText;
                LinearLayout rootLayout;
                AddMoreViewHolder(View itemView) {
                    super(itemView);
                    addMoreText = itemView.findViewById(R.id.add_more_text_of_single_row);
                    addMoreIcon = itemView.findViewById(R.id.add_more_icon_in_sigle_row);
                    rootLayout = itemView.findViewById(R.id.nearby_root_layout_add_more);
                }
            }

            /**
             * Lets PlaceClickListener and PlaceAdListener, which are top-level classes, reach the
             * fragment's openNearbyPlace.
             */
            final NearbyPlacesFragment getOuterFragment() {
                return NearbyPlacesFragment.this;
            }
        }// Mixed Places Adapter

        /**
         * Runs a tile's action after its zoom animation ends. Actions are grid positions with ads: 2
         * current location, 3 location history, 4 route finder, 5 address, 7 navigation point, 8
         * bookmarks, 9 rate, 10 share, 11 feedback, 12 more apps. Other values do nothing.
         */
        class PlaceClickAnimationListener implements Animation.AnimationListener{
            /**
             * Set by the tile click before the animation starts. It is 0 by default, which matches
             * no case.
             */
            int action;
            Context context;

            PlaceClickAnimationListener(Context context){
                this.context = context;
            }

            void setAction(int action){
                this.action = action;
            }

            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For the location features (2, 3, 4, 5, 7), checks run in the order permission,
                // GPS, network, and the first failure shows its dialog or asks for permission. On
                // success, the interstitial is shown first when it is loaded and "remove_ads"
                // reads true, and the destination opens only after the ad closes; otherwise the
                // destination opens at once.
                switch (action) {
                    case 2:
                        if (checkFineLocationPermission(context) == PackageManager.PERMISSION_GRANTED) {
                            if (isGpsEnabled(context)) {
                                if (Utility.isNetConnected(context)) {

                                    if (interstitialAd.isLoaded() && context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)) {
                                        interstitialAd.show();
                                        // The listener is attached after show and replaces any
                                        // earlier one on the shared ad. On close, it reloads the
                                        // ad for the next click and opens the screen.
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
                                                Intent intent = new Intent(context, My_Current_Location.class);
                                                startActivity(intent);
                                                super.onAdClosed();
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(context, My_Current_Location.class);
                                        startActivity(intent);
                                    }

                                } else { showNoInternetDialog(context); }
                            } else { showGpsDisabledDialog(context); }
                        } else {
                            // The permission result goes to
                            // Gps_Main_Activity.onRequestPermissionsResult with code 23; the
                            // tile's action is not run again after a grant.
                            requestLocationPermission((AppCompatActivity) getActivity());
                        }
                        break;
                    case 3:
                        if (checkFineLocationPermission(context) == PackageManager.PERMISSION_GRANTED) {
                            if (isGpsEnabled(context)) {
                                if (Utility.isNetConnected(context)) {

                                    if (interstitialAd.isLoaded() && context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
                                                Intent intent = new Intent(context, User_Location_History_List.class);
                                                // getOuterFragment().startActivity and plain
                                                // startActivity both go through the enclosing
                                                // fragment.
                                                getOuterFragment().startActivity(intent);
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(context, User_Location_History_List.class);
                                        startActivity(intent);
                                    }

                                } else { showNoInternetDialog(context); }
                            } else { showGpsDisabledDialog(context); }
                        } else {
                            requestLocationPermission((AppCompatActivity) getActivity());
                        }
                        break;
                    case 4:
                        if (checkFineLocationPermission(context) == PackageManager.PERMISSION_GRANTED) {
                            if (isGpsEnabled(context)) {
                                if (Utility.isNetConnected(context)) {

                                    if (interstitialAd.isLoaded() && context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
                                                Intent intent = new Intent(context, FindRoute_Source2Destination.class);
                                                startActivity(intent);
                                                super.onAdClosed();
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(context, FindRoute_Source2Destination.class);
                                        startActivity(intent);
                                    }

                                } else { showNoInternetDialog(context); }
                            } else { showGpsDisabledDialog(context); }
                        } else {
                            requestLocationPermission((AppCompatActivity) getActivity());
                        }
                        break;
                    case 5:
                        if (checkFineLocationPermission(context) == PackageManager.PERMISSION_GRANTED) {
                            if (isGpsEnabled(context)) {
                                if (Utility.isNetConnected(context)) {
                                    try {
                                        if (interstitialAd.isLoaded() && context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)) {
                                            interstitialAd.show();
                                            interstitialAd.setAdListener(new AdListener() {
                                                @Override
                                                public void onAdClosed() {
                                                    super.onAdClosed();
                                                    interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
                                                    Intent intent = new Intent(context, Location_Address_New.class);
                                                    getOuterFragment().startActivity(intent);
                                                }
                                            });
                                        } else {
                                            Intent intent = new Intent(context, Location_Address_New.class);
                                            startActivity(intent);
                                        }
                                    } catch (ActivityNotFoundException ae) {
                                        ae.printStackTrace();
                                    }
                                } else { showNoInternetDialog(context); }
                            } else { showGpsDisabledDialog(context); }
                        } else {
                            requestLocationPermission((AppCompatActivity) getActivity());
                        }
                        break;
                    case 7:
                        if (checkFineLocationPermission(context) == PackageManager.PERMISSION_GRANTED) {
                            if (isGpsEnabled(context)) {
                                if (Utility.isNetConnected(context)) {

                                    if (interstitialAd.isLoaded() && context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)) {
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
                                                Intent intent = new Intent(context, My_Navigation_Point_Activity.class);
                                                startActivity(intent);
                                                super.onAdClosed();
                                            }
                                        });
                                    } else {
                                        Intent intent = new Intent(context, My_Navigation_Point_Activity.class);
                                        startActivity(intent);
                                    }

                                } else { showNoInternetDialog(context); }
                            } else { showGpsDisabledDialog(context); }
                        } else {
                            requestLocationPermission((AppCompatActivity) getActivity());
                        }
                        break;
                    // Bookmarks need no permission, GPS or network; only the interstitial may come
                    // first.
                    case 8:
                        try {
                            if (interstitialAd.isLoaded() && context.getSharedPreferences("REMOVE_ADS", MODE_PRIVATE).getBoolean("remove_ads",true)) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AdListener(){
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6").addTestDevice("F02E20BD1B0773BA567B7F399C543B6A").addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5").build());
                                        Intent intent = new Intent(context, Book_Mark.class);
                                        getOuterFragment().startActivity(intent);
                                    }
                                });
                            }else{
                                Intent intent = new Intent(context, Book_Mark.class);
                                startActivity(intent);
                            }
                        } catch (ActivityNotFoundException ae) {
                            ae.printStackTrace();
                        }
                        break;
                    // Rate, share, feedback and more apps need only a network connection and never
                    // show the interstitial.
                    case 9:
                        if (Utility.isNetConnected(context)) {
                            Utility.rateApp(context);
                        } else {
                            showNoInternetDialog(context);
                        }
                        break;
                    case 10:
                        if (Utility.isNetConnected(context)) {
                            Utility.share(context);
                        } else {
                            showNoInternetDialog(context);
                        }
                        break;
                    case 11:
                        if (Utility.isNetConnected(context)) {
                            Utility.feedback(context);
                        } else {
                            showNoInternetDialog(context);
                        }
                        break;
                    case 12:
                        if (Utility.isNetConnected(context)) {
                            Utility.moreapps(context, "Sample Publisher");
                        } else {
                            showNoInternetDialog(context);
                        }
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            final NearbyPlacesFragment getOuterFragment() {
                return NearbyPlacesFragment.this;
            }
        }

        /**
         * Bottom-sheet checklist of all place types. Each checkbox change updates that place's
         * selected flag and writes the full selected subset to "list_in_json", which the favourite
         * row picks up after the sheet collapses. Rows keep the asset order, so saved favourites
         * follow that order rather than the order in which they were checked: checking a type
         * listed after ATM, then ATM, saves ATM first.
         */
        class NearbyPlacesAdapter extends RecyclerView.Adapter<NearbyPlacesAdapter.NearbyPlaceViewHolder> {
            Context context;
            List<NearbyPlace> places;
            Gson gson = new Gson();

            NearbyPlacesAdapter(Context context, List<NearbyPlace> places) {
                this.context = context;
                this.places = places;
            }

            @Override
            public int getItemCount() {
                return places.size();
            }

            @Override
            public NearbyPlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_layout_for_favourite_nearby_selection,parent,false);
                return new NearbyPlaceViewHolder(view);
            }

            @Override
            public void onBindViewHolder(NearbyPlaceViewHolder holder, int position) {
                final NearbyPlaceViewHolder placeViewHolder = holder;
                if(places.get(holder.getAdapterPosition()).getIcon()!=0){
                    try{placeViewHolder.iconView.setBackgroundResource(places.get(holder.getAdapterPosition()).getIcon());}catch (NullPointerException e){e.printStackTrace(); }
                }
                if(places.get(holder.getAdapterPosition()).getName()!=null){
                    try{placeViewHolder.labelView.setText(places.get(holder.getAdapterPosition()).getName());}catch (NullPointerException e){e.printStackTrace(); }
                }
                placeViewHolder.checkBox.setChecked(places.get(holder.getAdapterPosition()).isSelected());

                placeViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        List<NearbyPlace> nearbyPlaceArrayList;
                        if(isChecked){
                            // The position is read at change time, so the flag lands on the row's
                            // current item.
                            places.get(holder.getAdapterPosition()).setSelected(true);
                            nearbyPlaceArrayList = new ArrayList<>();
                            // The selected subset is rebuilt from the whole list after each
                            // change; for example, checking one more place when two are already
                            // chosen saves three.
                            for(int i=0;i<places.size();i++){
                                NearbyPlace checkPlace =  places.get(i);
                                if(checkPlace.isSelected()){
                                    nearbyPlaceArrayList.add(places.get(i));
                                }
                            }
                        }else{
                            places.get(holder.getAdapterPosition()).setSelected(false);
                            nearbyPlaceArrayList = new ArrayList<>();
                            for(int i=0;i<places.size();i++){
                                NearbyPlace checkPlace =  places.get(i);
                                if(checkPlace.isSelected()){
                                    nearbyPlaceArrayList.add(places.get(i));
                                }
                            }
                        }
                        SharedPreferences sharedPreferences = context.getSharedPreferences("USER_BOOLEAN_PREFERENCE",MODE_PRIVATE);
                        // Written with listType, matching what loadFavouritePlaces reads.
                        // Unchecking everything saves "[]", after which the favourite row shows
                        // only Add More.
                        sharedPreferences.edit().putString("list_in_json",gson.toJson(nearbyPlaceArrayList,getOuterFragment().listType)).apply();
                    }
                });
            }

            class NearbyPlaceViewHolder extends RecyclerView.ViewHolder{
                ImageView iconView;
                TextView labelView;
                AppCompatCheckBox checkBox;
                NearbyPlaceViewHolder(View itemView) {
                    super(itemView);
                    iconView = itemView.findViewById(R.id.favorite_nearby_icon);
                    labelView = itemView.findViewById(R.id.favorite_nearby_text);
                    checkBox = itemView.findViewById(R.id.favourite_nearby_check_box);
                }
            }

            /**
             * Gives the adapter the fragment's listType for writing.
             */
            final NearbyPlacesFragment getOuterFragment() {
                return NearbyPlacesFragment.this;
            }
        }
    }//nearby Places Fragment

    // GOOGLE LOCATION API CLASS/////////////////////////////////////////////////////////////////////////
    private class LocationUpdateCallback extends LocationCallback {
        /**
         * Receives the fixes requested in onConnected. Availability changes only reach the
         * superclass.
         */
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // The newest fix in the batch is used.
            Location location = locationResult.getLastLocation();
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            SharedPreferences sharedPreferences = getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE);
            // Coordinates are stored as decimal strings under "lat" and "lng" in
            // "CURRENT_LOCATION", e.g. 51.5 becomes "51.5", so readers must parse them back. The
            // two keys are written by separate apply calls.
            sharedPreferences.edit().putString("lat",String.valueOf(lat)).apply();
            sharedPreferences = getSharedPreferences("CURRENT_LOCATION", MODE_PRIVATE);
            sharedPreferences.edit().putString("lng",String.valueOf(lng)).apply();
        }
    }

    // Main View Pager
    static class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Single-page adapter. getItem builds a new NearbyPlacesFragment only when the fragment
         * manager does not already hold the page.
         */
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // With one page, only position 0 is ever requested, so only "HOME" is returned as a
            // title.
            return 1;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:return "HOME";
                default:return "ENTERTAINMENT";
            }
        }
        @Override
        public Fragment getItem(int position) {
            return new NearbyPlacesFragment();
        }
    }

    /**
     * Exit confirmation shown by onBackPressed.
     */
    public static class ExitDialogFragment extends androidx.fragment.app.DialogFragment{
        @Override
        public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.exit_dialouge_box_layout,container,false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(requireDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button cancel = view.findViewById(R.id.dialog_btn_cancel);
            Button ok = view.findViewById(R.id.dialog_btn_ok);
            cancel.setOnClickListener(v -> requireDialog().dismiss());
            // OK finishes the hosting activity, which is the only way a back press ends the
            // screen.
            ok.setOnClickListener(v -> Objects.requireNonNull(getActivity()).finish());
        }
    }
}
