/*
 * Decides where a launch goes. When the FIRST_TIME_LAUNCH_CHECK flag is missing or true, it shows
 * the terms panel and waits for the agree button. Later launches either ask for missing
 * permissions or move to Gps_Main_Activity, first showing an interstitial ad if one is loaded and
 * REMOVE_ADS allows ads. Delayed navigation runs on one main-thread Handler, whose pending
 * runnables onDestroy cancels. Separately, a GoogleApiClient connects, and once connected and
 * permitted, each location update's latitude and longitude are saved as strings in
 * CURRENT_LOCATION, which onCreate clears first.
 */
package com.callelin.lock.splash_screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.callelin.lock.R;
import com.callelin.lock.main_activity.Gps_Main_Activity;
import com.callelin.lock.privacypolicy.Privacy_Policy_List_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

public class My_Splash_screen extends AppCompatActivity implements View.OnClickListener,
      GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
{
	/**
	 * loadInterstitialAd swaps this for a new instance that loads an ad unit. Every path checks
	 * isLoaded before calling show.
	 */
	InterstitialAd interstitialAd;
    PermissionHelper permissionHelper;

    /**
     * Read once in onCreate. It is true when the launch flag has never been written.
     */
    boolean isFirstLaunch;

    LinearLayout termsLayout;
    LinearLayout loadingLayout;
    AppCompatCheckBox acceptCheckbox;
    TextView termsLink;
    AppCompatButton agreeButton;
    TextView goingSomewhereText;
    TextView splashText;

    /**
     * Only connects. The actual updates go through the two fields below, which stay null until
     * onConnected creates them.
     */
    GoogleApiClient apiClient;
    LocationRequest locationRequest;

    FusedLocationProviderClient fusedLocationClient;
    LocationCallback locationCallback;

    // Runs the timers below; onDestroy drops those still pending.
    Handler handler = new Handler(Looper.getMainLooper());



	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		{
			case R.id.btn_i_agree_splash_screen:
                // On M and later with the box ticked, this hides the terms, requests permissions
                // and ends the first launch. The result arrives in onRequestPermissionsResult.
                // Below M there is no permission step: with the box ticked, a loaded ad is shown
                // first, otherwise the main screen opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (acceptCheckbox.isChecked())
                    {
                        if( termsLayout.getVisibility() != View.INVISIBLE )
                            termsLayout.setVisibility(View.INVISIBLE);
                        permissionHelper.requestPermissions();
                        getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).edit().putBoolean("value_of_launch", false).apply();
                    }
                    else
                    {
                        Toast.makeText(this, "Please accept terms and conditions first", Toast.LENGTH_SHORT).show();
                    }
                }
                else if( interstitialAd.isLoaded() && acceptCheckbox.isChecked() )
                {
                    //show ads
                    interstitialAd.show();
                    // The launch flag and the navigation wait until the user closes the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).edit().putBoolean("value_of_launch", false).apply();

                            Intent intent = new Intent(My_Splash_screen.this, Gps_Main_Activity.class);
                            // CLEAR_TASK together with NEW_TASK starts the main screen in a fresh
                            // task, removing this screen and anything below it, so Back from there
                            // leaves the app.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                else if(acceptCheckbox.isChecked())
                {
                    getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).edit().putBoolean("value_of_launch", false).apply();
                    Intent intent = new Intent(this, Gps_Main_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity( intent );
                    finish();
                }
                else
                {
                    Toast.makeText(this, "Please accept terms and conditions first", Toast.LENGTH_SHORT).show();
                }
            break;


			case R.id.txt_term_conditions:
                // Opened on top of this screen. Back there starts a new splash screen rather than
                // returning to this one.
                startActivity(new Intent(this, Privacy_Policy_List_Activity.class));
			break;
		}
	}
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        MobileAds.initialize(this, getApplicationContext().getResources().getString(R.string.admob_app_id));

        permissionHelper = new PermissionHelper(this, this);

        ImageView splash_bg = this.findViewById(R.id.splash_screen_bg);
        ImageView iv_logo = this.findViewById(R.id.iv_splash_logo);

        termsLayout = findViewById(R.id.ll_terms_contions);
        loadingLayout = findViewById(R.id.ll_loading);
        acceptCheckbox = findViewById(R.id.checkbox_i_accept);
        termsLink = findViewById(R.id.txt_term_conditions);
        agreeButton = findViewById(R.id.btn_i_agree_splash_screen);
        goingSomewhereText = findViewById(R.id.txt_going_somewhere);
        splashText = findViewById(R.id.splash_text);

        Picasso.with(this).load(R.drawable.icon_splash).into(iv_logo);


        interstitialAd = new InterstitialAd(this);
        // The default of true treats a missing key as a first launch.
        isFirstLaunch =  getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE)
                .getBoolean("value_of_launch", true);


        // Checked in order: first launch shows the terms; otherwise denied permissions are
        // requested; otherwise a loaded ad is shown; otherwise REMOVE_ADS decides.
        if (isFirstLaunch)
        {
            // Hides the loading and splash texts and shows the terms panel, changing each view
            // only when needed.
            if (loadingLayout.getVisibility() != View.INVISIBLE)
                loadingLayout.setVisibility(View.INVISIBLE);
            if (termsLayout.getVisibility() == View.INVISIBLE)
                termsLayout.setVisibility(View.VISIBLE);
            if (goingSomewhereText.getVisibility() != View.INVISIBLE)
                goingSomewhereText.setVisibility(View.INVISIBLE);
            if (splashText.getVisibility() != View.INVISIBLE)
                splashText.setVisibility(View.INVISIBLE);

            // Listeners are attached only here, so on later launches the button and the link do
            // nothing.
            termsLink.setOnClickListener(this);
            agreeButton.setOnClickListener(this);
        }
        else if (permissionHelper.getPermissionStatus() == PackageManager.PERMISSION_DENIED)
        {
            // The answer comes back through onRequestPermissionsResult, which runs
            // checkPermissionsAndProceed.
            permissionHelper.requestPermissions();
        }
        else if( interstitialAd.isLoaded())
        {
            interstitialAd.show();
            interstitialAd.setAdListener( new AdListener() {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    Intent intent = new Intent(getApplicationContext(), Gps_Main_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity( intent );
                    finish();
                }
            });
        }
        else
        {
            SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
            // Only an explicit false skips ads and opens the main screen after 1500 ms. A missing
            // key counts as true and loads an ad.
            if (!sharedPreferences.getBoolean("remove_ads", true))
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(My_Splash_screen.this, Gps_Main_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }, 1500);
            }
            else
            {
                // Two timers start together: the 5000 ms one below and the 8000 ms one in
                // scheduleAutoNavigation.
                loadInterstitialAd(this);
                scheduleAutoNavigation();

                // At 5000 ms, shows the ad if it is ready and navigates when it closes. Otherwise
                // it navigates at once, and finish then leads to onDestroy, which removes the 8000
                // ms timer.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (interstitialAd.isLoaded())
                        {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Intent intent = new Intent(getApplicationContext(), Gps_Main_Activity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            Intent intent = new Intent(getApplicationContext(), Gps_Main_Activity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 5000);
            }
        }


        // Cleared on every launch, so coordinates from an earlier run are gone until the first new
        // update arrives.
        getSharedPreferences("CURRENT_LOCATION", Context.MODE_PRIVATE).edit().clear().apply();

        apiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi( LocationServices.API)
                .build();

        // onConnected arrives later on the main thread, after onCreate has finished setting up
        // locationRequest below.
        apiClient.connect();
        locationRequest = LocationRequest.create();
        // Asks for an update every 2000 ms, with the same minimum interval.
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

    /**
     * Builds a new ad on this activity only when remove_ads is true or missing, taking the ad unit
     * string from context. Loading is asynchronous, and isLoading and isLoaded report its
     * progress.
     */
    private void loadInterstitialAd(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("remove_ads", true))
        {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_ad_unit_1));
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
            builder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
            builder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
            interstitialAd.loadAd(builder.build());
        }
    }

    // Moves on to the main screen if the ad is still loading after 8 seconds
    private void scheduleAutoNavigation() {
        // At 8000 ms, navigates only if all of these hold: the ad is still loading, the first
        // launch is done, check_purchase_history is stored as false (missing counts as true), and
        // the permission status is granted. Otherwise it does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (interstitialAd.isLoading())
                {
                    if (!getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).getBoolean("value_of_launch", true)) {
                        if (!getSharedPreferences("CHECK_PURCHASE_HISTORY", Context.MODE_PRIVATE).getBoolean("check_purchase_history", true)) {
                            if (permissionHelper.getPermissionStatus() == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(My_Splash_screen.this, Gps_Main_Activity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        }, 8000);
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any permission result, whatever its code, goes through the full re-check.
        checkPermissionsAndProceed();
    }
	
	
	@Override
	protected void onPause()
	{
		
		super.onPause();
		 
	}

    @Override
    protected void onDestroy()
    {
        // Being connected means onConnected has run, so fusedLocationClient and locationCallback
        // exist.
        if (apiClient.isConnected())
        {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        // Also stops a connection still in progress, so onConnected never follows.
        apiClient.disconnect();
        // A null token removes every pending runnable, so no timer can show an ad or open the main
        // screen after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only after the first launch is over. Returning from settings or a dialog re-runs the
		// permission check.
		if(!getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).getBoolean("value_of_launch", true))
		{
            checkPermissionsAndProceed();
		}

		if (!getSharedPreferences("FIRST_TIME_LAUNCH_CHECK", Context.MODE_PRIVATE).getBoolean("value_of_launch", true))
		{
            // Keeps the terms panel hidden once they have been accepted.
            if( termsLayout.getVisibility() != View.INVISIBLE)
                termsLayout.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * The same permission Snackbar logic as the policy screen. When every permission is granted, a
     * loaded ad is shown first and navigation waits for it to close. Otherwise the main screen
     * opens at once.
     */
    void checkPermissionsAndProceed()
    {
        //Some permissions are still missing: ask again or send the user to the app settings
        if (permissionHelper.isFirstPermissionDenied() || permissionHelper.isSecondPermissionDenied() || permissionHelper.isThirdPermissionDenied())
        {
            Snackbar snackbar;
            String button_msg;
            View.OnClickListener action_listener;
            if (permissionHelper.shouldShowPermissionRationale())
            {
                snackbar = Snackbar.make(findViewById(R.id.splash_screen_root_layout), "In order to use this app you need to allow all permissions required by this app", Snackbar.LENGTH_INDEFINITE);
                button_msg = "Allow";
                action_listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionHelper.requestPermissions();
                    }
                };
            }
            else
            {
                snackbar = Snackbar.make(findViewById(R.id.splash_screen_root_layout), "You have disabled the permissions, Enable it from setting", Snackbar.LENGTH_INDEFINITE);
                button_msg = "SETTING";
                action_listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                };
            }
            snackbar.setAction(button_msg, action_listener);
            snackbar.show();
        }
        else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    Intent intent = new Intent(My_Splash_screen.this, Gps_Main_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });

        }
        else
        {
            Intent intent = new Intent(this, Gps_Main_Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }


	@Override
	public void onConnected(Bundle bundle)
	{
        // Created on connection rather than in onCreate. onDestroy uses both objects to remove
        // updates.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationUpdateCallback();

        // Both fine and coarse location must be granted. Otherwise no updates are requested and
        // CURRENT_LOCATION stays empty.
        if( ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
         && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
        {
            // Results are delivered on the main thread.
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {}

    class LocationUpdateCallback extends LocationCallback
    {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability)
        {
            super.onLocationAvailability(locationAvailability);
        }

        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            super.onLocationResult(locationResult);

            // The newest location in the delivered batch is used.
            Location location = locationResult.getLastLocation();
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            // Each update overwrites the previous pair. Values are stored as decimal strings from
            // String.valueOf, so readers must parse them back to double.
            My_Splash_screen.this.getSharedPreferences("CURRENT_LOCATION", Context.MODE_PRIVATE).edit().putString("lat", String.valueOf(lat)).apply();
            My_Splash_screen.this.getSharedPreferences("CURRENT_LOCATION", Context.MODE_PRIVATE).edit().putString("lng", String.valueOf(lng)).apply();

        }
    }
}
