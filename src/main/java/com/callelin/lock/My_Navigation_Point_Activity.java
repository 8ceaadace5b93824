/*
 * Centres a map on the device's position as fused location updates arrive. onCreate builds the
 * Play services client with a balanced-power request every 10000 ms and asks for the map; onResume
 * connects and onPause removes updates and disconnects, so updates run only while the screen is in
 * the foreground. onMapReady enables the my-location layer, moves one of the map's built-in
 * controls to the bottom right and shows a progress dialog, and one second after each location
 * change that dialog is closed and the camera moves.
 */
package com.callelin.lock;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class My_Navigation_Point_Activity extends Activity implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleMap googleMap;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    /**
     * Created in onMapReady and null before then.
     */
    ProgressDialog progressDialog;
    /**
     * Kept so onMapReady can reach the fragment's view hierarchy.
     */
    MapFragment mapFragment;

    /**
     * Returns true only for SUCCESS; resolvable errors also show the Play services dialog with
     * request code 9000.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode))
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 9000).show();
            return false;
        }
    }

    /**
     * Each fix posts its own task, so with a 10000 ms interval the camera moves once per fix, at
     * zoom 17.
     */
    @Override
    public void onLocationChanged(Location location) {
        new Handler().postDelayed(()-> {                               // waits one second before dismissing the dialog and moving the camera
            // Before onMapReady both progressDialog and googleMap are null; the resulting
            // exception is caught and printed, and the next fix tries again.
            try {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (location != null){
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(latLng);
                    builder.zoom(17.0f);
                    CameraPosition cameraPosition = builder.build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        },1000);
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Starts updates to onLocationChanged only when both location permissions are held; otherwise
     * no updates arrive during this connection.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,locationRequest,this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Fine location is requested with code 0; location updates begin only at the next connection
     * after a grant, since onConnected checks the permissions then.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {

        this.googleMap = googleMap;
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }else{
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
        }

        // the map's built-in controls are looked up by their numeric ids inside the fragment's view
        View locationButton = Objects.requireNonNull(mapFragment.getView())
                .findViewById(Integer.parseInt("1"));

        // The view with id 2 is searched among the children of view 1's parent.
        View parent = (View)locationButton.getParent();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)parent.findViewById(Integer.parseInt("2"))
                .getLayoutParams();
        // move it to the bottom
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
        // ALIGN_PARENT_TOP is cleared first because keeping both rules would stretch the view from
        // top to bottom. Margins are in pixels: right 30, bottom 320.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.setMargins(0,0,30,320);

        // Shown only after the map is ready, and dismissed by the first delayed fix or by Back.
        progressDialog = ProgressDialog.show(this,"Please wait","Loading... ",false,true);

    }

    /**
     * Builds the client and location request here, but connecting is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(checkPlayServices()) {

            setContentView(R.layout.layout_activity_navigat_route);

            GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);
            apiClientBuilder.addConnectionCallbacks(this);
            apiClientBuilder.addOnConnectionFailedListener(this);
            apiClientBuilder.addApi(LocationServices.API);
            apiClient = apiClientBuilder.build();

            locationRequest = LocationRequest.create();

            // Balanced power with a 10000 ms interval; each update drives onLocationChanged.
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(10000);

            mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

            TextView normalMap = findViewById(R.id.normal_map);
            TextView sateliteMap = findViewById(R.id.setelite_map);
            TextView hybridMap = findViewById(R.id.hybrid_map);

            // Each map-type button needs the map from onMapReady and otherwise shows a wait toast.
            normalMap.setOnClickListener(v-> {
                if(googleMap != null){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }else {
                    Toast.makeText(My_Navigation_Point_Activity.this,"Please wait! Map is Not Ready",Toast.LENGTH_SHORT)
                            .show();
                }
            });

            sateliteMap.setOnClickListener(v-> {
                if(googleMap != null){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }else {
                    Toast.makeText(My_Navigation_Point_Activity.this,"Please wait! Map is Not Ready",Toast.LENGTH_SHORT)
                            .show();
                }
            });

            hybridMap.setOnClickListener(v-> {
                if(googleMap != null){
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }else {
                    Toast.makeText(My_Navigation_Point_Activity.this,"Please wait! Map is Not Ready",Toast.LENGTH_SHORT)
                            .show();
                }
            });

            AdView adView = findViewById(R.id.admob_smart_banner);
            SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS",MODE_PRIVATE);
            // True, also the default for a missing key, loads a banner request; false shrinks the
            // banner view to zero size.
            boolean remove_ads = sharedPreferences.getBoolean("remove_ads",true);

            if(remove_ads) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("E704F3944B73C4BE0FA6C583D7BF62A6");
                builder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
                builder.addTestDevice("E698FD5C544B7EB1FB07CD8DE66AE0F5");
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
            }else{
                adView.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
            }

        }else {
            Toast.makeText(this, "GooglePlay Services is not Available on this device!", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Updates are removed and the client disconnected only while connected, so a pause before
        // the connection completes skips both.
        if(apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        super.onPause();
    }

    /**
     * Finishing inside onCreate skips onResume, so apiClient is always built when this runs. It
     * connects again after every pause.
     */
    @Override
    protected void onResume() {
        apiClient.connect();
        super.onResume();
    }



}
